/*
 * Shows the signed-in provider's profile from one of two sources, chosen by the stored
 * "user_type". For "2", onCreate creates a SignupViewModel whose LiveData fills the views through
 * setMarketData. Otherwise GetProfileApiImple fetches ProfileData, saves identity fields to
 * preferences and fills the views through setData. ongetProfile picks the path by whether
 * signInViewModel is set, so getMVVMResponse must run before the first ongetProfile call. Both
 * onCreate and onResume call ongetProfile, so opening the screen requests the profile twice; an
 * expired token on the second path leads to refreshToken, which saves new tokens and retries.
 */
package com.prilatec.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.GetProfileApiImple
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.prilatec.R
import com.prilatec.adapters.PhotoAdapterForProviderProfile
import com.prilatec.adapters.WorkingDayAdapter
import com.prilatec.base.BaseActivity
import com.prilatec.models.ProfileData
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.ProfileResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import de.hdodenhof.circleimageview.CircleImageView

class ProviderProfileActivity : BaseActivity(), View.OnClickListener {

    override fun getContentId(): Int {
        return R.layout.activity_provider_profile
    }

    /**
     * Set first thing in onCreate; used as click listener, Intent context and toast context.
     */
    lateinit var mContext: ProviderProfileActivity
    /** Set for a marketplace provider (user_type "2"), whose profile comes from get_profile. */
    private var signInViewModel: SignupViewModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mContext = this
        // Must come before ongetProfile so the view model already exists when the fetch path is
        // chosen.
        if (AppController.getInstance().getString("user_type") == "2") getMVVMResponse()
        findViewById<AvenirRegularButton>(R.id.btn_edit_profile).setOnClickListener(mContext)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener(mContext)
        ongetProfile()
        // Draw the layout behind a transparent status bar
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        // Clearing FLAG_TRANSLUCENT_STATUS lets the statusBarColor set on the next line take
        // effect.
        setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
        window.statusBarColor = Color.TRANSPARENT
    }


    /**
     * Sets or clears the given bits in the window's layout-param flags, then assigns the
     * attributes back so the window applies them. For example, flags 0b0110 with bits 0b0100 and
     * on false gives 0b0010.
     */
    fun setWindowFlag(
        activity: Activity,
        bits: Int,
        on: Boolean
    ) {
        val win = activity.window
        val winParams = win.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        win.attributes = winParams
    }


    fun ongetProfile() {
        // With the view model present, the request goes through profileApi and the result arrives
        // in the observer set up by getMVVMResponse; the return skips the GetProfileApiImple path.
        if (signInViewModel != null) return signInViewModel!!.profileApi(mContext)
        GetProfileApiImple(this).getProfile(
            object : GetProfileApiImple.getProfileResponseListener {
                override fun showLoading() {
                    showProgressDialog()
                }

                override fun hideLoading() {
                    hideProgressDialog()
                }


                // refreshToken calls ongetProfile again on success, so each expired-token reply
                // leads to one refresh and one retry.
                override fun onRefrshToken() {
                    refreshToken()
                }

                // Stores name, uid, uuid and picture in HelperPreferences, and stores uid in
                // AppController under "USerID" as well, before filling the views.
                override fun onSuccess(resultBody: ProfileData) {
                    HelperPreferences.get(applicationContext)
                        .saveUserName(resultBody.field_full_name)
                    HelperPreferences.get(applicationContext)
                        .saveUserId(resultBody.uid)

                    AppController.getInstance().setString("USerID", resultBody.uid)

                    HelperPreferences.get(applicationContext)
                        .saveUDDID(resultBody.uuid)
                    HelperPreferences.get(applicationContext)
                        .saveUserPic(resultBody.user_picture)
                    setData(resultBody)
                }

                override fun onFailure(failureMessage: String?) {
                    showErrorToast(failureMessage!!)

                }

                override fun onNetworkError() {
                    showSuccessToast("Internet Error")

                }

                override fun onOtherError(errorMessage: String?) {
                    showSuccessToast(errorMessage!!)
                }
            }
        )
    }


    fun refreshToken() {
        RefreshTokenApiImple(this).refreshToken(
            object : RefreshTokenApiImple.onLoginResponseListener {
                // Both loading callbacks are empty, so no progress dialog appears during the
                // refresh.
                override fun showLoading() {
                }

                override fun hideLoading() {
                }

                override fun onSuccess(resultBody: LoginResponseModel?) {
                    HelperPreferences.get(applicationContext)
                        .save_access_token(resultBody!!.accessToken)
                    HelperPreferences.get(applicationContext)
                        .save_refresh_token(resultBody.refreshToken)
                    // Retries the profile fetch with the tokens just saved.
                    ongetProfile()
                }

                override fun onFailure(failureMessage: String?) {
                    showErrorToast(failureMessage.orEmpty())
                }

                override fun onNetworkError() {
                    showErrorToast("Internet Error")
                }

                override fun onOtherError(errorMessage: String?) {
                    showErrorToast(errorMessage.orEmpty())
                }
            })
    }

    private fun setData(data: ProfileData) {
        // Any exception while binding is printed and swallowed, and views set before it keep their
        // new values.
        try {
            Glide.with(this)
                .load(data.user_picture)
                .into(findViewById<RoundedImageView>(R.id.iv_profile_pic))
            Glide.with(this)
                .load(data.user_picture)
                .into(findViewById<CircleImageView>(R.id.iv_user_pic))
            findViewById<AvenirSemiBoldTextView>(R.id.tv_name).text = data.field_full_name
            findViewById<AvenirSemiBoldTextView>(R.id.tv_bio_desc).text = data.field_bio
            findViewById<AvenirSemiBoldTextView>(R.id.tv_email_value).text = data.email
            findViewById<AvenirSemiBoldTextView>(R.id.tv_phone_value).text = data.field_mobile_no
            findViewById<AvenirSemiBoldTextView>(R.id.tv_city_value).text = data.field_city
            findViewById<AvenirSemiBoldTextView>(R.id.tv_occupation_value).text = data.field_occupation
            // On this path the working-days label shows field_hourly_rate; on the marketplace path
            // it shows price.
            findViewById<AvenirSemiBoldTextView>(R.id.tvWorkingDaysValue).text = data.field_hourly_rate
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /** The marketplace profile: the account, the service profile, working days and portfolio images. */
    private fun getMVVMResponse() {
        signInViewModel = ViewModelProviders.of(this)[SignupViewModel::class.java]
        // Only an HTTP success whose body code is "200" updates the views; other replies are
        // ignored here, and exceptions reach the second observer as failure toasts.
        signInViewModel!!.fatchProfileData().observe(this, Observer { response ->
            if (response.isSuccessful && response.body()!!.code == "200") setMarketData(response.body()!!.body.data)
        })
        signInViewModel!!.exception.observe(this, Observer { CommonMethods.failureMethod(mContext, it) })
    }

    private fun setMarketData(data: ProfileResponse.Data) {
        Glide.with(this).load(data.profileImage).into(findViewById<RoundedImageView>(R.id.iv_profile_pic))
        Glide.with(this).load(data.profileImage).into(findViewById<CircleImageView>(R.id.iv_user_pic))
        findViewById<AvenirSemiBoldTextView>(R.id.tv_name).text = data.username
        findViewById<AvenirSemiBoldTextView>(R.id.tv_bio_desc).text = data.bio
        findViewById<AvenirSemiBoldTextView>(R.id.tv_email_value).text = data.email
        // Joins "+", country code and number with no separator; countryCode "44" and phone
        // "7700900000" give "+447700900000".
        findViewById<AvenirSemiBoldTextView>(R.id.tv_phone_value).text = "+" + data.countryCode + data.phone
        findViewById<AvenirSemiBoldTextView>(R.id.tv_city_value).text = data.city
        findViewById<AvenirSemiBoldTextView>(R.id.tv_occupation_value).text = data.category
        findViewById<AvenirSemiBoldTextView>(R.id.tvWorkingDaysValue).text = data.price
        // Splits on commas with no trimming; "Mon,Tue" gives two entries, while "Mon, Tue" keeps a
        // leading space in " Tue".
        findViewById<RecyclerView>(R.id.rv_working_days).adapter = WorkingDayAdapter(this, data.workingday.split(","))
        findViewById<RecyclerView>(R.id.rv_portfolio).adapter = PhotoAdapterForProviderProfile(this, data.portfolio)
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        // Finishes the activity after the default back handling.
        finish()
    }

    override fun onResume() {
        super.onResume()
        // Fetches the profile again each time the screen returns to the foreground, for example
        // after ProviderEditProfileActivity closes, so edits show up.
        ongetProfile()
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.btn_edit_profile -> {
                startActivity(
                    Intent(
                        mContext, ProviderEditProfileActivity::class.java
                    )
                )
            }

            R.id.iv_left -> {
                onLeftIconClick()
            }

            // The back icon finishes directly, without going through onBackPressed.
            R.id.iv_back -> {
                finish()
            }
        }
    }
}
