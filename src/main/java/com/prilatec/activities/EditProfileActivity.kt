/*
 * Loads the signed-in user's profile into an edit form, lets the user change it, and sends the
 * changes back through SignupViewModel. onCreate wires the click handlers, gets the view model,
 * registers observers on its LiveData, and then asks for the current profile. The profile reply
 * fills the fields through setUpData. The inherited image-picker and location callbacks update
 * selectedImage and the coordinates. The fields countryCode, latitude, longitude, address, city,
 * isToogle and selectedImage are written by these paths and read together when the form is saved.
 * A successful save stores the username and image in AppController and leaves the screen.
 */
package com.prilatec.activities

import android.app.AlertDialog
import android.location.Address
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.rilixtech.widget.countrycodepicker.CountryCodePicker
import com.prilatec.R
import com.prilatec.utils.mvvm.response.ProfileResponse
import com.prilatec.utils.mvvm.response.UserEditProfileResponse
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import com.prilatec.utils.others.ImagePickerUtility

import java.util.Locale

import kotlinx.android.synthetic.main.activity_editprofile.*

import org.json.JSONObject

import retrofit2.Response

class EditProfileActivity : ImagePickerUtility(), View.OnClickListener {
    lateinit var mContext: EditProfileActivity
    /**
     * Stays empty until the picker returns a path, and is sent to userEditProfileApi as it is, so
     * a save without a new picture sends an empty string.
     */
    var selectedImage: String = ""
    lateinit var iv_profile_pic: ImageView
    lateinit var iv_location_toggle: ImageView
    /**
     * Holds "1" when location sharing is on and "0" when it is off. setUpData overwrites it with
     * the server's locationPermission, the toggle click flips it, and the save request sends it.
     */
    var isToogle: String = "1"

    /**
     * The picker listener stores this with a leading plus, for example "+91". setUpData stores the
     * server's value instead, and that value is parsed with toInt before it is given to the
     * picker.
     */
    var countryCode: String = "+1"
    /**
     * These four hold the server values after setUpData, are replaced by onLocationGet and
     * completeAddress, and are sent with every save.
     */
    var latitude: String = ""
    var longitude: String = ""
    var address: String = ""
    var city: String = ""
    override fun getContentId(): Int {
        return R.layout.activity_editprofile
    }

    override fun onPermissionGranted() {
    }

    override fun selectedImage(imagePath: String?) {
        // The path is asserted non-null, so a null from the picker throws here. Otherwise the new
        // image is shown as a preview before it is uploaded on save.
        selectedImage = imagePath!!
        Log.e("imagePath", imagePath)
        Glide.with(mContext)
            .load(selectedImage)
            .placeholder(R.drawable.ic_image_placeholder)
            .error(R.drawable.ic_image_placeholder)
            .into(iv_profile_pic)
    }

    var signInViewModel: SignupViewModel? = null
    override fun onLocationGet(latitudes: String?, longitudes: String?) {
        latitude = latitudes!!
        longitude = longitudes!!
        // The progress shown here is hidden by completeAddress on both its success and exception
        // paths.
        CommonMethods.showProgress(mContext)
        completeAddress()
    }

