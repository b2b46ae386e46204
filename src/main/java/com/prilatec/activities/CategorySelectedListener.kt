package com.prilatec.activities

import android.view.View
import android.widget.AdapterView

import com.prilatec.utils.mvvm.response.CategoryListResponse

/** Hands the id of the marketplace category chosen in a spinner (filled in the list's order) to its screen. */
class CategorySelectedListener(private val categories: List<CategoryListResponse.Body>, private val select: (String) -> Unit) :
    AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The position indexes categories directly, so the spinner's items must be exactly this
        // list, in this order.
        select(categories[position].id)
    }

    /**
     * The last chosen id stays with the screen.
     */
    override fun onNothingSelected(parent: AdapterView<*>) {
    }
}
