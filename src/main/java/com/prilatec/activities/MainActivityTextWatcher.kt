/*
 * Feeds the search field to a filter function given by the caller; only the text after each change
 * is used, and the other two callbacks do nothing.
 */
package com.prilatec.activities

import android.text.Editable
import android.text.TextWatcher

/**
 * Hands each new search text to the category filter.
 */
class MainActivityTextWatcher(private val filter: (String) -> Unit) : TextWatcher {
    override fun afterTextChanged(editable: Editable) {
        filter(editable.toString())

    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

    }

}
