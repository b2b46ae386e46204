package com.prilatec.utils.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * EditText drawn in the Avenir Regular weight, from assets/fonts.
 */
class AvenirRegularEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatEditText(context, attrs) {
    init {
        // Runs after the superclass constructor, so it replaces any typeface set by XML
        // attributes.
        typeface = Typeface.createFromAsset(context.assets, "fonts/AvenirNext-Regular.ttf")
    }
}
