package com.prilatec.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.models.PojoResetPassword
import com.prilatec.models.PostResetMail
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.others.CommonMethods
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sets a new password with the temporary one from the reset mail, then goes back to login.
 */
class ResetPasswordActivity : BaseActivity(), View.OnClickListener {
    override fun getContentId(): Int = R.layout.activity_reset_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.reset_password_title)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
        findViewById<AvenirRegularButton>(R.id.btn_reset_password).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.btn_reset_password -> {
                val temp = findViewById<AvenirRegularEditText>(R.id.et_temp_password).text.toString().trim()
                val password = findViewById<AvenirRegularEditText>(R.id.et_new_password).text.toString().trim()
                // The temporary password is checked first, and only the first broken rule is
                // shown.
                if (temp.isEmpty()) {
                    CommonMethods.failureMethod(this, "Please enter the temporary password")
                } else if (password.length < 6) {
                    CommonMethods.failureMethod(this, "Password cannot be less than 6 characters")
                } else {
                    // The address comes from the required "mail" extra, and a missing extra throws
                    // here. The temporary password goes last, after the new one.
                    resetPassword(PostResetMail(intent.getStringExtra("mail")!!.trim(), password, temp))
                }
            }
            R.id.iv_left -> onLeftIconClick()
        }
    }

    private fun resetPassword(body: PostResetMail) {
        showProgressDialog()
        // The session token saved by SplashActivity goes with the request.
        RestApi.getRetrofitClient().resetPassword(HelperPreferences.get(this).get_Session_id(), body)
            .enqueue(object : Callback<PojoResetPassword> {
                override fun onResponse(call: Call<PojoResetPassword>, response: Response<PojoResetPassword>) {
                    // The dialog is hidden on both paths before any toast.
                    hideProgressDialog()
                    val result = response.body()
                    // Only status "1" counts as done. A missing body, as with an HTTP error, falls
                    // back to the fixed message.
                    if (result != null && result.status == "1") {
                        showSuccessToast(result.message)
                        // The forgot-password screen is already closed, so this returns to login.
                        finish()
                    } else {
                        showErrorToast(result?.message ?: "Something went's wrong.Try again later")
                    }
                }

                // Every transport failure is shown as no internet.
                override fun onFailure(call: Call<PojoResetPassword>, t: Throwable) {
                    hideProgressDialog()
                    showErrorToast(getString(R.string.no_internet))
                }
            })
    }
}
