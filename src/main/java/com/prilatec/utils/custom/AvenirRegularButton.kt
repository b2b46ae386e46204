package com.prilatec.utils.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton

/**
 * Button drawn in the Avenir Regular weight, from assets/fonts.
 */
class AvenirRegularButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatButton(context, attrs) {
    init {
        // Runs after the superclass constructor, so it replaces any typeface the XML attributes
        // set.
        typeface = Typeface.createFromAsset(context.assets, "fonts/AvenirNext-Regular.ttf")
    }
}
