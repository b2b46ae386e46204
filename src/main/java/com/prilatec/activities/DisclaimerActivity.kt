/*
 * Loads terms data through the shared SignupViewModel and shows its disclaimer field, parsed as
 * HTML, in a text view under a toolbar titled with the disclaimer string. onCreate sets the
 * toolbar and back listener, creates the view model, subscribes to its LiveData and only then
 * starts the request. HTTP errors are shown with the "message" field of the JSON error body, and
 * the view model's exception stream shows any other failure text.
 */
package com.prilatec.activities

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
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

class DisclaimerActivity : BaseActivity(), View.OnClickListener {
    private lateinit var mContext: DisclaimerActivity
    override fun getContentId(): Int {
        return R.layout.activity_disclaimer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // intiView must run before getMVVMResponse and termsApi, since both dereference
        // signInViewModel with !!.
        init()
        intiView()
        getMVVMResponse()
        termsApi()
    }

    fun init() {
        mContext = this
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.disclaimer)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
    }


    /**
     * Offline, only an error toast is shown and the request is not retried, so the text view keeps
     * whatever the layout holds.
     */
    fun termsApi() {
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.termsApi(mContext)
        } else {
            CommonMethods.MaterialToastError(mContext, getString(R.string.no_internet))
        }
    }

    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
    }

    /**
     * Null until intiView runs; every use asserts it with !!.
     */
    var signInViewModel: SignupViewModel? = null

    private fun getMVVMResponse() {
        // Only a response with code "200" updates the text; any other code inside a successful
        // HTTP response leaves the view unchanged without a message.
        signInViewModel!!.fatchTermsData().observe(this,
            Observer { changePasswordResponse ->
                if (changePasswordResponse.isSuccessful) {
                    val response = changePasswordResponse.body()!!
                    if (response.code == "200") {

                        // Html.fromHtml with a mode flag exists only from API 24; older devices
                        // use the single-argument overload.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            findViewById<AvenirRegularTextView>(R.id.tv_disclaimer).text = Html.fromHtml(
                                response.body.disclaimer,
                                Html.FROM_HTML_MODE_LEGACY
                            );

                        } else {
                            findViewById<AvenirRegularTextView>(R.id.tv_disclaimer).text = Html.fromHtml(response.body.disclaimer);

                        }
                    }
                } else {
                    try {
                        // A body of {"message":"Not found"} shows "Not found"; a non-JSON body or
                        // a missing key throws and the exception's message is shown instead.
                        val responseError = changePasswordResponse.errorBody()!!.string()
                        val jsonError = JSONObject(responseError)
                        Log.e("responseError", jsonError.toString())
                        val message = jsonError.getString("message")
                        CommonMethods.failureMethod(mContext, message)

                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(mContext, e.localizedMessage)

                    }
                }
            })
        // Failure text from the request is shown as received.
        signInViewModel!!.getException().observe(this, {
            CommonMethods.failureMethod(mContext, it)
        })

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Only the back icon is handled; its id comes from com.app.workforce7.R while the
            // listener was set through com.prilatec.R, so both must resolve to the same id.
            com.app.workforce7.R.id.iv_left -> onLeftIconClick()
        }
    }
}
