/*
 * Loads the signed-in user's profile into an edit form and saves it back, along one of two paths
 * chosen in onCreate by the stored "user_type". Type "2" goes through SignupViewModel LiveData
 * observers: profile, then category list, image delete and edit. Every other type uses callback
 * API classes for profile, categories, edit and upload, and after a token refresh it repeats the
 * call that needed it. Loaders, pickers and the address search write the shared fields (imageFId,
 * categoryId, countryCode, latitude, longitude), and the save button reads them. Whether
 * signInViewModel is null later tells selectedImage and the save which path is active.
 */
package com.prilatec.activities

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.location.Geocoder
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import app.com.workforce.Utils.HelperPreferences
import com.prilatec.models.PojoGetProfile
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.models.UpdateProfile.PojoEditProfileRequest
import app.com.workforce.aUserSide.webServices.apiImplimentation.DeleteAccountApiImple
import app.com.workforce.aUserSide.webServices.apiImplimentation.EditProfileApiImple
import app.com.workforce.aUserSide.webServices.apiImplimentation.GetProfileApiImple
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import app.com.workforce.models.PojoGetTerms
import app.com.workforce.webServices.apiImplimentation.GetCatogoryApiImple

import com.bumptech.glide.Glide
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.widget.Autocomplete
import com.google.android.libraries.places.widget.AutocompleteActivity
import com.google.android.libraries.places.widget.model.AutocompleteActivityMode
import com.prilatec.R
import com.prilatec.adapters.PhotoAdapterForProviderEditProfile
import com.prilatec.adapters.WorkingDayEditAdapter
import com.prilatec.models.PojoDeleteAccountResponse
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.ProfileData
import com.prilatec.utils.mvvm.response.ProfileResponse
import com.prilatec.utils.mvvm.response.WorkingDayModel
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import com.prilatec.utils.others.ImagePickerUtility2
import com.prilatec.webServices.apiImplimentation.PostFileApiImple

import java.io.File
import java.util.ArrayList
import java.util.Arrays
import java.util.Locale

import kotlinx.android.synthetic.main.activity_edit_profile.*

import org.json.JSONObject

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Response

/**
 * Overrides getContentId and selectedImage from ImagePickerUtility2, and serves as the single
 * click listener for the toolbar, save, picture, portfolio and delete-account views.
 */
class ProviderEditProfileActivity : ImagePickerUtility2(), View.OnClickListener {
    /**
     * Created only in getMVVMResponse, so a non-null value means the user_type "2" path;
     * selectedImage and the save button branch on this.
     */
    var signInViewModel: SignupViewModel?=null
    /**
     * Set by deleteImageApi before the request goes out and read by the delete observer, which
     * removes the portfolio entry at this index once the server confirms.
     */
    var tempPosition:Int=0
    /**
     * Always kept with a leading "+": a server code "44" becomes "+44", and so does a picker
     * change. It stays "+1" until one of them sets it.
     */
    var countryCode: String = "+1"
    /**
     * Empty until a profile loads; the save button refuses an empty value, and the category
     * spinners overwrite it on every selection.
     */
    var categoryId: String = ""
    /**
     * Holds the server's picture value after loading. After a pick it holds the local path on the
     * "2" path, or the uploaded file's fid on the other path. The save requires it non-empty.
     */
    private var imageFId:String = ""
    /**
     * Kept as strings: filled from the profile, from a Places pick or from the 4858 result, and
     * sent unchanged on the "2" path.
     */
    var latitude: String = ""
    var longitude: String = ""
    /**
     * Written by completeAddress and fetchLocationResult, which copy them into tv_address and
     * et_city.
     */
    var address: String = ""
    var city: String = ""
    /**
     * Tells the Places autocomplete result apart from the 4858 result in onActivityResult.
     */
    private val AUTOCOMPLETE_REQUEST_CODE = 1
    /**
     * Assigned first thing in init, so nothing that uses it may run before init in onCreate.
     */
    private lateinit var mContext: ProviderEditProfileActivity
    /**
     * A string flag, "true" or "false", set by the picture and portfolio clicks and read by
     * selectedImage.
     */
    var isUpdateProfile = "false"
    /** A marketplace provider's days (day codes "1" SUN to "7" SAT) and portfolio, shared with their adapters. */
    val workingDays = ArrayList<WorkingDayModel>()
    /**
     * Holds the server entries plus newly picked ones; the whole list is passed to
     * providerEditProfileApi on save.
     */
    val portfolios = ArrayList<ProfileResponse.Portfolio>()


