/*
 * Settings screen that loads the profile to show the notification toggle, switches notification
 * status on the server and logs out. In onCreate, intiView must run before getMVVMResponse and
 * listenerProfile, because both dereference signInViewModel with !!. isToogle mirrors the server
 * status ("1" on, "2" off) and changes only after a response with code "200". When logout
 * succeeds, AppController data is cleared and the app restarts at SelectUserTypeActivity in a
 * fresh task.
 */
package com.prilatec.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.LogoutResponse
import com.prilatec.utils.mvvm.response.NotificationEnableResponse
import com.prilatec.utils.mvvm.response.ProfileResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods


import org.json.JSONObject

import retrofit2.Response

class SettingsActivity : BaseActivity(), View.OnClickListener {
    lateinit var mContext: SettingsActivity
    lateinit var logoutDialog: Dialog
    /**
     * Nullable, but every use dereferences it with !!; it is set once by intiView during onCreate.
     */
    var signInViewModel: SignupViewModel? = null
    /**
     * Notification status as a string code: "1" shows toggle_new and any other value shows
     * toggle_off. It starts at "1" until the profile arrives. A value other than "1" or "2" makes
     * toggle clicks do nothing.
     */
    private var isToogle: String="1"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.settings)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)
        findViewById<RelativeLayout>(R.id.rl_faq).setOnClickListener(mContext)
        findViewById<RelativeLayout>(R.id.rl_change_password).setOnClickListener(mContext)
        findViewById<RelativeLayout>(R.id.rl_help).setOnClickListener(mContext)
        findViewById<RelativeLayout>(R.id.rl_logout).setOnClickListener(mContext)
        findViewById<ImageView>(R.id.iv_notifications_toggle).setOnClickListener(mContext)
        intiView()
        getMVVMResponse()
        listenerProfile()
        // Login types "2" and "3" hide the change-password row; any other stored value shows it.
        if(AppController.getInstance().getString("login_type")=="2" || AppController.getInstance().getString("login_type")=="3"){
            findViewById<RelativeLayout>(R.id.rl_change_password).visibility=View.GONE
        }else{
            findViewById<RelativeLayout>(R.id.rl_change_password).visibility=View.VISIBLE
        }
    }

    override fun getContentId(): Int {
        return R.layout.activity_settings
    }

    private fun listenerProfile() {
        // When offline, no request is sent and the toggle keeps its default "1" image state.
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.profileApi(mContext)
        } else {
            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
        }
    }

    private fun intiView() {
        // ViewModelProviders.of scopes the view model to this activity, so the same instance and
        // its LiveData survive configuration changes.
        signInViewModel =
            ViewModelProviders.of(mContext).get(SignupViewModel::class.java)
    }

    private fun getMVVMResponse() {
        signInViewModel!!.fatchProfileData()
            .observe(
                mContext,
                Observer<Response<ProfileResponse>> { changePasswordResponse ->
                    if (changePasswordResponse.isSuccessful) {
                        // Only an HTTP success whose body code is "200" updates the toggle; other
                        // body codes are ignored with no message.
                        val response = changePasswordResponse.body()!!
                        if (response.code == "200") {
                            // Stores the server value itself, so a later toggle click sends the
                            // opposite code.
                            isToogle=response.body.data.notificationStatus
                            if (response.body.data.notificationStatus == "1") {
                                findViewById<ImageView>(R.id.iv_notifications_toggle).setImageResource(R.mipmap.toggle_new)
                            } else {
                                findViewById<ImageView>(R.id.iv_notifications_toggle).setImageResource(R.mipmap.toggle_off)}
                        }
                    } else {
                        try {
                            // The error body is parsed as JSON with a "message" field; a parse
                            // failure or a missing field goes to the catch, which shows the
                            // exception text instead.
                            val jsonObject = JSONObject(changePasswordResponse.errorBody()!!.string())
                            CommonMethods.failureMethod(mContext, jsonObject.getString("message"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CommonMethods.failureMethod(mContext, e.localizedMessage)
                        }
                    }
                })

        signInViewModel!!.fatchLogoutData()
            .observe(
                mContext,
                Observer<Response<LogoutResponse>> { changePasswordResponse ->
                    if (changePasswordResponse.isSuccessful) {
                        val response = changePasswordResponse.body()!!
                        if (response.code == "200") {
                            // Stored session data is cleared before navigation, so the next screen
                            // starts with no login state.
                            AppController.getInstance().clearData()
                            val intent = Intent(mContext, SelectUserTypeActivity::class.java)
                            // CLEAR_TASK together with NEW_TASK removes this screen and the ones
                            // under it, so Back cannot return to a logged-in screen.
                            intent.flags =
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                        }
                    } else {
                        try {
                            val jsonObject = JSONObject(changePasswordResponse.errorBody()!!.string())
                            CommonMethods.failureMethod(mContext, jsonObject.getString("message"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CommonMethods.failureMethod(mContext, e.localizedMessage)
                        }
                    }
                })

        signInViewModel!!.fatchNotificationEnableData()
            .observe(
                mContext,
                Observer<Response<NotificationEnableResponse>> { changePasswordResponse ->
                    if (changePasswordResponse.isSuccessful) {
                        val response = changePasswordResponse.body()!!
                        if (response.code == "200") {
                            // Flips the local value instead of reading one from the response, so
                            // it relies on the request having sent the opposite of isToogle, as
                            // onClick does. Example: isToogle "1", a click sends "2", and on
                            // success isToogle becomes "2" and toggle_off is shown.
                            if(isToogle=="1"){
                                isToogle="2"
                                findViewById<ImageView>(R.id.iv_notifications_toggle).setImageResource(R.mipmap.toggle_off)
                            }else if(isToogle=="2"){
                                isToogle="1"
                                findViewById<ImageView>(R.id.iv_notifications_toggle).setImageResource(R.mipmap.toggle_new)
                            }
                            // The success message is shown only for code "200", after the image
                            // has changed.
                            CommonMethods.MaterialToastWithoutImageSucess(mContext,"Status updated successfully")
                        }
                    } else {
                        try {
                            val jsonObject = JSONObject(changePasswordResponse.errorBody()!!.string())
                            CommonMethods.failureMethod(mContext, jsonObject.getString("message"))
                        } catch (e: Exception) {
                            e.printStackTrace()
                            CommonMethods.failureMethod(mContext, e.localizedMessage)
                        }
                    }
                })

            // Any error the view model reports through getException is shown with the same failure
            // style as the HTTP errors above.
            signInViewModel!!.getException().observe(this, Observer<String>{ message ->
                CommonMethods.failureMethod(mContext, message)
            })
        }



    /**
     * status is the value to send, which is the opposite of the current isToogle, not the current
     * value.
     */
    fun notificationEnableApi(status:String){
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.notificationEnableApi(status,mContext)
        } else {
            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
        }
    }

    private fun logoutDailogMethod() {
        logoutDialog = Dialog(mContext, R.style.Theme_Dialog)
        logoutDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        logoutDialog.setContentView(R.layout.logout_alert)
        logoutDialog.window!!.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        logoutDialog.setCancelable(true)
        // Back can close the logout dialog, but touching outside it cannot.
        logoutDialog.setCanceledOnTouchOutside(false)
        logoutDialog.window!!.setGravity(Gravity.CENTER)
        logoutDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        logoutDialog.findViewById<AvenirSemiBoldTextView>(R.id.tv_yes).setOnClickListener {
            // When offline the dialog stays open, so the user can try again without reopening it.
            if (AppController.getInstance().checkIfHasNetwork()) {
                logoutDialog.dismiss()
                // The result comes back through the fatchLogoutData observer, which handles the
                // navigation.
                signInViewModel!!.logoutApi(this)
            } else {
                CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
            }
        }

        logoutDialog.findViewById<AvenirSemiBoldTextView>(R.id.tv_no).setOnClickListener {
            logoutDialog.dismiss()
        }
        logoutDialog.show()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_left -> {
                onLeftIconClick()
            }

            R.id.iv_notifications_toggle -> {
                // Example: the toggle shows on ("1"), so "2" is requested; the observer updates
                // the image only after the server accepts.
                if(isToogle=="1"){
                    notificationEnableApi("2")
                }else if(isToogle=="2"){
                    notificationEnableApi("1")
                }

            }

            R.id.rl_faq -> {
                val intent = Intent(mContext, FAQActivity::class.java)
                startActivity(intent)
            }

            R.id.rl_change_password->{
                val intent = Intent(mContext, ChangePasswordActivity::class.java)
                startActivity(intent)
            }

            R.id.rl_help -> {
                val intent = Intent(mContext, HelpActivity::class.java)
                startActivity(intent)
            }

            R.id.rl_logout -> {
                logoutDailogMethod()
            }
        }
    }
}
