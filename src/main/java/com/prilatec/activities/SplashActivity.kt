package com.prilatec.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.apiImplimentation.SessionApiImple
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.models.SessionTokenResponseModel

/**
 * The launcher: fetches the session (CSRF) token that every authenticated call sends, shows the
 * splash for SPLASH_DISPLAY_LENGTH, then the main screen for a logged-in user, else the login screen.
 */
class SplashActivity : BaseActivity() {
    override fun getContentId(): Int = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a network the token saved by an earlier start stays in use.
        SessionApiImple(this).getCsrfToken(object : SessionApiImple.onBookhandymanListener {
            override fun onSuccess(resultBody: SessionTokenResponseModel?) {
                // Each successful start replaces the saved token.
                HelperPreferences.get(applicationContext).save_Session_id(resultBody!!.token)
            }

            override fun onFailure(failureMessage: String?) {}
            override fun showLoading() {}
            override fun hideLoading() {}
            override fun onNetworkError() {}
            override fun onOtherError(errorMessage: String?) {}
        })
        // The switch runs after the fixed delay, whether or not the token request has finished. A
        // token that arrives later is still saved.
        Handler(Looper.getMainLooper()).postDelayed({
            // IS_LoGIN is set only once a profile has loaded after a sign-up or login.
            val next = if (HelperPreferences.get(this).getBoolean(AppContents.Keys.IS_LoGIN))
                MainActivity::class.java else LoginActivity::class.java
            startActivity(Intent(this, next))
            finish()
        }, AppContents.Defaults.SPLASH_DISPLAY_LENGTH.toLong())
    }
}
