/*
 * Runs a change-password screen that checks the typed passwords and then sends a change request
 * through SignupViewModel. onCreate wires the clicks, builds the view model and subscribes to its
 * results, so each later call finds the view model in place. The save button runs a chain of
 * checks, and only input that passes them all reaches changePasswordApi. The reply comes back
 * through LiveData: a reply with code "200" stores the password, shows the message and closes the
 * screen, while any other reply or error shows a failure message.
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
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.ChangePasswordResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import org.json.JSONObject
import retrofit2.Response

class ChangePasswordActivity : BaseActivity(),View.OnClickListener {

    /**
     * The activity itself, used both as the click listener and as the context for messages; init
     * sets it before anything reads it.
     */
    private lateinit var mContext: ChangePasswordActivity
    /**
     * Stays null until intiView runs, and the !! in listener and getMVVMResponse depend on that
     * call coming first.
     */
    var signInViewModel: SignupViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        intiView()
        // This must follow intiView, because subscribing reads the view model that intiView
        // creates.
        getMVVMResponse()
    }


    fun init(){
        mContext = this
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).setText(getString(R.string.change_password))
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_change_pass_save).setOnClickListener(mContext)
    }

    override fun getContentId(): Int =R.layout.activity_change_password

    override fun onBackPressed() {
        super.onBackPressed()

    }

    /**
     * Sends the trimmed old password and the trimmed confirm field. onClick has already made the
     * confirm field equal to the new password, so the new password is what gets sent.
     */
    private fun listener() {
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.changePasswordApi(
                    findViewById<AvenirRegularEditText>(R.id.et_password_cp).text.toString().trim(),
                    findViewById<AvenirRegularEditText>(R.id.et_confirm_password_cp).text.toString().trim(),mContext)
        } else {
            CommonMethods.failureMethod(mContext,getString(R.string.no_internet))
        }
    }

    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
    }

    private fun getMVVMResponse() {
        // The observer is tied to this activity's lifecycle, so replies are handled only while the
        // screen is active.
        signInViewModel!!.fatchChangePasswordData().observe(this, object : Observer<Response<ChangePasswordResponse>> {
            override fun onChanged(changePasswordResponse: Response<ChangePasswordResponse>?) {
                // isSuccessful covers any HTTP 2xx status, and the body is then assumed to be
                // non-null.
                if (changePasswordResponse!!.isSuccessful) {
                    val response =changePasswordResponse.body()!!
                        // A 2xx reply whose code is not "200" shows its message and leaves the
                        // screen open.
                        if (response.code.equals("200")) {
                            CommonMethods.MaterialToastWithoutImageSucess(mContext, response.message)
                            // The trimmed confirm text is saved under the key "save_password"
                            // before the screen closes.
                            AppController.getInstance().setSaveREMEMBER("save_password", findViewById<AvenirRegularEditText>(R.id.et_confirm_password_cp).text.toString().trim())
                            onBackPressed()
                        } else {
                            CommonMethods.failureMethod(mContext, response.message)
                        }
                    }
                 else {
                    try {
                        // The error body is read once here; a body that is not JSON or lacks
                        // "message" is shown as a failure like a read error.
                        val errorBody = changePasswordResponse.errorBody()!!.string()
                        val jsonObject = JSONObject(errorBody)
                         val message = jsonObject.getString("message").toString()
                            CommonMethods.failureMethod(mContext, message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                       CommonMethods.failureMethod(mContext, e.localizedMessage)
                    }
                }
            }

        })
        // The view model's exception stream delivers plain text, which is shown as a failure.
        signInViewModel!!.exception.observe(this,object : Observer<String>{
            override fun onChanged(s: String) {
                CommonMethods.failureMethod(mContext,s)
            }
        })

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_left -> onLeftIconClick()

            R.id.btn_change_pass_save -> {
                // The checks run in order and only the first failure is shown. For example, an old
                // password of " abcde " trims to 5 characters, so only the old-password length
                // message appears. Lengths count the trimmed text.
                if (findViewById<AvenirRegularEditText>(R.id.et_password_cp).text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext,"Please enter old password")
                }
                else if(findViewById<AvenirRegularEditText>(R.id.et_password_cp).text.toString().trim().length <6){
                    CommonMethods.failureMethod(mContext,"Old password cannot be less than 6 characters")
                }

                else if (findViewById<AvenirRegularEditText>(R.id.et_new_password_cp).text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext,"Please enter new password")
                }
                else if(findViewById<AvenirRegularEditText>(R.id.et_new_password_cp).text.toString().trim().length <6){
                    CommonMethods.failureMethod(mContext,"New password cannot be less than 6 characters")
                }
                else if (findViewById<AvenirRegularEditText>(R.id.et_confirm_password_cp).text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext,"Please enter confirm password")
                }
                else if(findViewById<AvenirRegularEditText>(R.id.et_confirm_password_cp).text.toString().trim().length <6){
                    CommonMethods.failureMethod(mContext,"Confirm Password cannot be less than 6 characters")
                }
                else if(!findViewById<AvenirRegularEditText>(R.id.et_confirm_password_cp).text.toString().trim().equals(findViewById<AvenirRegularEditText>(R.id.et_new_password_cp).text.toString().trim())){
                    CommonMethods.failureMethod(mContext,"Confirm password and new password does not match")
                }
                else {
                    // Connectivity is checked here, and listener checks it again before calling
                    // the API.
                    if (AppController.getInstance().checkIfHasNetwork()) {
                        listener()
                    } else {
                        CommonMethods.failureMethod(mContext,getString(R.string.no_internet))
                    }
                }
            }
        }

    }


}
