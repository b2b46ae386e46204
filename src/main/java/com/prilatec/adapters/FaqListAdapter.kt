package com.prilatec.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.prilatec.R
import com.prilatec.utils.mvvm.response.FaqResponse

/**
 * FAQ rows: each shows its question, and its answer while the row's isSelect is "true"; a tap on the
 * row opens or closes it.
 */
class FaqListAdapter(val context: Context, var list: ArrayList<FaqResponse.Faq>) :
    RecyclerView.Adapter<FaqListAdapter.FaqHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FaqHolder {
        return FaqHolder(LayoutInflater.from(context).inflate(R.layout.row_faq, parent, false))
    }

    override fun onBindViewHolder(holder: FaqHolder, position: Int) {
        val faq = list[position]
        holder.tv_question.text = faq.question
        holder.tv_answer.text = faq.answer
        // Visibility is set on every bind, since a reused row may come from a question that was
        // open.
        holder.tv_answer.visibility = if (faq.isSelect == "true") View.VISIBLE else View.GONE
        holder.itemView.setOnClickListener {
            // The flag lives on the model, so the open state survives scrolling and rebinding. Any
            // value other than "true" counts as closed and turns into "true".
            faq.isSelect = if (faq.isSelect == "true") "false" else "true"
            // adapterPosition is read at tap time, since the row may have moved after this
            // listener was set.
            notifyItemChanged(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    inner class FaqHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_question = view.findViewById<TextView>(R.id.tv_question)
        val tv_answer = view.findViewById<TextView>(R.id.tv_answer)
    }
}
