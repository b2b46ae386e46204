/*
 * Verifies a one-time password for an account passed in the intent by sign-up, login or social
 * login. onCreate copies the account fields out of whichever response arrived. It then registers
 * observers on the SignupViewModel's send, verify and exception LiveData and triggers the first
 * send. The resend link sends again with isShow set. The submit button checks pin length and
 * network before calling the verify API. On a code of 200, the verify observer writes the session
 * fields to AppController and restarts the task at the next screen. goHome and isShow are string
 * flags shared between onCreate, the click handlers and the observers.
 */
package com.prilatec.activities

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.goodiebag.pinview.Pinview
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.LoginResponse
import com.prilatec.utils.mvvm.response.OtpVerifyResponse
import com.prilatec.utils.mvvm.response.SendOtpResponse
import com.prilatec.utils.mvvm.response.SocialLoginResponse
import com.prilatec.utils.mvvm.response.UserSignUpResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods

import org.json.JSONObject

/**
 * Screen that sends an OTP for the account passed in the intent, verifies what the user enters,
 * and on success stores the session and opens MainActivity (AddProfileActivity after a provider's sign-up).
 */
class OTPActivity : BaseActivity(),View.OnClickListener
{
    override fun getContentId(): Int {
        return R.layout.activity_otp
    }

    // Created in intiView, and every later !! on it depends on intiView having run first in
    // onCreate.
    var signInViewModel: SignupViewModel? = null

    lateinit var mContext:OTPActivity

     // Its value is sent to the verify API, and it is cleared after each successful send.
     var otpPin: Pinview?=null

    // Only the property matching the intent extra is initialized, so reading either of the other
    // two throws UninitializedPropertyAccessException.
    lateinit var userSignUpResponse: UserSignUpResponse
    lateinit var loginResponse: LoginResponse
    lateinit var socialLoginModel: SocialLoginResponse
    // Copied from the response body in onCreate. authKey goes with both the send and verify calls,
    // and these values are written to AppController after verification.
    var authKey = ""
    var userId = ""
    var name = ""
    var profileImage =""
    var email = ""
    var countryCode = ""
    var phone = ""
    var isLocationPermission = ""
    var userType = ""
    var loginType = ""

