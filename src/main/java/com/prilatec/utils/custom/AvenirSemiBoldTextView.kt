package com.prilatec.utils.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView drawn in the Avenir DemiBold weight, from assets/fonts.
 */
class AvenirSemiBoldTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        // Unlike AvenirBoldTextView no BOLD style is passed, so text draws at the face's own
        // weight.
        typeface = Typeface.createFromAsset(context.assets, "fonts/AvenirNext-DemiBold.ttf")
    }
}