    /**
     * Returns the layout whose views the synthetic properties below refer to.
     */
    override fun getContentId(): Int {
        return R.layout.activity_edit_profile
    }

       /**
        * init has to come before either loader, since both use mContext and the views' listeners.
        */
       override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
        if (AppController.getInstance().getString("user_type") == "2") getMVVMResponse() else ongetProfile()
    }

    /**
     * A marketplace provider (user_type "2") edits the profile of get_profile: the form, the working
     * days and the portfolio, saved with edit_profile; a server image is deleted at once.
     */
    private fun getMVVMResponse() {
        // ViewModelProviders.of(this) gives a model scoped to this activity, so all observers
        // below share one instance.
        signInViewModel = ViewModelProviders.of(this)[SignupViewModel::class.java]
        // The adapters get the still-empty lists now; setMarketData fills these same list objects
        // in place and notifies, so the lists must never be replaced.
        rv_working_days.adapter = WorkingDayEditAdapter(mContext, workingDays)
        rv_portfolio.adapter = PhotoAdapterForProviderEditProfile(mContext, portfolios, mContext)
        // The first link of the chain: profile answer → setMarketData → categoryListApi → category
        // observer below.
        signInViewModel!!.fatchProfileData().observe(this, Observer { response ->
            if (isAnswered(response)) setMarketData(response.body()!!.body.data)
        })
        // Runs only after setMarketData requested the list, so categoryId already holds the
        // profile's category: with categoryId "7" at index 2 the spinner selects 2. indexOfFirst
        // gives -1 when the id is absent, and then the first item is selected.
        signInViewModel!!.fatchCategoryListData().observe(this, Observer { response ->
            if (isAnswered(response)) {
                val list = response.body()!!.body
                val selected = list.indexOfFirst { it.id == categoryId }
                tv_category.adapter = ArrayAdapter(mContext, R.layout.support_simple_spinner_dropdown_item, list.map { it.name })
                tv_category.setSelection(if (selected < 0) 0 else selected)
                tv_category.onItemSelectedListener = CategorySelectedListener(list) { categoryId = it }
            }
        })
        // The local list changes only after a successful server answer; on failure the entry stays
        // and the message is shown.
        signInViewModel!!.fatchDeleteImageData().observe(this, Observer { response ->
            if (isAnswered(response)) {
                portfolios.removeAt(tempPosition)
                rv_portfolio.adapter!!.notifyDataSetChanged()
            }
        })
        // A successful save shows the server's message and closes the screen.
        signInViewModel!!.fatchProviderEditProfileData().observe(this, Observer { response ->
            if (isAnswered(response)) {
                CommonMethods.MaterialToastWithoutImageSucess(mContext, response.body()!!.message)
                finish()
            }
        })
        signInViewModel!!.exception.observe(this, Observer { CommonMethods.failureMethod(mContext, it) })
        // Starts the chain described above; nothing else on this path is requested before the
        // profile answers.
        signInViewModel!!.profileApi(mContext)
    }

    /** True for a successful answer; otherwise shows the server's message. */
    private fun isAnswered(response: Response<*>): Boolean {
        // Expects the error body to be a JSON object with a "message" string, which is then shown.
        if (!response.isSuccessful) CommonMethods.failureMethod(mContext, JSONObject(response.errorBody()!!.string()).getString("message"))
        return response.isSuccessful
    }

    private fun setMarketData(data: ProfileResponse.Data) {
        // Taking the server picture here lets a save pass the image check without a new pick.
        imageFId = data.profileImage
        categoryId = data.catId
        // The server value has no "+": "91" becomes "+91" and sets the picker to 91. A non-numeric
        // value leaves the picker unchanged.
        countryCode = "+" + data.countryCode
        data.countryCode.toIntOrNull()?.let { country_picker.setCountryForPhoneCode(it) }
        latitude = data.lat
        longitude = data.lng
        Glide.with(this).load(data.profileImage).into(iv_profile_pic)
        et_name.setText(data.username)
        tv_bio_desc.setText(data.bio)
        et_email_value.setText(data.email)
        et_phone.setText(data.phone)
        tv_address.text = data.address
        et_city.setText(data.city)
        et_year_of_expr1.setText(data.experience)
        tvHourlyPrice.setText(data.price)
        // workingday is a comma list of codes. For week day i the code is i+1, and the flag is the
        // string "true" or "false": with "2,3,4", index 1 gets code "2" and "true".
        val days = data.workingday.split(",")
        for ((i, name) in resources.getStringArray(R.array.week_days).withIndex()) {
            workingDays.add(WorkingDayModel(days.contains("${i + 1}").toString(), name, "${i + 1}"))
        }
        portfolios.addAll(data.portfolio)
        rv_working_days.adapter!!.notifyDataSetChanged()
        rv_portfolio.adapter!!.notifyDataSetChanged()
        // Categories are requested only now, after categoryId is known, so the observer can
        // preselect it.
        signInViewModel!!.categoryListApi(AppController.getInstance().getString("auth_key"), mContext)
    }

    /** Sends the form with the selected day codes (for example "2,3,4") and the newly picked portfolio images. */
    private fun providerEditProfile() {
        // Selected day codes are joined back into the same comma form that setMarketData split,
        // for example "2,3,4".
        signInViewModel!!.providerEditProfileApi(et_name.text.toString().trim(), countryCode, et_phone.text.toString().trim(),
            imageFId, et_city.text.toString().trim(), tv_address.text.toString(), latitude, longitude,
            workingDays.filter { it.isSelect == "true" }.joinToString(",") { it.dayType }, categoryId,
            tvHourlyPrice.text.toString().trim(), tv_bio_desc.text.toString().trim(), portfolios, mContext)
    }


    fun init() {
        mContext = this
        // Places must be initialized before the autocomplete intent below is built; the check
        // avoids initializing it again.
        if (!Places.isInitialized()) {
            Places.initialize(
                mContext,
                getString(R.string.map_key),
                Locale.US
            )
        }
        toolbar_text.text = getString(R.string.edit_profile)
        iv_left.setOnClickListener(mContext)
        btn_edit_profile_save.setOnClickListener(mContext)
        iv_profile_pic.setOnClickListener(mContext)
        iv_portfolio.setOnClickListener(mContext)
        tvDeleteAccount.setOnClickListener(mContext)
        // Keeps countryCode in the "+" form whenever the user picks another country.
        country_picker.setOnCountryChangeListener {
            country_picker.selectedCountryCode
            countryCode = "+" + country_picker.selectedCountryCode
        }



        // Opens fullscreen Places autocomplete; the result comes back in onActivityResult under
        // AUTOCOMPLETE_REQUEST_CODE.
        tv_address.setOnClickListener { view ->
            // Set the fields to specify which types of place data to return.
            val fields = Arrays.asList(
                Place.Field.ADDRESS_COMPONENTS,
                Place.Field.ID,
                Place.Field.NAME,
                Place.Field.ADDRESS,
                Place.Field.LAT_LNG
            )

            // Start the autocomplete intent.
            val intent = Autocomplete.IntentBuilder(
                AutocompleteActivityMode.FULLSCREEN, fields
            )
                .build(mContext)
            startActivityForResult(intent, AUTOCOMPLETE_REQUEST_CODE)
        }
    }

    /**
     * Only records the position and sends the request; the list changes later, in the delete
     * observer. Without a network, nothing is sent.
     */
    fun deleteImageApi(position: Int, id: String) {
        tempPosition = position
        if (AppController.getInstance().checkIfHasNetwork()) {
            signInViewModel!!.deleteImageApi(id, mContext)
        } else {
            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
        }
    }

    /**
     * The upload starts at once, but imageFId changes only when the upload succeeds. A save
     * pressed before that still sends the previous id. A marketplace provider's pick goes to the
     * portfolio or stays as the picture file that the save sends.
     */
    override fun selectedImage(imagePath: String) {
        // On the "2" path a portfolio pick is only added to the list, with its local path and
        // "true", and the method returns here with no upload.
        if (signInViewModel != null && isUpdateProfile == "false") {
            portfolios.add(ProfileResponse.Portfolio(imagePath, "true"))
            return rv_portfolio.adapter!!.notifyDataSetChanged()
        }
        // On the "2" path the local path becomes the picture sent on save; on the other path the
        // file is uploaded and imageFId changes when the upload answers.
        if (signInViewModel != null) imageFId = imagePath else onUploadImage("upload_profile_picture",File(imagePath))
        Glide.with(mContext)
            .load(imagePath)
            .placeholder(R.drawable.ic_image_placeholder)
            .error(R.drawable.ic_image_placeholder)
            .into(iv_profile_pic)
    }


    /**
     * Category list for the non-"2" path, built from the occupation entries of the response.
     */
    private fun getTaxinums() {
        GetCatogoryApiImple(this).getCatogory(object :
            GetCatogoryApiImple.GetCategotyListener {
            override fun onSuccess(resultBody: PojoGetTerms?) {
                try {
                    var getData=resultBody!!
                    var arrayNames:ArrayList<String> = ArrayList()
                    for(i in getData.data.occupation){
                        arrayNames.add(i.name)
                    }
                    tv_category.adapter = ArrayAdapter<String>(
                        this@ProviderEditProfileActivity,
                        R.layout.support_simple_spinner_dropdown_item, arrayNames
                    )
                    // An unknown categoryId gives -1 here, which coerceAtLeast turns into 0, the
                    // first item.
                    tv_category.setSelection(getData.data.occupation.indexOfFirst { it.id == categoryId }.coerceAtLeast(0))
                    tv_category.onItemSelectedListener = object :
                        AdapterView.OnItemSelectedListener {
                        // The listener replaces categoryId on every selection; the first automatic
                        // selection is the profile's own category, selected above.
                        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                            categoryId = getData.data.occupation[position].id

                        }
                        override fun onNothingSelected(parent: AdapterView<*>) {

                        }
                    }


                } catch (e: Exception) {

                }
            }
            override fun onNetworkError() {
                showErrorToast("Internet Error")
            }
            override fun onFailure(failureMessage: String?) {
                showErrorToast(failureMessage!!)
            }
            override fun onOtherError(errorMessage: String?) {
                showErrorToast(errorMessage!!)
            }
            override fun showLoading() {
                showProgressDialog()
            }
            override fun hideLoading() {
                hideProgressDialog()
            }

            // refreshToken reloads the profile on success, and that reload calls this method
            // again.
            override fun onRefreshToken() {
                refreshToken()
            }
        })
    }

    /**
     * Handles two request codes: 4858, whose result carries "latitude" and "longitude" extras, and
     * the Places autocomplete.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 4858 && resultCode == Activity.RESULT_OK && data != null) {
            try {
                tv_address.setEnabled(true)
                var latitude = data.getStringExtra("latitude")!!
                // An empty latitude extra leaves the stored coordinates and address unchanged.
                if (latitude.length != 0) {
                    this.latitude = data.getStringExtra("latitude")!!
                    this.longitude = data.getStringExtra("longitude")!!
                    // Turns the new coordinates into an address line and city.
                    completeAddress()
                    Log.e("full_info", "" + this.latitude  +"===" + this.longitude +"===" + address)
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }
        } else if (requestCode == AUTOCOMPLETE_REQUEST_CODE) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // Get the user's selected place from the Intent.
                    fetchLocationResult(data!!)
                }
                // The error status is read from the intent but nothing is shown.
                AutocompleteActivity.RESULT_ERROR -> {
                    Autocomplete.getStatusFromIntent(data!!)
                }
                Activity.RESULT_CANCELED -> {
                    // The user canceled the operation.
                }
            }
            return
        }


    }

    /**
     * Sets the address text from the place, copies its coordinates when present, then asks the
     * geocoder for one result to fill the city.
     */
    private fun fetchLocationResult(data: Intent) {
        val place = Autocomplete.getPlaceFromIntent(data)
        tv_address.setText(place.address)
        try {
            if (place.latLng != null) {
                latitude = place.latLng!!.latitude.toString()
                longitude = place.latLng!!.longitude.toString()
            }
            val geocoder = Geocoder(mContext, Locale.getDefault())
            // A place without coordinates makes this line throw inside the try, so the city field
            // keeps its old text.
            val addresses =
                geocoder.getFromLocation(place.latLng!!.latitude, place.latLng!!.longitude, 1)
            city = addresses!![0].locality
            et_city.setText(city)
        } catch (e: Exception) {

        }
    }


    /**
     * Parses the stored coordinate strings; a value that is not a number throws, and the catch
     * only hides the progress and logs.
     */
    fun completeAddress() {
        try {
            val geocoder = Geocoder(mContext, Locale.getDefault())
            var addresses = geocoder.getFromLocation(latitude.toDouble(), longitude.toDouble(), 1)
            // Called from onActivityResult on the main thread, where runOnUiThread runs the block
            // at once, so the log below already sees the new city and address.
            runOnUiThread {
                CommonMethods.hideProgress()
                address = addresses!![0]!!.getAddressLine(0)
                city = addresses[0]!!.locality
                tv_address.setText(address)
                et_city.setText(city)
            }
            Log.e("cityAddress", "$city,$address")
        }catch (e:java.lang.Exception){
            CommonMethods.hideProgress()
            Log.e("cityAddress", e.localizedMessage)
        }

    }

   /**
    * Profile loader for the non-"2" path: it saves name, user id and uuid to the preferences, then
    * fills the form.
    */
   fun ongetProfile() {
        GetProfileApiImple(this).getProfile(object : GetProfileApiImple.getProfileResponseListener {

            override fun onSuccess(resultBody: ProfileData) {
                HelperPreferences.get(applicationContext).saveUserName(resultBody.field_full_name)
                HelperPreferences.get(applicationContext).saveUserId(resultBody.uid)
                // Stored in AppController under the key "USerID", in addition to
                // HelperPreferences.
                AppController.getInstance().setString("USerID",resultBody.uid)
                HelperPreferences.get(applicationContext).saveUDDID(resultBody.uuid)
                // The category request only starts here; setData sets categoryId right after,
                // before the answer arrives, so the spinner can preselect the profile's category.
                getTaxinums()
                setData(resultBody)
            }

       override fun onNetworkError() {
           showSuccessToast("Internet Error")
       }



       override fun onFailure(failureMessage: String?) {
           showErrorToast(failureMessage!!)
       }

       override fun onOtherError(errorMessage: String?) {
           showSuccessToast(errorMessage!!)
       }

       override fun showLoading() {
           showProgressDialog()
       }

       override fun hideLoading() {
           hideProgressDialog()
       }

       override fun onRefrshToken() {
           refreshToken()
       }
   })
    }

   /**
    * Saves both new tokens, then calls ongetProfile again. On any other outcome nothing is shown
    * and the profile is not retried.
    */
   fun refreshToken() {
        RefreshTokenApiImple(this).refreshToken(object :
            RefreshTokenApiImple.onLoginResponseListener {
            override fun onSuccess(resultBody: LoginResponseModel?) {
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                ongetProfile()
            }

            override fun onNetworkError() {

            }

            override fun onFailure(failureMessage: String?) {

            }

            override fun onOtherError(errorMessage: String?) {

            }

            override fun showLoading() {

            }

            override fun hideLoading() {

            }


        })
    }
    /**
     * Fills only the fields that the non-"2" save sends, plus email; coordinates, address and
     * country code are not set on this path.
     */
    private fun setData(data: ProfileData) {
        imageFId = data.user_picture
        categoryId = data.field_occupation_id
        Glide.with(this)
            .load(data.user_picture)
            .into(iv_profile_pic)
        et_name.setText(data.field_full_name)
        tv_bio_desc.setText(data.field_bio)
        et_email_value.setText(data.email)
        et_phone.setText(data.field_mobile_no)
        et_city.setText(data.field_city)
        et_year_of_expr1.setText(data.field_years_of_experience)
        tvHourlyPrice.setText(data.field_hourly_rate)


    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.tvDeleteAccount->{
                // The account is deleted only after "Yes", and only with a network.
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Delete Account")
                builder.setMessage("Are you sure you want to delete account?")
                builder.setPositiveButton("Yes",
                    DialogInterface.OnClickListener { dialog, which ->
                        dialog.dismiss()
                        if (AppController.getInstance().checkIfHasNetwork()){
                            deleteAccount()
                        }else{
                            CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
                        }

                    })
                builder.setNegativeButton("No", DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                })
                builder.create().show()
            }

            R.id.iv_left -> {
                onLeftIconClick()
            }
            // The flag records which picker was opened: "true" for the profile picture, "false"
            // for the portfolio. For a worker, selectedImage uploads to "upload_profile_picture"
            // whatever the flag says.
            R.id.iv_profile_pic->{
                isUpdateProfile = "true"
                ImagePickers(mContext)
            }
            R.id.btn_edit_profile_save -> {

                // Checks run in this order, and the first failure shows its message and stops the
                // save.
                if (imageFId=="") {
                    CommonMethods.failureMethod(mContext, "Please select image")
                    return
                }
                if (et_name.text.toString().trim().length == 0) {
                    CommonMethods.failureMethod(mContext, "Please enter name")
                    return
                }
                if (tv_bio_desc.text.toString().trim().length == 0) {
                    CommonMethods.failureMethod(mContext, "Please enter description")
                    return
                }
                if (et_phone.text.toString().trim().length == 0) {
                    CommonMethods.failureMethod(mContext, "Please enter phone")
                    return
                }
                // Counts characters of the trimmed text, not digits: "98765 4321" is 10 characters
                // and passes.
                if (et_phone.text.toString().trim().length <10) {
                    CommonMethods.failureMethod(mContext, "Phone number cannot be less than 10 digit")
                    return
                }
                if (categoryId.length == 0) {
                    CommonMethods.failureMethod(mContext, "Please select category")
                    return
                }
                if (et_year_of_expr1!!.text.toString().trim().length == 0) {
                    CommonMethods.failureMethod(mContext, "Please enter years of experience")
                    return
                }
                if (et_city.text.toString().trim().length == 0) {
                    CommonMethods.failureMethod(mContext, "Please enter city")
                    return
                }

                if (AppController.getInstance().checkIfHasNetwork()) {
                    // The "2" path sends through the view model, including coordinates, address,
                    // days and portfolio; the request below carries none of them.
                    if (signInViewModel != null) return providerEditProfile()

                    editProfile(
                        PojoEditProfileRequest(
                            et_name.text.toString().trim(),
                            et_phone.text.toString().trim(),
                            tv_bio_desc.text.toString().trim(),
                            et_city.text.toString().trim(),
                            tvHourlyPrice.text.toString().trim(),
                            et_year_of_expr1.text.toString().trim(),
                            categoryId,
                            imageFId,
                        )
                    )
                } else {
                    CommonMethods.failureMethod(mContext, getString(R.string.no_internet))
                }
            }
            R.id.iv_portfolio->{
                isUpdateProfile = "false"
                ImagePickers(mContext)
            }
        }
    }

    /**
     * When the token is expired, refreshTokens runs and then calls this method again with the same
     * request object.
     */
    fun editProfile(postEditProfile: PojoEditProfileRequest) {
        EditProfileApiImple(this).updateProfile(postEditProfile, object : EditProfileApiImple.UpdateEditResponseListener {
            override fun onSuccess(resultBody: PojoGetProfile?) {
                finish()
            }

            override fun onNetworkError() {
                showSuccessToast(getString(R.string.no_internet))
            }

            override fun onFailure(failureMessage: String?) {
                showSuccessToast(failureMessage!!)
            }

            override fun onOtherError(errorMessage: String?) {
                showSuccessToast(errorMessage!!)
            }

            override fun onRefreshToken() {
                refreshTokens(postEditProfile)
            }

            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
               hideProgressDialog()
            }

        })
    }

    /**
     * On success it clears the preferences, opens SplashActivity and finishAffinity closes this
     * task's activities beneath it.
     */
    fun deleteAccount() {
        DeleteAccountApiImple(this).deleteAccount(object : DeleteAccountApiImple.deleteAccountResponseListener {
            override fun onSuccess(resultBody: PojoDeleteAccountResponse?) {
                HelperPreferences.get(mContext).clear()
                val intent = Intent(mContext, SplashActivity::class.java)
                startActivity(intent)
                finishAffinity()
            }

            override fun onNetworkError() {
                showSuccessToast(getString(R.string.no_internet))
            }

            override fun onFailure(failureMessage: String?) {
                showSuccessToast(failureMessage!!)
            }

            override fun onOtherError(errorMessage: String?) {
                showSuccessToast(errorMessage!!)
            }

            override fun onRefreshToken() {

            }

            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

        })
    }

    /**
     * Same refresh as refreshToken, but after saving the tokens it resends the given edit request
     * instead of reloading the profile.
     */
    fun refreshTokens(postEditProfile: PojoEditProfileRequest) {
        RefreshTokenApiImple(this).refreshToken(object :
            RefreshTokenApiImple.onLoginResponseListener {
            override fun onSuccess(resultBody: LoginResponseModel?) {
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                editProfile(postEditProfile)
            }

            override fun onNetworkError() {

            }

            override fun onFailure(failureMessage: String?) {

            }

            override fun onOtherError(errorMessage: String?) {

            }

            override fun showLoading() {

            }

            override fun hideLoading() {

            }


        })
    }

    /**
     * Builds a multipart form with a text part "field" holding field_name and a part "file" with
     * the file's name and content.
     */
    fun onUploadImage( field_name: String?,file : File) {
        val requestBody: MultipartBody.Builder = MultipartBody.Builder()
        requestBody.setType(MultipartBody.FORM)
        val mediaType = "text/plain".toMediaTypeOrNull()

        // field_name must not be null; the only caller passes "upload_profile_picture".
        requestBody.addFormDataPart("field",null,RequestBody.create(mediaType, field_name!!))

        requestBody.addFormDataPart("file",file.name,RequestBody.create("multipart/form-data".toMediaTypeOrNull(), file))


        val requestBodys: RequestBody = requestBody.build()
        PostFileApiImple(this).PostFile(requestBodys,object : PostFileApiImple.postFileListener{
            override fun onSuccess(resultBody: PostFileResponseModel?) {
                // The returned fid replaces imageFId, and the non-"2" save sends it as the
                // picture.
                imageFId = resultBody!!.fid
            }

            override fun onNetworkError() {
                showSuccessToast(getString(R.string.no_internet))
            }

            override fun onFailure(failureMessage: String?) {
                showSuccessToast(failureMessage!!)
            }

            override fun onOtherError(errorMessage: String?) {
                showSuccessToast(errorMessage!!)
            }

            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

        })
    }
}