    // Reverse-geocodes the current coordinates into address and city
    fun completeAddress() {
        var address1: List<Address>? = null
        try {
            val geocoder = Geocoder(mContext, Locale.getDefault())
            address1 = geocoder.getFromLocation(
                latitude.toDouble(), longitude.toDouble(), 1
            )
            // Activity.runOnUiThread runs the block at once on the main thread but posts it from
            // any other thread. In the posted case, the Log below can print the address and city
            // from before this update.
            runOnUiThread {
                CommonMethods.hideProgress()

                if (!address1.isNullOrEmpty()) {

                    address = address1!![0].getAddressLine(0)
                    // locality can be null for some results, so city falls back to an empty string
                    // rather than keeping the old city.
                    city = address1!![0].locality ?: ""
                }

            }
            Log.e("cityAddress", city + "," + address)

        } catch (e: Exception) {
            CommonMethods.hideProgress()

            Log.e("cityAddress", e.localizedMessage)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            com.app.workforce7.R.id.iv_left -> onLeftIconClick()
            R.id.iv_location_toggle -> {
                // Turning the toggle on starts the inherited location permission check. Turning it
                // off only changes the flag and icon, so the stored coordinates and address are
                // still sent on save.
                if (isToogle.equals("0")) {
                    checkPermissionLocation()
                    iv_location_toggle.setImageResource(R.mipmap.toggle_new)
                    isToogle = "1"
                } else {
                    iv_location_toggle.setImageResource(R.mipmap.toggle_off)
                    isToogle = "0"

                }

            }

            com.app.workforce7.R.id.btn_edit_profile_save -> {
                // The checks run in order and only the first failure is shown. For example, name
                // "Ann" with phone "12345" reports the 10-digit message. Length counts the trimmed
                // characters, so any ten characters pass.
                if (et_name.text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext, "Please enter name")
                } else if (et_phone.text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext, "Please enter phone")
                } else if (et_phone.text.toString().trim().length < 10) {
                    CommonMethods.failureMethod(mContext, "Phone number cannot be less than 10 digit")

                } else if (tv_email.text.toString().trim().isEmpty()) {
                    CommonMethods.failureMethod(mContext, "Please enter email")
                } else if (!CommonMethods.isValidEmail(tv_email.text.toString().trim())) {
                    CommonMethods.failureMethod(mContext, "Invalid email address")
                } else {
                    // The request is only made when a network is present. Its result arrives
                    // through the fatchUserEditProfileData observer.
                    if (AppController.getInstance().checkIfHasNetwork()) {
                        signInViewModel!!.userEditProfileApi(
                            et_name.text.toString().trim(),
                            tv_email.text.toString().trim(),
                            countryCode, et_phone.text.toString().trim(),
                            selectedImage,
                            city,
                            address,
                            latitude,
                            longitude,
                            isToogle,
                            mContext
                        )


                    } else {
                        CommonMethods.failureMethod(mContext, getString(R.string.no_internet))

                    }
                }
            }

            com.app.workforce7.R.id.iv_camera -> {
                ImagePickers(mContext)
            }
            com.app.workforce7.R.id.tvDeleteAccount -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Delete Account")
                builder.setMessage("Are you sure you want to delete account?")
                builder.setPositiveButton("Yes") { dialog, which ->
                    dialog.dismiss()
                    // The network check runs only after the user confirms with Yes. The reply is
                    // handled by the deleteAccount observer.
                    if (AppController.getInstance().checkIfHasNetwork()) {
                        signInViewModel!!.DeleteAccountApi(mContext)

                    } else {
                        CommonMethods.failureMethod(mContext, getString(R.string.no_internet))

                    }

                }

