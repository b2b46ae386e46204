package com.prilatec.activities

import android.text.Editable
import android.text.TextWatcher

/**
 * No-op watcher; attaching it has no effect on the text.
 */
class MainActivityTextWatcher : TextWatcher {
    override fun afterTextChanged(editable: Editable) {

    }

    override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {

    }

}
