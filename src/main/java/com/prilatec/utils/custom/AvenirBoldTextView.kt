package com.prilatec.utils.custom

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * TextView drawn in bold from the Avenir DemiBold face in assets/fonts.
 */
class AvenirBoldTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : AppCompatTextView(context, attrs) {
    init {
        // With style BOLD the view adds synthetic bold on top of DemiBold, since the loaded face
        // reports normal style.
        setTypeface(Typeface.createFromAsset(context.assets, "fonts/AvenirNext-DemiBold.ttf"), Typeface.BOLD)
    }
}
