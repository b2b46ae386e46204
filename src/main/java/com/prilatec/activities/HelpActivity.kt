/*
 * Help screen that prefills name and email from the user's profile, checks a name, email and
 * message form, and submits it through SignupViewModel. onCreate creates the view model first,
 * then wires clicks, registers the LiveData observers and only then requests the profile. Results
 * come back through three streams: profile data, contact-us data and exception strings. HTTP
 * errors are shown using the "message" field of the JSON error body. A contact-us reply with code
 * "200" shows a success toast and leaves the screen.
 */
package com.prilatec.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.HelpResponse
import com.prilatec.utils.mvvm.response.ProfileResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import org.json.JSONObject
import retrofit2.Response

class HelpActivity : BaseActivity(), View.OnClickListener {

    private lateinit var mContext: HelpActivity
    /**
     * Nullable but set in intiView; every use asserts it with !!, so intiView must run before
     * getMVVMResponse, listenerProfile or helpApi.
     */
    var signInViewModel: SignupViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        intiView()
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.help)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_submit_help).setOnClickListener(mContext)
        getMVVMResponse()

        listenerProfile()
    }

    /**
     * Asks for the profile only when AppController reports a network; otherwise it shows the
     * no-internet message. The result arrives through the fatchProfileData observer.
     */
    private fun listenerProfile() {
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.profileApi(mContext)
        } else {
            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
        }


    }

    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this)[SignupViewModel::class.java]
    }

    private fun getMVVMResponse() {
        // On HTTP success, only body code "200" fills et_name and et_email; other codes are
        // silently ignored. Any failure while reading the error body (no body, not JSON, no
        // "message" key) falls into the catch, which shows the exception's localized message
        // instead.
        signInViewModel!!.fatchProfileData().observe(this,
            { changePasswordResponse: Response<ProfileResponse> ->
                if (changePasswordResponse.isSuccessful) {
                    val response = changePasswordResponse.body()
                    if (response!!.code == "200") {
                        findViewById<AvenirRegularEditText>(R.id.et_name).setText(response.body.data.username)
                        findViewById<AvenirRegularEditText>(R.id.et_email).setText(response.body.data.email)
                    }
                } else {
                    try {
                        val s =
                            changePasswordResponse.errorBody()!!
                                .string()
                        val responseError =
                            JSONObject(s)
                        val message = responseError.getString("message")
                        CommonMethods.failureMethod(mContext, message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(
                            mContext,
                            e.localizedMessage
                        )
                    }
                }
            }
        )


        // On code "200", shows the server's message as a success toast and closes the screen with
        // onBackPressed; other codes do nothing.
        signInViewModel!!.fatchContactUsData().observe(this) { response: Response<HelpResponse> ->
            if (response.isSuccessful) {
                val response1: HelpResponse = response.body()!!
                if (response1.code == "200") {
                    CommonMethods.MaterialToastWithoutImageSucess(mContext, response1.message)
                    onBackPressed()
                }
            } else {
                try {
                    val responseError = JSONObject(response.errorBody()!!.string())
                    Log.e("responseError", responseError.toString())
                    val message = responseError.getString("message")
                    CommonMethods.failureMethod(mContext, message)
                } catch (e: Exception) {
                    e.printStackTrace()
                    CommonMethods.failureMethod(mContext, e.localizedMessage)
                }
            }
        }
        // Exception strings posted by the view model are shown as failure messages, and a null
        // string is passed through unchanged.
        signInViewModel!!.getException().observe(this,
            { s: String? -> CommonMethods.failureMethod(mContext, s) }
        )
    }

    override fun getContentId(): Int {
        return R.layout.activity_help
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            // These ids come from com.app.workforce7.R, while the views were looked up through
            // com.prilatec.R.
            com.app.workforce7.R.id.iv_left -> {
                onLeftIconClick()
            }
            // The checks run in order: name, email present, email format, message. The first one
            // that fails shows its message and stops. For example, a name of only spaces trims to
            // length 0 and shows "Please enter name". Only when all four pass is helpApi called.
            com.app.workforce7.R.id.btn_submit_help -> if (findViewById<AvenirRegularEditText>(R.id.et_name).text.toString().trim().length == 0) {
                CommonMethods.failureMethod(mContext, "Please enter name")
            } else if (findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim().length == 0) {
                CommonMethods.failureMethod(mContext, "Please enter email")
            } else if (!CommonMethods.isValidEmail(findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim())) {
                CommonMethods.failureMethod(mContext, "Invalid email address")
            } else if (findViewById<AvenirRegularEditText>(R.id.et_message).text.toString().trim().length == 0) {
                CommonMethods.failureMethod(mContext, "Please enter message")
            } else {
                helpApi()
            }
        }
    }

    /**
     * Sends the trimmed field values. Unlike listenerProfile, it reports being offline with
     * MaterialToastError rather than failureMethod.
     */
    fun helpApi() {
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.contactUsApi(
                findViewById<AvenirRegularEditText>(R.id.et_name).text.toString().trim(),
                findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim(),
                findViewById<AvenirRegularEditText>(R.id.et_message).text.toString().trim(), mContext
            )
        } else {
            CommonMethods.MaterialToastError(mContext, getString(R.string.no_internet))
        }
    }
}
