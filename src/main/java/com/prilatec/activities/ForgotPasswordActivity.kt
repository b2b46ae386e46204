/*
 * Takes an email address, marks it with a check icon while it is valid, and posts it to the
 * forgot-password endpoint through ForgotPassApiImple. The send button checks for empty input and
 * for network before calling listenersForgotPassword. That method's listener routes loading,
 * network, failure and other-error events to the base class's progress dialog and toasts. On
 * success a message of "0" is shown as an error. Any other message is shown as success, then
 * ResetPasswordActivity opens with the entered text under the extra "mail" and this screen closes.
 */
package com.prilatec.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import app.com.workforce.aUserSide.webServices.apiImplimentation.ForgotPassApiImple
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.models.PojoForgotPassword
import com.prilatec.models.PostForgotPassword
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

class ForgotPasswordActivity : BaseActivity(), View.OnClickListener {

    lateinit var mContext: ForgotPasswordActivity

    override fun getContentId(): Int = R.layout.activity_forgot_password

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text =
            getString(R.string.forgot_password1)
        findViewById<AvenirRegularButton>(R.id.btn_send_forgot).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)

        findViewById<AvenirRegularEditText>(R.id.et_email).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            // The four drawable arguments are left, top, right and bottom, so only the right slot
            // ever changes. Empty text clears the icon. Text of only spaces counts as non-empty,
            // so its trimmed value "" goes through the validity check.
            override fun afterTextChanged(editable: Editable?) {
                // show the check mark only while the entered address is valid
                if (editable.toString().isNotEmpty()) {
                    // Validity is judged on the trimmed text, while the emptiness test above uses
                    // the raw text.
                    if (!CommonMethods.isValidEmail(findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim()))
                        findViewById<AvenirRegularEditText>(R.id.et_email).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            0,
                            0
                        )
                    else
                        findViewById<AvenirRegularEditText>(R.id.et_email).setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.mipmap.check,
                            0
                        )
                } else {
                    findViewById<AvenirRegularEditText>(R.id.et_email).setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0
                    )
                }
            }

        })
    }

    override fun onClick(v: View?) {

        // v!! throws on a null view; the listener is set only on the send button and the back
        // icon.
        when (v!!.id) {
            R.id.btn_send_forgot -> {
                // Only emptiness after trimming blocks sending here; an address the text watcher
                // marked invalid is still sent.
                if (findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext, "Please enter phone number")
                } else {
                    if (AppController.getInstance().checkIfHasNetwork())
                        listenersForgotPassword()
                    else
                        CommonMethods.failureMethod(mContext, getString(R.string.no_internet))

                }
            }
            R.id.iv_left -> {
                onLeftIconClick()
            }
        }
    }

    private fun listenersForgotPassword() {
        // A new ForgotPassApiImple is created for each send, bound to this activity.
        val api = ForgotPassApiImple(this)
        // The trimmed address is what gets posted.
        api.forgotPassword(PostForgotPassword(findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim()),
            object : ForgotPassApiImple.onForgotPassListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }

                override fun onNetworkError() {
                    showErrorToast(getString(R.string.no_internet))
                }

                override fun onSuccess(resultBody: PojoForgotPassword) {

                    // The message field also serves as the outcome flag, and only the exact string
                    // "0" takes the error branch.
                    if (resultBody.message.equals("0")){
                        showErrorToast(resultBody.message)
                    }
                    else{
                        showSuccessToast(resultBody.message)

                        val intent = Intent(mContext, ResetPasswordActivity::class.java)
                        // The extra holds the untrimmed text, so leading or trailing spaces reach
                        // ResetPasswordActivity even though the trimmed value was posted.
                        intent.putExtra("mail",findViewById<AvenirRegularEditText>(R.id.et_email).text.toString())
                        startActivity(intent)
                        // Finishing takes this screen off the back stack, so pressing back on the
                        // reset screen does not return here.
                        finish()
                    }

                }

                override fun onFailure(failureMessage: String) {
                    showErrorToast(failureMessage)
                }

                override fun onOtherError(errorMessage: String) {
                    showErrorToast(errorMessage)
                }

            })
    }

}
