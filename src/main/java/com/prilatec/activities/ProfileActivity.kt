/*
 * Shows a user's profile: name, phone, email, avatar and a location-permission toggle image, all
 * filled in from a profile response fetched through SignupViewModel. onCreate binds the views and
 * registers the observers once, while onResume issues the request. Because of this split, the data
 * is reloaded every time the screen comes back to the foreground. A successful response flows
 * through setUpData, and both HTTP errors and view-model exception strings end in
 * CommonMethods.failureMethod.
 */
package com.prilatec.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.prilatec.R
import com.prilatec.base.BaseActivity
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.ProfileResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods


import org.json.JSONObject

import retrofit2.Response

class ProfileActivity  : BaseActivity() , View.OnClickListener {
    /**
     * These views are bound in onCreate; setUpData writes to them only after a response arrives,
     * so they are always set by then.
     */
    lateinit var iv_toggle:ImageView
    lateinit var ivProfile: ImageView
    lateinit var tv_name: TextView

    var signInViewModel: SignupViewModel? = null
    override fun getContentId(): Int {
        return R.layout.activity_profile
    }

    lateinit var mContext: ProfileActivity
    /**
     * Observers are registered here, but no request is made. onResume, which always follows
     * onCreate, triggers the first load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mContext = this@ProfileActivity
        iv_toggle = findViewById(R.id.iv_toggle)
        ivProfile = findViewById(R.id.ivProfile)
        tv_name = findViewById(R.id.tv_name)
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.profile)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
        findViewById<AvenirRegularButton>(R.id.btn_edit_profile).setOnClickListener(this)
        intiView()
        getMVVMResponse()
    }

    /**
     * When offline, this reports through failureMethod rather than a toast. The profile arrives
     * later via the observer from getMVVMResponse, not as a return value.
     */
    private fun listenerProfile() {
        val hasNetwork = AppController.getInstance().checkIfHasNetwork()
        if (hasNetwork) {
            signInViewModel!!.profileApi(mContext!!)
        } else {
            CommonMethods.failureMethod(
                mContext,
                getString(R.string.no_internet)
            )
        }
    }

    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this).get(
            SignupViewModel::class.java
        )
    }

    /**
     * A response updates the screen only when the HTTP status is 2xx and the body's code is "200";
     * any other 2xx code is ignored silently. A non-2xx response shows the "message" field of the
     * JSON error body, or the exception text if that body is absent or cannot be parsed.
     */
    private fun getMVVMResponse() {
        signInViewModel!!.fatchProfileData().observe(this,
            androidx.lifecycle.Observer<Response<ProfileResponse>> { changePasswordResponse ->
                if (changePasswordResponse.isSuccessful()) {  //code 200 to 299
                    val response = changePasswordResponse.body()!!
                    if (response.code == "200") {
                        setUpData(response)
                    }
                } else {
                    try {
                        val jsonObject =
                            JSONObject(changePasswordResponse.errorBody()!!.string())

                        val message: String = jsonObject.getString("message")
                        CommonMethods.failureMethod(mContext, message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(mContext, e.localizedMessage)

                    }
                }
            })
        signInViewModel!!.exception.observe(this,
            androidx.lifecycle.Observer<String> { error ->
                CommonMethods.failureMethod(mContext, error)
            })
    }

    fun setUpData(changePasswordResponse: ProfileResponse) {
        tv_name.text = changePasswordResponse.body.data.username
        // The phone line is "+" followed by countryCode and phone with no separator, so
        // countryCode "44" and phone "7700900123" give "+447700900123".
        findViewById<AvenirSemiBoldTextView>(R.id.tv_phone).text = "+"+changePasswordResponse.body.data.countryCode+changePasswordResponse.body.data.phone
        findViewById<AvenirSemiBoldTextView>(R.id.tv_email).text = changePasswordResponse.body.data.email
        var stringImage = changePasswordResponse.body.data.profileImage
        // Any value containing "http" is loaded unchanged as a URL. Anything else, say
        // "avatar.jpg", is treated as a file name and appended to the upload folder address. In
        // both cases the placeholder shows while loading and if loading fails.
        if(stringImage.contains("http")) {
            Glide.with(
                mContext
            )
                .load(changePasswordResponse.body.data.profileImage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(ivProfile)
        }
        else
        {
            // A bare file name is resolved against the server's upload folder
            Glide.with(
                mContext
            )
                .load("http://203.0.113.10:4777/images/uploads/"+changePasswordResponse.body.data.profileImage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(ivProfile)
        }

        // Only the string "1" selects the on image; "0", an empty string or any other value shows
        // toggle_off.
        if(changePasswordResponse.body.data.locationPermission.equals("1"))
        {
            iv_toggle.setImageResource( R.mipmap.toggle_new)
        }
        else
        {
            iv_toggle.setImageResource( R.mipmap.toggle_off)
        }

    }

    /**
     * Requesting here rather than in onCreate refreshes the profile each time the activity
     * resumes, so changes made in EditProfileActivity appear on return.
     */
    override fun onResume() {
        super.onResume()
        listenerProfile()
    }

    /**
     * Edit starts EditProfileActivity without finishing this one, so going back returns here and
     * onResume reloads the profile. The left icon uses the inherited onLeftIconClick.
     */
    override fun onClick(p0: View) {
        when (p0.getId()) {
            R.id.btn_edit_profile -> {
                val intent1 = Intent(mContext, EditProfileActivity::class.java)
                startActivity(intent1)
            }
            R.id.iv_left-> {
                onLeftIconClick()
            }
        }
    }
}
