/*
 * Shows a provider settings screen where each row opens another screen and one image acts as a
 * notifications on/off toggle. onCreate wires every row to onClick, obtains the view model,
 * attaches observers for the profile, notification-update and exception streams, and only then
 * asks for the profile. The profile reply seeds isToogle. A toggle click reads isToogle to choose
 * the status to send, and a successful update reply flips it. intiView must run before
 * getMVVMResponse and listenerProfile, since both dereference signInViewModel with !!.
 */
package com.prilatec.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.NotificationEnableResponse
import com.prilatec.utils.mvvm.response.ProfileResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

import java.io.IOException

import org.json.JSONObject

import retrofit2.Response

class ProviderSettingsActivity : BaseActivity(), View.OnClickListener {

    /**
     * Holds this activity so the observer lambdas and click handler can pass it as the context for
     * toasts, intents and API calls.
     */
    lateinit var mContext: ProviderSettingsActivity
    var signInViewModel: SignupViewModel? = null
    /**
     * Notification state as a string: "1" means on (toggle_new image) and "2" means off
     * (toggle_off image). It stays "0" until a profile reply arrives. With any value other than
     * "1" or "2", toggle clicks send nothing and update replies flip nothing.
     */
    private var isToogle = "0"



    override fun getContentId(): Int = R.layout.activity_provider_settings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this@ProviderSettingsActivity

        (findViewById<View>(R.id.toolbar_text) as AvenirSemiBoldTextView).text =
            getString(R.string.settings)

        (findViewById<View>(R.id.iv_left) as ImageView).setOnClickListener(mContext)
        (findViewById<View>(R.id.rl_faq) as RelativeLayout).setOnClickListener(mContext)
        (findViewById<View>(R.id.rl_change_password) as RelativeLayout).setOnClickListener(
            mContext
        )
        (findViewById<View>(R.id.rl_about_us) as RelativeLayout).setOnClickListener(mContext)
        (findViewById<View>(R.id.rl_contact_us) as RelativeLayout).setOnClickListener(mContext)
        (findViewById<View>(R.id.rl_terms) as RelativeLayout).setOnClickListener(mContext)
        (findViewById<View>(R.id.rl_privacy) as RelativeLayout).setOnClickListener(mContext)
        (findViewById<View>(R.id.rl_disclaimer) as RelativeLayout).setOnClickListener(mContext)
        (findViewById<View>(R.id.iv_notifications_toggle) as ImageView).setOnClickListener(mContext)

        // The observers are attached before the profile request is sent, so its reply has a
        // listener waiting.
        intiView()
        getMVVMResponse()
        listenerProfile()

