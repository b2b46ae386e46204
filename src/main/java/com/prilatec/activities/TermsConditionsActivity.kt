package com.prilatec.activities

import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

import org.json.JSONObject

/**
 * Terms and conditions: the terms content of the terms request, shown as HTML.
 */
class TermsConditionsActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mContext: TermsConditionsActivity
    var signInViewModel: SignupViewModel? = null

    override fun getContentId(): Int {
        return R.layout.activity_terms
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.terms_conditions)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
        // An HTTP error shows the server's message. A successful answer fills the text only when
        // its code is "200", and any other code shows nothing.
        signInViewModel!!.fatchTermsData().observe(this, Observer { response ->
            if (!response.isSuccessful) {
                // The error body has to be JSON with a "message" key; anything else throws here.
                CommonMethods.failureMethod(mContext, JSONObject(response.errorBody()!!.string()).getString("message"))
            } else if (response.body()!!.code == "200") {
                findViewById<AvenirRegularTextView>(R.id.tv_terms).text =
                    Html.fromHtml(response.body()!!.body.termsContent, Html.FROM_HTML_MODE_LEGACY)
            }
        })
        signInViewModel!!.exception.observe(this, Observer { CommonMethods.failureMethod(mContext, it) })
        // Without a network no request is made, and the terms text stays empty.
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.termsApi(mContext)
        } else {
            CommonMethods.MaterialToastError(mContext, getString(R.string.no_internet))
        }
    }

    override fun onClick(v: View?) {
        if (v!!.id == R.id.iv_left) onLeftIconClick()
    }
}
