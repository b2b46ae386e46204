/*
 * Signs a staff member in. A valid form sends an OAuth password grant, saves the returned access
 * and refresh tokens, then fetches the profile. Only a profile whose role is staff is stored in
 * preferences and let through, to AddProfileActivity or LocationPermissionActivity. When the
 * profile call asks for a new token, refreshToken renews both tokens and runs the profile fetch
 * again, and isLogin links the login success to ongetProfile.
 */
package com.prilatec.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.GetProfileApiImple
import app.com.workforce.aUserSide.webServices.apiImplimentation.LoginApiImple
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import com.prilatec.R
import com.prilatec.activities.Signup.SignupActivity
import com.prilatec.base.BaseActivity
import com.prilatec.models.ProfileData
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirRegularTextView
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

/**
 * A login screen that offers login via email/password.
 */
class LoginActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set in onCreate to this activity; used as the click listener and as the context for messages
     * and intents.
     */
    lateinit var mContext: LoginActivity
    /**
     * Set by ongetProfile and cleared by each loginApi, so a login success arriving after a
     * profile fetch has started does not start another.
     */
    private var isLogin = false

    override fun getContentId(): Int = R.layout.activity_login
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        findViewById<AvenirRegularTextView>(R.id.tv_forgot_password).setOnClickListener(mContext)
        findViewById<AvenirRegularTextView>(R.id.tv_signup).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_login).setOnClickListener(mContext)
    }

    fun loginApi() {
        isLogin = false
        val loginData = HashMap<String, String>()
        // Both fields are trimmed the same way onClick validated them, so leading or trailing
        // spaces never reach the server.
        loginData.put("username", findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim())
        loginData.put("password", findViewById<AvenirRegularEditText>(R.id.et_password).text.toString().trim())
        loginData.put("client_id", "YOUR_CLIENT_ID")
        // The password grant with the api scope, plus the client fields, make up the token request
        // body.
        loginData.put("grant_type", "password")
        loginData.put("scope", "api")
        loginData.put("client_secret", "YOUR_CLIENT_SECRET")
        LoginApiImple(this).loginApiImple(loginData, object : LoginApiImple.onLoginResponseListener {
            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            override fun onSuccess(resultBody: LoginResponseModel?) {
                // Both tokens are stored before the profile fetch is started from here.
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                if (!isLogin) {
                    ongetProfile()
                }
            }

            override fun onFailure(failureMessage: String?) {
                showErrorToast(failureMessage!!)
            }

            override fun onNetworkError() {
                showErrorToast("Internet Error")
            }

            override fun onOtherError(errorMessage: String?) {
                showErrorToast(errorMessage!!)
            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_login -> {
                // Checks run in order and the first failure is shown. Email "" gives Enter
                // Username; with an email and password "abc12" (5 characters after trimming) the
                // length message appears; six or more characters start the login.
                if (findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim().length == 0) {
                    CommonMethods.failureMethod(mContext, "Enter Username")
                } else if (findViewById<AvenirRegularEditText>(R.id.et_password).text.toString().trim().length == 0) {
                    CommonMethods.failureMethod(mContext, "Please enter password")
                } else if (findViewById<AvenirRegularEditText>(R.id.et_password).text.toString().trim().length < 6) {
                    CommonMethods.failureMethod(mContext, "Password cannot be less than 6 characters")
                } else {
                    loginApi()
                }
            }
            R.id.tv_forgot_password -> {
                // Both fields are cleared before leaving, so returning to this screen shows an
                // empty form.
                findViewById<AvenirRegularEditText>(R.id.et_email).setText("")
                findViewById<AvenirRegularEditText>(R.id.et_password).setText("")
                startActivity(
                    Intent(mContext, ForgotPasswordActivity::class.java)
                )
            }
            R.id.tv_signup -> {
                findViewById<AvenirRegularEditText>(R.id.et_email).setText("")
                findViewById<AvenirRegularEditText>(R.id.et_password).setText("")
                startActivity(Intent(mContext, SignupActivity::class.java))
            }

        }
    }

    /**
     * Runs after a login success or a token refresh; the profile decides whether the user may
     * enter.
     */
    fun ongetProfile() {
        isLogin = true
        GetProfileApiImple(this).getProfile(object : GetProfileApiImple.getProfileResponseListener {
            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            override fun onSuccess(jsonObject: ProfileData) {
                // Any role other than staff gets the Invalid User toast, stays on this screen and
                // has nothing stored, though the tokens saved by the login remain.
                if (jsonObject.role=="staff") {
                    HelperPreferences.get(applicationContext)
                        .saveUserName(jsonObject.field_full_name)
                    HelperPreferences.get(applicationContext).saveUserId(jsonObject.uid)
                    // The user id is also kept in AppController under its own key, next to the
                    // copy in HelperPreferences.
                    AppController.getInstance().setString("USerID", jsonObject.uid)
                    HelperPreferences.get(applicationContext).saveUDDID(jsonObject.uuid)
                    // IS_LoGIN is saved only for a staff profile.
                    HelperPreferences.get(applicationContext).saveBoolean(AppContents.Keys.IS_LoGIN, true)
                    HelperPreferences.get(applicationContext).saveUserPic(jsonObject.user_picture)
                    // A new worker without an occupation completes the profile first.
                    val intent = Intent(this@LoginActivity, if (jsonObject.field_occupation_id.isEmpty()) AddProfileActivity::class.java else LocationPermissionActivity::class.java)
                    startActivity(intent)
                    // finish removes the login screen, so Back from the next screen does not
                    // return here.
                    finish()
                } else {
                    Toast.makeText(this@LoginActivity, "Invalid User", Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(failureMessage: String?) {
                showErrorToast(failureMessage!!)
            }

            override fun onNetworkError() {
                // Network and other errors here use the success toast, unlike loginApi.
                showSuccessToast("Internet Error")
            }

            override fun onOtherError(errorMessage: String?) {
                showSuccessToast(errorMessage!!)
            }

            override fun onRefrshToken() {
                // A token expiry during the profile fetch sends control to refreshToken, which
                // calls ongetProfile again on success.
                refreshToken()
            }
        })
    }

    /**
     * Errors during refresh are shown, and the loader left by the profile fetch is hidden.
     */
    fun refreshToken() {
        // The loading callbacks are empty, so the profile fetch's progress dialog stays up during
        // the refresh.
        RefreshTokenApiImple(this).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
            override fun showLoading() {
            }

            override fun hideLoading() {
            }

            override fun onSuccess(resultBody: LoginResponseModel?) {
                // The new token pair replaces the stored one before the profile is fetched again.
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                ongetProfile()
            }

            override fun onFailure(failureMessage: String?) {
                hideProgressDialog()
                showErrorToast(failureMessage!!)
            }

            override fun onNetworkError() {
                hideProgressDialog()
                showSuccessToast("Internet Error")
            }

            override fun onOtherError(errorMessage: String?) {
                hideProgressDialog()
                showSuccessToast(errorMessage!!)
            }
        })
    }
}
