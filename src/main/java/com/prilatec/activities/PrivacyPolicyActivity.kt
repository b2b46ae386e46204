/*
 * Displays a privacy policy screen in two parts: a WebView loads the policy page from the web,
 * while the terms text is fetched through SignupViewModel and rendered as HTML into tv_terms.
 * onCreate wires these up in a fixed order. It sets the context and toolbar first, then creates
 * the view model, then registers observers for the terms response and for exception strings, and
 * only then starts the request. Both failure paths end in CommonMethods.failureMethod.
 */
package com.prilatec.activities

import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.View
import android.webkit.WebView
import android.widget.ImageView

import androidx.lifecycle.ViewModelProviders

import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.TermsAndConditionResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

import org.json.JSONObject

import retrofit2.Response

/**
 * Shows the privacy policy page in a WebView, and the terms content from the terms API in tv_terms.
 */
class PrivacyPolicyActivity : BaseActivity(), View.OnClickListener {
    private lateinit var webView: WebView
    var signInViewModel: SignupViewModel? = null

    /**
     * Starts the terms request only when AppController reports a network; otherwise it shows the
     * no_internet text as an error toast. The result comes back through the observer registered in
     * getMVVMResponse, not as a return value.
     */
    fun termsApi() {
        val hasNetwork = AppController.getInstance().checkIfHasNetwork()
        if (hasNetwork) {
        // This dereferences both signInViewModel and mContext, so intiView and init must already
        // have run or this line throws.
        signInViewModel!!.termsApi(mContext!!)
        } else {
            CommonMethods.MaterialToastError(
                mContext,
                getString(R.string.no_internet)
            )
        }
    }

    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this).get(
            SignupViewModel::class.java
        )
    }

    /**
     * Registers two observers tied to this activity's lifecycle. The terms observer changes
     * tv_terms only when the HTTP status is in 200..299 and the body's code is "200"; a 2xx
     * response with any other code changes nothing.
     */
    private fun getMVVMResponse() {
        signInViewModel!!.fatchTermsData().observe(this,
            androidx.lifecycle.Observer<Response<TermsAndConditionResponse>> { changePasswordResponse ->
                if (changePasswordResponse.isSuccessful()) {  //code 200 to 299
                    val response = changePasswordResponse.body()!!
                    if (response.code == "200") {
                        // API 24 and up use the two-argument fromHtml with FROM_HTML_MODE_LEGACY;
                        // older releases only have the one-argument form.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                            findViewById<AvenirRegularTextView>(R.id.tv_terms).text =
                                Html.fromHtml(
                                    response.body.termsContent,
                                    Html.FROM_HTML_MODE_LEGACY
                                )
                        } else {
                            findViewById<AvenirRegularTextView>(R.id.tv_terms).text =
                                Html.fromHtml(response.body.termsContent)
                        }
                    }
                } else {
                    // The error body is parsed as JSON and its "message" field is shown. A missing
                    // error body, non-JSON text or an absent "message" field all throw, and the
                    // catch then shows the exception's own message instead.
                    try {
                        val jsonObject =
                            JSONObject(changePasswordResponse.errorBody()!!.string())
                        Log.e("responseError", jsonObject.toString())


                        val message: String = jsonObject.getString("message")
                        CommonMethods.failureMethod(mContext, message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(mContext, e.localizedMessage)

                    }
                }
            })
        // Errors the view model reports as plain strings are shown the same way as HTTP failures.
        signInViewModel!!.exception.observe(this,
            androidx.lifecycle.Observer<String> { error ->
                CommonMethods.failureMethod(mContext, error)
            })
    }


    private lateinit var mContext: PrivacyPolicyActivity
    override fun getContentId(): Int {
        return R.layout.activity_terms
    }
    fun init() {
        mContext = this@PrivacyPolicyActivity
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.privacy_policy)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
    }

    /**
     * init must come first because mContext is lateinit. intiView must run before the next two
     * calls, which dereference signInViewModel with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        intiView()
        getMVVMResponse()
        termsApi()

        Log.d("webview", "https://portal.example/terms-conditions.pdf")

        webView = findViewById(R.id.tc_webView)

        // JavaScript is switched on before loadUrl so that the setting applies to the page as it
        // loads.
        webView.getSettings().javaScriptEnabled = true
        webView.loadUrl("https://portal.example/privacy-policy")
   }

    /**
     * Only the toolbar's left icon is handled, and it delegates to the inherited onLeftIconClick;
     * clicks on any other view are ignored.
     */
    override fun onClick(p0: View) {
        when (p0.getId()) {
            R.id.iv_left-> {
                onLeftIconClick()
            }
        }
    }

}
