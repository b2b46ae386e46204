/*
 * Shows service categories as cards, each with a name, a description and an image, and narrows
 * them by a name search. The constructor keeps one reference to the caller's list as
 * categoryListTemp, the full set, and one as categoryList, the rows actually shown. filter builds
 * a fresh list from categoryListTemp and points categoryList at it, so the full set is left as it
 * was between searches. Tapping a card opens PostJobActivity for that category, and filter also
 * switches MainActivity's shared empty-result label.
 */
package com.prilatec.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.prilatec.R
import com.prilatec.activities.MainActivity
import com.prilatec.activities.PostJobActivity
import com.prilatec.utils.mvvm.response.CategoryListResponse

import java.util.Locale

class HomeAdapter(var contexts: Context?, var categoryLists: ArrayList<CategoryListResponse.Body>,var  mainActivitys: MainActivity)
    : RecyclerView.Adapter<HomeAdapter.HomeHolder>() {

    lateinit var context: Context
    lateinit var categoryList: ArrayList<CategoryListResponse.Body>
    lateinit var categoryListTemp: ArrayList<CategoryListResponse.Body>
    var mainActivity: MainActivity

    /**
     * Both list fields start as the same object, which is harmless only because filter swaps in a
     * new list rather than editing categoryList; a null context throws here, when the adapter is
     * built.
     */
    init {
        context = contexts!!
        categoryList = categoryLists
        categoryListTemp = categoryLists
        mainActivity = mainActivitys
    }



    /**
     * The click listener reads the row at the position given to this bind call and passes its id
     * and name as the "category_id" and "category_name" extras.
     */
    override fun onBindViewHolder(holder: HomeHolder, position: Int) {
        holder.itemView.setOnClickListener {
            val intent = Intent(context, PostJobActivity::class.java)
            intent.putExtra("category_id", categoryList[position].id)
            intent.putExtra("category_name", categoryList[position].name)
            context.startActivity(intent)
        }

        holder.tvCategoryName.text = categoryList[position].name
        holder.tv_description.text = categoryList[position].desc

        // The image name from the row is appended to a fixed uploads path on the app's server.
        Glide.with(context)
                .load("http://203.0.113.10:4777/images/uploads/" + categoryList[position].image)
                .into(holder.ivCategoryPic)
    }

    /**
     * Matching ignores case in the default locale and accepts a substring anywhere in the name:
     * "pla" matches "Plumber, Plastering". An empty query restores every category.
     */
    fun filter(charText: String) {
        var newCharText = charText
        newCharText = newCharText.lowercase(Locale.getDefault())
        val list = ArrayList<CategoryListResponse.Body>()
        if (newCharText.isEmpty()) {

            list.addAll(categoryListTemp)

        } else {
            for (body in categoryListTemp) {
                if (body.name.lowercase(Locale.getDefault()).contains(newCharText)) {
                    list.add(body)
                }
            }
        }

        categoryList = list
        notifyDataSetChanged()
        // MainActivity.tv_noCategory is read through the class rather than an instance, so it must
        // already be set when filter runs.
        if (categoryList.isEmpty()) {
            MainActivity.tv_noCategory.visibility = View.VISIBLE
        } else {
            MainActivity.tv_noCategory.visibility = View.GONE
        }
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HomeAdapter.HomeHolder  {
        var view : View = LayoutInflater.from(context).inflate(R.layout.home_card, parent,false)
        return HomeHolder(view)
    }

    override fun getItemCount(): Int {
        return categoryList.size
    }

    inner class HomeHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvCategoryName = itemView.findViewById<TextView>(com.app.workforce7.R.id.tv_name)
        val tv_description = itemView.findViewById<TextView>(com.app.workforce7.R.id.tv_description)
        val ivCategoryPic = itemView.findViewById<ImageView>(R.id.iv_category_pic)
    }

}
