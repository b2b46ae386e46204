/*
 * Shows a contact form whose name and email fields are prefilled from the user's profile, checks
 * the three fields and sends them through the shared SignupViewModel. onCreate wires the click
 * listeners, creates the view model, subscribes to its response LiveData and then requests the
 * profile. A successful profile response fills name and email, and a successful contact-us
 * response shows the server message and closes the screen. HTTP errors from either request are
 * reported with the "message" field of the JSON error body, and the view model's exception stream
 * shows any other failure text.
 */
package com.prilatec.activities

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import org.json.JSONObject

class ContactusActivity : BaseActivity(), View.OnClickListener {
    /**
     * Set to this activity in init and then used as the click listener and as the context for
     * every helper call, so init must run before anything else touches it.
     */
    private lateinit var mContext: ContactusActivity
    override fun getContentId(): Int {
        return R.layout.activity_contact_us
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The order matters: intiView must assign signInViewModel before getMVVMResponse and
        // listenerProfile dereference it with !!, or onCreate throws a NullPointerException.
        init()
        intiView()
        getMVVMResponse()
        listenerProfile()
    }

    fun init() {
        mContext = this
        findViewById<ImageView>(R.id.iv_contact_back).setOnClickListener(mContext)
        findViewById<AvenirRegularButton>(R.id.btn_submit_contactus).setOnClickListener(mContext)
    }

    private fun listenerProfile() {
        // The profile is requested only when a network is available; offline, an error is shown
        // and the name and email fields stay as the layout left them for the user to type.
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.profileApi(mContext)
        } else {
            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
        }
    }

    private fun intiView() {
        // ViewModelProviders.of(this) scopes the view model to this activity, so the same instance
        // and its LiveData survive a configuration change.
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
    }

    /**
     * Null until intiView runs; every later use asserts non-null with !!.
     */
    var signInViewModel: SignupViewModel? = null

    private fun getMVVMResponse() {

        // The observer follows the activity lifecycle; a successful HTTP response whose code is
        // anything but "200" is ignored without a message.
        signInViewModel!!.fatchProfileData().observe(this,
            Observer { changePasswordResponse ->
                if (changePasswordResponse!!.isSuccessful) {
                    val response = changePasswordResponse.body()!!
                    if (response.code == "200") {
                        findViewById<AvenirRegularEditText>(R.id.et_name).setText(response.body.data.username)
                        findViewById<AvenirRegularEditText>(R.id.et_email).setText(response.body.data.email)

                    }
                } else {
                    try {
                        // The error body is read as JSON, so a body of {"message":"Invalid token"}
                        // shows "Invalid token"; a missing key or a non-JSON body throws and the
                        // exception's own message is shown instead.
                        val responseError = changePasswordResponse.errorBody()!!.string()
                        val jsonError = JSONObject(responseError)
                        val message = jsonError.getString("message")
                        CommonMethods.failureMethod(mContext, message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(mContext, e.localizedMessage)
                    }
                }
            })
        // On code "200" the server's message is shown as a success toast and onBackPressed closes
        // the form, so the user returns to the previous screen only after the server accepts the
        // request.
        signInViewModel!!.fatchContactUsData().observe(this,
            {
                if (it.isSuccessful) {
                    val response = it.body()!!
                    if (response.code == "200") {
                        CommonMethods.MaterialToastWithoutImageSucess(mContext, response.message)
                        onBackPressed()

                    }
                } else {
                    // As in the profile observer, any Exception is caught, so malformed error
                    // JSON is reported to the user instead of crashing.
                    try {
                        val responseError = it.errorBody()!!.string()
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
        // Failure text from either request arrives here and is shown exactly as received.
        signInViewModel!!.getException().observe(this, {
            CommonMethods.failureMethod(mContext, it)
        })

    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            // Ids are compared against com.app.workforce7.R while the views are looked up through
            // com.prilatec.R; both must resolve to the same ids for the clicks to match.
            com.app.workforce7.R.id.iv_contact_back -> onLeftIconClick()
            com.app.workforce7.R.id.btn_submit_contactus -> {

                // Checks run in order and only the first failure is reported; a blank name with a
                // malformed email shows only "Please enter name". Because each value is trimmed, a
                // field holding only spaces counts as empty.
                if (findViewById<AvenirRegularEditText>(R.id.et_name).text.toString().trim().isEmpty())
                    CommonMethods.failureMethod(mContext, "Please enter name")
                else if (findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim().isEmpty())
                    CommonMethods.failureMethod(mContext, "Please enter email")
                else if (!CommonMethods.isValidEmail(findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim()))
                    CommonMethods.failureMethod(mContext, "Invalid email address")
                else if (findViewById<AvenirRegularEditText>(R.id.et_message).text.toString().trim().isEmpty())
                    CommonMethods.failureMethod(mContext, "Please enter message")
                else
                    helpApi()
            }
        }
    }

    /**
     * The fields are read and trimmed again at send time; offline, an error toast is shown and
     * nothing is sent, so the user must tap submit again once connected.
     */
    fun helpApi() {
        if (AppController.getInstance().checkIfHasNetwork()) {
            val name=findViewById<AvenirRegularEditText>(R.id.et_name).text.toString().trim()
            val email=findViewById<AvenirRegularEditText>(R.id.et_email).text.toString().trim()
            val message=findViewById<AvenirRegularEditText>(R.id.et_message).text.toString().trim()
            signInViewModel!!.contactUsApi(name,email,message,mContext)
        } else {
            CommonMethods.MaterialToastError(mContext, getString(R.string.no_internet))
        }
    }

    /**
     * Only delegates to the default behavior; the success observer calls it to close the screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }
}
