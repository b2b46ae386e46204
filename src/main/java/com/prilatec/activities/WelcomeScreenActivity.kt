package com.prilatec.activities

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.stub.signin.SocialSignInActivity
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.CommonMethods
import com.prilatec.utils.others.ConstantUtility

import org.json.JSONObject

import retrofit2.Response

/**
 * Marketplace entry for the role chosen on SelectUserTypeActivity (extra "user_type": "1" user,
 * "2" provider): sign up, log in, sign in with a Google or Facebook account, or ask for a new
 * password. Sign-up and the logins go on to OTPActivity.
 */
class WelcomeScreenActivity : BaseActivity(), View.OnClickListener {
    lateinit var mContext: WelcomeScreenActivity
    lateinit var signInViewModel: SignupViewModel
    var userType = "1"

    override fun getContentId(): Int = R.layout.activity_welcome_screen

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        // A missing extra means user ("1").
        userType = intent.getStringExtra("user_type") ?: "1"
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text =
            getString(if (userType == "2") R.string.provider else R.string.user)
        findViewById<AvenirRegularButton>(R.id.btn_signup).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_login).setOnClickListener(mContext)
        findViewById<AvenirRegularTextView>(R.id.tv_forgot_password).setOnClickListener(mContext)
        findViewById<View>(R.id.iv_left).setOnClickListener(mContext)
        findViewById<View>(R.id.btn_google).setOnClickListener(mContext)
        findViewById<View>(R.id.btn_facebook).setOnClickListener(mContext)
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
        // User and provider sign-up both open OTPActivity under the same "signUpModel" key.
        signInViewModel.fatchSignUpData().observe(this, Observer { response ->
            if (isAnswered(response)) openOtp("signUpModel", response.body()!!)
        })
        signInViewModel.fatchSignUpProviderData().observe(this, Observer { response ->
            if (isAnswered(response)) openOtp("signUpModel", response.body()!!)
        })
        // Login and social login each use their own extra key.
        signInViewModel.fatchLoginData().observe(this, Observer { response ->
            if (isAnswered(response)) openOtp("loginModel", response.body()!!)
        })
        signInViewModel.fatchSocialLoginData().observe(this, Observer { response ->
            if (isAnswered(response)) openOtp("socialLoginModel", response.body()!!)
        })
        // A forgot-password answer only shows its message, and the screen stays.
        signInViewModel.fatchForgotPasswordData().observe(this, Observer { response ->
            if (isAnswered(response)) CommonMethods.MaterialToastWithoutImageSucess(mContext, response.body()!!.message)
        })
        signInViewModel.exception.observe(this, Observer { errorMessage ->
            CommonMethods.failureMethod(mContext, errorMessage)
        })
    }

    private fun text(id: Int) = findViewById<AvenirRegularEditText>(id).text.toString().trim()

    /** True for a successful answer; otherwise shows the server's message. */
    private fun isAnswered(response: Response<*>): Boolean {
        // A null error body, non-JSON text or a missing "message" throws. The exception's own
        // message is shown instead, and the result is still false.
        if (response.isSuccessful) return true
        try {
            CommonMethods.failureMethod(mContext, JSONObject(response.errorBody()!!.string()).getString("message"))
        } catch (e: Exception) {
            CommonMethods.failureMethod(mContext, e.localizedMessage)
        }
        return false
    }

    /**
     * The model must be Serializable to travel in the Intent.
     */
    private fun openOtp(extra: String, model: java.io.Serializable) {
        startActivity(Intent(mContext, OTPActivity::class.java).putExtra(extra, model))
    }

    /** The sign-in service's account (id, e-mail) logs in with the login type that was asked for. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled sign-in, or one without data, does nothing.
        if (resultCode == RESULT_OK && data != null) {
            // The request code carries the login type, FOR_GOOGLE_TYPE or FOR_FACEBOOK_TYPE, and
            // is sent back as its string. The id or e-mail is null if the sign-in result lacks it.
            signInViewModel.socialLoginApi(data.getStringExtra("id"), data.getStringExtra("email"), requestCode.toString(), mContext)
        }
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_signup -> {
                // The checks run in order, and only the first failure is shown. The phone length
                // counts the phone field alone, without the country code.
                if (text(R.id.et_name).isEmpty()) {
                    CommonMethods.failureMethod(mContext, "Please enter name")
                } else if (!CommonMethods.isValidEmail(text(R.id.et_email))) {
                    CommonMethods.failureMethod(mContext, "Please enter valid email")
                } else if (text(R.id.et_phone).length < 10) {
                    CommonMethods.failureMethod(mContext, "Please enter valid phone number")
                } else if (text(R.id.et_password).length < 6) {
                    CommonMethods.failureMethod(mContext, "Password cannot be less than 6 characters")
                } else if (userType == "2") {
                    signInViewModel.signUpProviderApi("", text(R.id.et_name), text(R.id.et_email), text(R.id.et_country_code),
                        text(R.id.et_phone), "1", text(R.id.et_password), "2", "", mContext)
                } else {
                    signInViewModel.signUpApi("", text(R.id.et_name), text(R.id.et_email), "", text(R.id.et_country_code),
                        text(R.id.et_phone), "", "1", text(R.id.et_password), "0", "", "", "2", "", mContext)
                }
            }
            // Login checks only the e-mail and the password length.
            R.id.btn_login -> {
                if (!CommonMethods.isValidEmail(text(R.id.et_email))) {
                    CommonMethods.failureMethod(mContext, "Please enter valid email")
                } else if (text(R.id.et_password).length < 6) {
                    CommonMethods.failureMethod(mContext, "Password cannot be less than 6 characters")
                } else {
                    signInViewModel.loginApi(text(R.id.et_email), text(R.id.et_password), mContext)
                }
            }
            // Asking for a new password needs only a valid e-mail.
            R.id.tv_forgot_password -> {
                if (!CommonMethods.isValidEmail(text(R.id.et_email))) {
                    CommonMethods.failureMethod(mContext, "Please enter valid email")
                } else {
                    signInViewModel.forgotPasswordApi(text(R.id.et_email), mContext)
                }
            }
            // One activity serves both services, and only the request code tells them apart. Both
            // constants must parse as Int, or toInt throws, and they must differ.
            R.id.btn_google, R.id.btn_facebook -> startActivityForResult(Intent(mContext, SocialSignInActivity::class.java),
                (if (v.id == R.id.btn_google) ConstantUtility.FOR_GOOGLE_TYPE else ConstantUtility.FOR_FACEBOOK_TYPE).toInt())
            R.id.iv_left -> onLeftIconClick()
        }
    }
}