                builder.setNegativeButton("No") { dialog, which ->
                    dialog.dismiss()
                }
                val dialog: AlertDialog = builder.create()
                dialog.show()
            }
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // mContext is set first because the listeners, observers and CommonMethods calls below all
        // use it.
        mContext = this@EditProfileActivity
        toolbar_text.setText(getString(R.string.edit_profile))
        iv_profile_pic = findViewById(com.app.workforce7.R.id.iv_profile_pic)
        iv_location_toggle = findViewById(R.id.iv_location_toggle)
        iv_left.setOnClickListener(mContext)
        btn_edit_profile_save.setOnClickListener(mContext)
        iv_location_toggle.setOnClickListener(mContext)
        tvDeleteAccount.setOnClickListener(mContext)
        iv_camera.setOnClickListener(mContext)
        country_picker!!.setOnCountryChangeListener(CountryCodePicker.OnCountryChangeListener { selectedCountry ->
            country_picker!!.getSelectedCountryCode()
            // A picked code such as 91 becomes "+91".
            countryCode = "" + "+" + country_picker!!.getSelectedCountryCode()

        })

        // intiView must run before getMVVMResponse and listenerProfile, because both dereference
        // signInViewModel with !! and would throw on null.
        intiView()
        getMVVMResponse()
        listenerProfile()

    }

    private fun listenerProfile() {
        if (AppController.getInstance().checkIfHasNetwork()) {
            // This only starts the fetch. The data reaches the form through the fatchProfileData
            // observer.
            signInViewModel!!.profileApi(mContext)

        } else {
            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))

        }

    }

    private fun intiView() {
        signInViewModel = ViewModelProviders.of(this).get(SignupViewModel::class.java)
    }

    private fun getMVVMResponse() {
        signInViewModel!!.fatchProfileData().observe(this, object : Observer<Response<ProfileResponse>?> {
            override fun onChanged(changePasswordResponse: Response<ProfileResponse>?) {
                // Only a successful reply whose code is "200" fills the form. Other successful
                // codes are ignored silently. A failed reply shows the "message" field parsed from
                // the JSON error body. If that parse fails, the exception's message is shown
                // instead.
                if (changePasswordResponse!!.isSuccessful) {
                    val addPostResponse = changePasswordResponse.body()
                    if (addPostResponse!!.code.equals("200")) {
                        setUpData(addPostResponse)
                    }
                } else {
                    try {
                        val jObjError = JSONObject(changePasswordResponse.errorBody()!!.string())
                        val message = jObjError.getString("message")
                        CommonMethods.failureMethod(mContext, message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(mContext, e.localizedMessage)
                    }
                }
            }
        })

        signInViewModel!!.fatchUserEditProfileData().observe(this, object : Observer<Response<UserEditProfileResponse>?> {
            override fun onChanged(changePasswordResponse: Response<UserEditProfileResponse>?) {
                if (changePasswordResponse!!.isSuccessful) {
                    val addPostResponse = changePasswordResponse.body()
                    if (addPostResponse!!.code.equals("200")) {
                        // The username is stored under the key "USerID", next to the new profile
                        // image. The success toast is shown, and then onBackPressed closes the
                        // screen.
                        AppController.getInstance().setString("USerID",addPostResponse.body.username)
                        AppController.getInstance().setString("profileImage",addPostResponse.body.profileImage)

                        CommonMethods.MaterialToastWithoutImageSucess(mContext, addPostResponse.message)
                        onBackPressed()
                    }
                } else {
                    try {
                        val jObjError = JSONObject(changePasswordResponse.errorBody()!!.string())
                        val message = jObjError.getString("message")
                        CommonMethods.failureMethod(mContext, message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(mContext, e.localizedMessage)
                    }
                }
            }
        })
        signInViewModel!!.exception.observe(
            this,
            object : Observer<String> {
                // Any message posted to the view model's exception LiveData is shown directly as a
                // failure.
                override fun onChanged(s: String) {
                    CommonMethods.failureMethod(mContext, s)
                }
            })

        signInViewModel!!.deleteAccount().observe(this, object : Observer<Response<ProfileResponse>?> {
            override fun onChanged(changePasswordResponse: Response<ProfileResponse>?) {
                if (changePasswordResponse!!.isSuccessful) {
                    val addPostResponse = changePasswordResponse.body()
                    // A successful delete reply with code "200" goes through setUpData, just like
                    // a profile fetch.
                    if (addPostResponse!!.code.equals("200")) {
                        setUpData(addPostResponse)
                    }
                } else {
                    try {
                        val jObjError = JSONObject(changePasswordResponse.errorBody()!!.string())
                        val message = jObjError.getString("message")
                        CommonMethods.failureMethod(mContext, message)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        CommonMethods.failureMethod(mContext, e.localizedMessage)
                    }
                }
            }
        })
    }

    private fun setUpData(changePasswordResponse: ProfileResponse) {
        // The server value replaces any code the user picked earlier.
        countryCode = changePasswordResponse.body.data.countryCode
        // An empty code or "0" skips the picker update. countryCode still keeps that value, so "0"
        // is what a later save sends.
        if (countryCode!!.isNotEmpty() && !countryCode!!.equals("0"))
            country_picker.setCountryForPhoneCode(countryCode.toInt())
        et_name.setText(changePasswordResponse.body.data.username)
        tv_email.setText(changePasswordResponse.body.data.email)
        et_phone.setText(changePasswordResponse.body.data.phone)
        isToogle = changePasswordResponse.body.data.locationPermission
        // Any value other than "1" shows the off icon, but isToogle keeps the server's exact
        // string.
        if (isToogle == "1")
            iv_location_toggle.setImageResource(R.mipmap.toggle_new)
        else {
            iv_location_toggle.setImageResource(R.mipmap.toggle_off)

        }
        // Relative image names are served from the upload folder
        if (changePasswordResponse.body.data.profileImage.contains("http")) {
            Glide.with(mContext)
                .load(changePasswordResponse.body.data.profileImage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(iv_profile_pic)

        } else {
            Glide.with(mContext)
                .load("http://203.0.113.10:4777/images/uploads/" + changePasswordResponse.body.data.profileImage)
                .placeholder(R.drawable.ic_image_placeholder)
                .error(R.drawable.ic_image_placeholder)
                .into(iv_profile_pic)

        }

        // These overwrite the location state, so a location resolved before the profile reply
        // arrives is replaced by the server's values.
        address = changePasswordResponse.body.data.address
        city = changePasswordResponse.body.data.city
        latitude = changePasswordResponse.body.data.lat
        longitude = changePasswordResponse.body.data.lng


    }

}