    // Set to "true" only by resend taps, so the send observer shows its toast on resends but not
    // on the automatic first send.
    var isShow = "false"
    // Set to "false" on the sign-up path and "true" for login and social login. The verify
    // observer combines it with userType to choose the next screen.
    var goHome = "false"
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        mContext = this
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.verification)
        findViewById<AvenirRegularButton>(R.id.btn_submit_otp).setOnClickListener(mContext)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(mContext)

        otpPin = findViewById<Pinview>(R.id.otpPin)

        // Extras are checked in this order and the first one present wins. If none is present,
        // every account field keeps its initial value.
        if(intent.getSerializableExtra("signUpModel")!=null)
        {
            goHome = "false"


            userSignUpResponse = intent.getSerializableExtra("signUpModel") as UserSignUpResponse
            authKey = userSignUpResponse.body.authKey
            userId = userSignUpResponse.body.id
            name = userSignUpResponse.body.username
            profileImage = userSignUpResponse.body.profileImage
            email = userSignUpResponse.body.email
            countryCode = userSignUpResponse.body.countryCode
            phone = userSignUpResponse.body.phone
            isLocationPermission = userSignUpResponse.body.locationPermission
            userType = userSignUpResponse.body.usertype
            loginType = userSignUpResponse.body.loginType
            Log.e("userId", userSignUpResponse.body.id)

        }
        else if(intent.getSerializableExtra("loginModel")!=null)
        {
            goHome = "true"

            loginResponse = intent.getSerializableExtra("loginModel") as LoginResponse
            authKey = loginResponse.body.authKey
            userId = loginResponse.body.id
            name = loginResponse.body.username
            profileImage = loginResponse.body.profileImage
            email = loginResponse.body.email
            countryCode = loginResponse.body.countryCode
            phone = loginResponse.body.phone
            isLocationPermission = loginResponse.body.locationPermission
            userType = loginResponse.body.usertype
            loginType = loginResponse.body.loginType
            Log.e("userId", loginResponse.body.id)
        }
        else if(intent.getSerializableExtra("socialLoginModel")!=null)
        {
            goHome = "true"

            socialLoginModel = intent.getSerializableExtra("socialLoginModel") as SocialLoginResponse
            authKey = socialLoginModel.body.authKey
            userId = socialLoginModel.body.id
            name = socialLoginModel.body.username
            profileImage = socialLoginModel.body.profileImage
            email = socialLoginModel.body.email
            countryCode = socialLoginModel.body.countryCode
            phone = socialLoginModel.body.phone
            isLocationPermission = socialLoginModel.body.locationPermission
            userType = socialLoginModel.body.usertype
            loginType = socialLoginModel.body.loginType
            Log.e("userId", socialLoginModel.body.id)

        }
        // The view model must exist before getMVVMResponse dereferences it, and the observers are
        // attached before the first send is triggered.
        intiView()
        getMVVMResponse()

        // Keeps the automatic first send silent.
        isShow ="false"
        listenersSendOtp()

        // Sets isShow before sending, so a successful response shows a confirmation toast.
        findViewById<AvenirSemiBoldTextView>(R.id.tv_resend_otp).setOnClickListener {
            isShow = "true"

            listenersSendOtp()
        }
    }



    private fun intiView()
    {
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
    }

    private fun getMVVMResponse()
    {
        // Only a successful response whose body code is "200" stores the session and navigates. A
        // successful response with any other code shows nothing.
        signInViewModel!!.fatchOtpVerifyData().observe(this, Observer { response ->

            if (response.isSuccessful)
            {
                val signUpModel: OtpVerifyResponse? =response.body()

                if (signUpModel!!.code == "200")
                {
                    CommonMethods.MaterialToastWithoutImageSucess(
                        mContext,
                        "Account verify successfully"
                    )
                    // Persists the fields copied in onCreate, and name is stored under the key
                    // USerID.
                    AppController.getInstance().setString("userId",userId)
                    AppController.getInstance().setString("USerID",name)
                    AppController.getInstance().setString("profileImage",profileImage)
                    AppController.getInstance().setString("auth_key",authKey)
                    AppController.getInstance().setString("user_type",userType)
                    AppController.getInstance().setString("login_type",loginType)

                    // CLEAR_TASK with NEW_TASK removes this screen and everything under it, so
                    // Back cannot return to OTP entry.
                    // A provider who has just signed up adds the service profile first.
                    startActivity(Intent(
                        this,
                        if (goHome == "false" && userType == "2") AddProfileActivity::class.java else MainActivity::class.java
                    ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK))

                }
            }
            else
            {
                // For a non-2xx response, the error body is parsed as JSON and its "message" is
                // shown. If the body is null, is not JSON, or lacks "message", the exception's
                // localized message is shown instead.
                try {
                    val obj = JSONObject(response.errorBody()!!.string())
                    Log.e("responseError", obj.toString());
                    val message = obj.getString("message")
                    CommonMethods.failureMethod(mContext, message)

                } catch (e: Exception) {
                    e.printStackTrace()
                    CommonMethods.failureMethod(mContext, e.localizedMessage)
                }


            }
        })

        // On code "200", the toast appears only for resends. Any digits already typed are cleared,
        // so the new code is entered into an empty pin.
        signInViewModel!!.fatchSendOtpData().observe(this, Observer { response ->
            if (response.isSuccessful)
            {
                val signUpModel: SendOtpResponse? =response.body()

                if (signUpModel!!.code == "200")
                {
                    if(isShow == "true") {
                        CommonMethods.MaterialToastWithoutImageSucess(
                            mContext,
                            "Phone check your email"
                        )
                    }

                    if(otpPin!!.value.length!=0)
                    {
                        otpPin!!.clearValue()
                    }
                }
            }
            else
            {
                // Uses the same error-body handling as the verify observer: show "message", or the
                // exception text if parsing fails.
                try {
                    val obj = JSONObject(response.errorBody()!!.string())
                    Log.e("responseError", obj.toString());
                    val message = obj.getString("message")
                    CommonMethods.failureMethod(mContext, message)

                } catch (e: Exception) {
                    e.printStackTrace()
                    CommonMethods.failureMethod(mContext, e.localizedMessage)
                }


            }
        })
        // Failures that the view model reports through its exception LiveData are shown as failure
        // messages, separate from HTTP error bodies.
        signInViewModel!!.exception.observe(this, Observer { errorMessage ->
            CommonMethods.failureMethod(mContext, errorMessage)
        })
    }

    override fun onClick(v: View?)
    {
        // Only the submit button and the back icon are registered with this listener in onCreate.
        when (v!!.id)
        {
            com.app.workforce7.R.id.btn_submit_otp ->
            {

                // Entries shorter than four characters are rejected locally with no network call.
                // For example, a 3-digit entry shows "Please enter OTP".
                if(otpPin!!.value.length >= 4)
                {
                    if(AppController.getInstance().checkIfHasNetwork())
                    {
                        listenersVerifyPhone()
                    }
                    else
                    {
                        CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
                    }

                }
                else
                {
                    CommonMethods.failureMethod(mContext, "Please enter OTP")
                }

            }
            com.app.workforce7.R.id.iv_left ->
            {
                onLeftIconClick()
            }

        }
    }

    // Sends the pin's current value together with authKey. The result arrives through the verify
    // observer registered in getMVVMResponse.
    private fun listenersVerifyPhone()
    {
        if(AppController.getInstance().checkIfHasNetwork())
        {
            signInViewModel!!.otpVerifyApi(otpPin!!.value,authKey,mContext)
        }
        else
        {
            CommonMethods.MaterialToastError(mContext, getString(R.string.no_internet))
        }
    }

    // Requests a new OTP for authKey and is used for both the first send and each resend. The
    // result arrives through the send-OTP observer, which reads isShow at that time.
    private fun listenersSendOtp()
    {
        if(AppController.getInstance().checkIfHasNetwork())
        {
            signInViewModel!!.sendOtpApi(authKey,mContext)
        }
        else
        {
            CommonMethods.MaterialToastError(mContext, getString(R.string.no_internet))
        }
    }
}
