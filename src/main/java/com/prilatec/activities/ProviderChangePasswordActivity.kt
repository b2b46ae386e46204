/*
 * Lets a provider change their password. The save button checks three text fields on the device,
 * then asks SignupViewModel to call the change-password API. The result comes back through
 * LiveData that this activity observes. onCreate runs intiView before getMVVMResponse so the view
 * model exists before the observers dereference it with !!. A reply with HTTP success and body
 * code "200" shows the server message, stores the confirm field's text under "save_password" and
 * closes the screen; any other outcome shows a failure message.
 */
package com.prilatec.activities

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.mvvm.response.ChangePasswordResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import org.json.JSONObject
import retrofit2.Response

class ProviderChangePasswordActivity : BaseActivity(), View.OnClickListener {
    /**
     * Null until intiView assigns it; listener and getMVVMResponse dereference it with !!, so
     * neither may run before intiView.
     */
    var signInViewModel: SignupViewModel? = null

    override fun getContentId(): Int {
        return R.layout.activity_provider_change_password
    }

    /**
     * Assigned to this in init; it serves as the click listener and as the context for toasts and
     * the API call.
     */
    private lateinit var mContext: ProviderChangePasswordActivity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        intiView()
        getMVVMResponse()
    }

    /**
     * Wires the back icon and the save button to this activity's onClick, which tells them apart
     * by view id.
     */
    fun init() {
        mContext = this

        val imgBack = findViewById<ImageView>(R.id.iv_contact_back)
        imgBack.setOnClickListener(mContext)


        val btnSave = findViewById<AvenirRegularButton>(R.id.btn_provider_change_pass_save)
        btnSave.setOnClickListener(mContext)


    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    /**
     * Passes the trimmed old-password field and the trimmed confirm field to changePasswordApi.
     * The new-password field is not read here, but onClick only reaches this point after confirm
     * equals new, so both hold the same text. Without a network it shows no_internet instead.
     */
    private fun listener() {
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.changePasswordApi(
                findViewById<AvenirRegularEditText>(R.id.et_password_cp).text.toString().trim(),
                findViewById<AvenirRegularEditText>(R.id.et_confirm_password_cp).text.toString().trim(),
                mContext
            )
        } else
            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
    }


    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this)[SignupViewModel::class.java]

    }


    /**
     * Registers two observers bound to this activity's lifecycle: one for the HTTP response and
     * one for the view model's exception string.
     */
    private fun getMVVMResponse() {
        signInViewModel!!.fatchChangePasswordData().observe(this,
            object : Observer<Response<ChangePasswordResponse>> {
                override fun onChanged(changePasswordResponse: Response<ChangePasswordResponse>?) {
                    // HTTP success alone is not enough: the body's code must also be "200",
                    // otherwise the body's message is shown as a failure.
                    if (changePasswordResponse!!.isSuccessful) {
                        val response = changePasswordResponse.body()!!
                        if (response.code.equals("200")) {
                            CommonMethods.MaterialToastWithoutImageSucess(mContext, response.message)
                            // Remember the new password for later logins
                            AppController.getInstance().setSaveREMEMBER(
                                "save_password",
                                findViewById<AvenirRegularEditText>(R.id.et_confirm_password_cp).text.toString().trim()
                            )
                            // Closes the screen after a successful change; onBackPressed here only
                            // defers to super.
                            onBackPressed()
                        } else {
                            CommonMethods.failureMethod(mContext, response.message)
                        }
                    } else {
                        // For a non-success reply, the error body is parsed as JSON and its
                        // "message" shown. If the body is absent, is not JSON or lacks "message",
                        // the exception's localized message is shown instead.
                        try {
                            val jObjError = JSONObject(changePasswordResponse.errorBody()!!.string())
                            val message = jObjError.getString("message")
                            CommonMethods.failureMethod(mContext, message)
                        } catch (e1: Exception) {
                            e1.printStackTrace()
                            CommonMethods.failureMethod(mContext, e1.localizedMessage)
                        }

                    }
                }
            })


        // Any error the view model reports as a string is shown unchanged as a failure toast.
        signInViewModel!!.exception.observe(this,
            object : Observer<String> {
                override fun onChanged(s: String) {
                    CommonMethods.failureMethod(mContext, s)
                }
            })

    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.iv_contact_back -> {
                onLeftIconClick()
            }

            R.id.btn_provider_change_pass_save -> {
                // Checks run in order and stop at the first failure: old, new and confirm must
                // each be non-empty and at least 6 characters after trimming, then confirm must
                // equal new. For example, old "abc" gives the old-password length message even
                // when the other two fields are empty.
                if (findViewById<AvenirRegularEditText>(R.id.et_password_cp).text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(
                        mContext, "Please enter old password"
                    )
                } else if (findViewById<AvenirRegularEditText>(R.id.et_password_cp).text.toString().trim().length < 6) {
                    CommonMethods.failureMethod(
                        mContext,
                        "Old password cannot be less than 6 characters"
                    )
                } else if (findViewById<AvenirRegularEditText>(R.id.et_new_password_cp).text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext, "Please enter new password")
                } else if (findViewById<AvenirRegularEditText>(R.id.et_new_password_cp).text.toString().trim().length < 6) {
                    CommonMethods.failureMethod(
                        mContext, "New password cannot be less than 6 characters"
                    )
                } else if (findViewById<AvenirRegularEditText>(R.id.et_confirm_password_cp).text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(
                        mContext, "Please enter confirm password"
                    )
                } else if (findViewById<AvenirRegularEditText>(R.id.et_confirm_password_cp).text.toString().trim().length < 6) {
                    CommonMethods.failureMethod(
                        mContext,
                        "Confirm Password cannot be less than 6 characters"
                    )
                } else if (findViewById<AvenirRegularEditText>(R.id.et_confirm_password_cp).text.toString().trim()
                        .equals(findViewById<AvenirRegularEditText>(R.id.et_new_password_cp).text.toString().trim())
                ) {
                    // Only when the network is available does listener start the request.
                    if (AppController.getInstance().checkIfHasNetwork())
                        listener()
                    else
                        CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
                } else {
                    CommonMethods.failureMethod(
                        mContext, "Confirm password and new password does not match"
                    )
                }
            }

        }
    }
}
