package com.prilatec.activities

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import com.prilatec.R
import com.prilatec.base.BaseActivity

/**
 * The launcher: shows the splash for SPLASH_DISPLAY_LENGTH, then the main screen for a logged-in
 * user, else the login screen.
 */
class SplashActivity : BaseActivity() {
    override fun getContentId(): Int = R.layout.activity_splash

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Handler(Looper.getMainLooper()).postDelayed({
            val next = if (HelperPreferences.get(this).getBoolean(AppContents.Keys.IS_LoGIN))
                MainActivity::class.java else LoginActivity::class.java
            startActivity(Intent(this, next))
            finish()
        }, AppContents.Defaults.SPLASH_DISPLAY_LENGTH.toLong())
    }
}
