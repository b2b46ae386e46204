package com.prilatec.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirSemiBoldTextView

class AboutUsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mContext: AboutUsActivity
    override fun getContentId(): Int {
        return R.layout.activity_about_us
    }
     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }
    fun init(){
        // Kept so the click listener below can be passed as this activity.
        this.mContext = this
        (findViewById<View>(R.id.toolbar_text) as AvenirSemiBoldTextView).text = getString(R.string.about_us)
        val mLeftIcon = findViewById<View>(R.id.iv_left) as ImageView

        mLeftIcon.setOnClickListener(mContext)
    }
    override fun onBackPressed() {
        super.onBackPressed()

    }

    /**
     * A null view throws here because of the non-null assertion.
     */
    override fun onClick(v: View?) {
        // Compares against the R class of com.app.workforce7, not the com.prilatec.R used for
        // the layout, so both must give iv_left the same id.
        if (v!!.id == com.app.workforce7.R.id.iv_left) {
            onLeftIconClick()
        }

    }

    }