        // Both branches set GONE, so the change-password row is hidden whatever login_type holds.
        if (AppController.getInstance().getString("login_type") != "2" && AppController.getInstance().getString("login_type") != "3") {
            (findViewById<View>(R.id.rl_change_password) as RelativeLayout).visibility =
                View.GONE
        } else {
            (findViewById<View>(R.id.rl_change_password) as RelativeLayout).visibility =
                View.GONE
        }
    }

    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this)[SignupViewModel::class.java]
    }

    private fun getMVVMResponse() {
        // Only a successful response whose code is "200" updates the toggle; other codes are
        // ignored without a message. For example, notificationStatus "1" sets isToogle to "1" and
        // shows toggle_new, while "2" sets "2" and shows toggle_off.
        signInViewModel!!.fatchProfileData()
            .observe(this, Observer { response: Response<ProfileResponse?>? ->
                if (response!!.isSuccessful) {
                    val getResultsPojo = response.body()
                    if (getResultsPojo!!.code == "200") {
                        isToogle = getResultsPojo.body.data.notificationStatus
                        if (getResultsPojo.body.data.notificationStatus == "1") {
                            findViewById<ImageView>(R.id.iv_notifications_toggle).setImageResource(R.mipmap.toggle_new)
                        } else {
                            findViewById<ImageView>(R.id.iv_notifications_toggle).setImageResource(R.mipmap.toggle_off)
                        }
                    }
                } else {
                    try {
                        // A failed response is expected to carry a JSON body with a "message"
                        // field. A body that is not JSON, or has no such field, throws
                        // JSONException, which the broad catch below shows as a failure.
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        CommonMethods.failureMethod(mContext, jsonObject.getString("message") ?: "")
                    } catch (e: IOException) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(mContext, e.localizedMessage)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(mContext, e.localizedMessage)
                    }
                }
            })

        // The new state is derived by flipping the local isToogle, not from the reply body. For
        // example, with isToogle "1" a click sends "2", and a "200" reply sets isToogle to "2" and
        // shows toggle_off. The success toast appears on any "200" reply, even when isToogle was
        // neither "1" nor "2".
        signInViewModel!!.fatchNotificationEnableData()
            .observe(this, Observer { response: Response<NotificationEnableResponse>? ->
                if (response!!.isSuccessful) {
                    val getResultsPojo = response.body()
                    if (getResultsPojo!!.code == "200") {
                        if (isToogle == "1") {
                            isToogle = "2"
                            findViewById<ImageView>(R.id.iv_notifications_toggle).setImageResource(R.mipmap.toggle_off)
                        } else if (isToogle == "2") {
                            isToogle = "1"
                            findViewById<ImageView>(R.id.iv_notifications_toggle).setImageResource(R.mipmap.toggle_new)
                        }
                        CommonMethods.MaterialToastWithoutImageSucess(
                            mContext,
                            "Status updated successfully"
                        )
                    }
                } else {
                    // Same error-body handling as the profile observer, but every failure,
                    // including a missing "message", goes to the single broad catch.
                    try {
                        val jsonObject = JSONObject(response.errorBody()!!.string())
                        CommonMethods.failureMethod(mContext, jsonObject.getString("message"))
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(mContext, e.localizedMessage)
                    }
                }
            })
        // Errors the view model publishes as plain strings are shown through the same failure
        // message as HTTP errors.
        signInViewModel!!.getException().observe(this, Observer { s: String ->
            CommonMethods.failureMethod(
                mContext,
                s
            )
        })
    }

    /**
     * The network check runs before any request. When offline, only the no_internet message is
     * shown and isToogle stays unchanged.
     */
    fun notificationEnableApi(status: String) {
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.notificationEnableApi(status, mContext)
        } else {
            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
        }
    }


    /**
     * v is only ever one of the views registered in onCreate, so the !! relies on the framework
     * passing the clicked view.
     */
    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_left -> onLeftIconClick()
            R.id.rl_faq -> startActivity(Intent(mContext, FAQActivity::class.java))
            R.id.rl_change_password -> startActivity(
                Intent(
                    mContext,
                    ProviderChangePasswordActivity::class.java
                )
            )
            R.id.rl_about_us -> startActivity(Intent(mContext, AboutUsActivity::class.java))
            R.id.rl_terms -> startActivity(
                Intent(
                    mContext,
                    TermsConditionsActivity::class.java
                )
            )
            R.id.rl_privacy -> startActivity(
                Intent(
                    mContext,
                    PrivacyPolicyActivity::class.java
                )
            )
            R.id.rl_disclaimer -> startActivity(
                Intent(
                    mContext,
                    DisclaimerActivity::class.java
                )
            )
            R.id.rl_contact_us -> startActivity(Intent(mContext, ContactActivity::class.java))

            // Sends the opposite of the current state. isToogle changes only when the update
            // observer sees a "200" reply, not at click time.
            R.id.iv_notifications_toggle -> {
                if (isToogle == "1") {
                    notificationEnableApi("2")
                } else if (isToogle == "2") {
                    notificationEnableApi("1")
                }
            }
        }
    }

    /**
     * Only starts the profile request; its result reaches the fatchProfileData observer attached
     * in getMVVMResponse.
     */
    private fun listenerProfile() {
        signInViewModel!!.profileApi(mContext)
    }
}
