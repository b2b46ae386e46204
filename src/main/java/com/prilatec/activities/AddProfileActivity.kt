/*
 * Collects an occupation, years of experience, city, bio and an optional price, then submits a
 * profile by one of two routes chosen in onCreate from the stored user_type. For user_type "2", a
 * SignupViewModel loads categories, gathers picked photos and posts the profile, with results
 * arriving through LiveData observers. For any other type, occupations come from
 * GetCatogoryApiImple and the form goes to UpdateProfileApiImple through callbacks. Both routes
 * share mFieldId, which the spinner listeners write and onClick needs before submitting. On
 * success, both routes show the same dialog, which leads to MainActivity; when the update call
 * asks for a token refresh, the new tokens are saved and the same request is sent again.
 */
package com.prilatec.activities

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView

import app.com.workforce.Utils.HelperPreferences
import com.prilatec.models.PojoGetProfile
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.models.UpdateProfile.PojoUpdateProfileRequest
import app.com.workforce.aUserSide.webServices.apiImplimentation.RefreshTokenApiImple
import app.com.workforce.aUserSide.webServices.apiImplimentation.UpdateProfileApiImple
import app.com.workforce.models.PojoGetTerms
import app.com.workforce.webServices.apiImplimentation.GetCatogoryApiImple

import com.prilatec.R
import com.prilatec.adapters.PhotoAdapterForAddProfile
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.mvvm.response.ImageModelForAddProfile
import com.prilatec.utils.mvvm.viewmodel.SignupViewModel
import com.prilatec.utils.others.AppController
import com.prilatec.utils.others.CommonMethods
import com.prilatec.utils.others.ImagePickerUtility

import org.json.JSONObject

class AddProfileActivity : ImagePickerUtility(),View.OnClickListener {
    /** Set for a marketplace provider (user_type "2"), whose profile goes to add_profile with the picked photos. */
    private var signInViewModel: SignupViewModel? = null
    /**
     * Holds the picked image paths. The same list is handed to PhotoAdapterForAddProfile and sent
     * with add_profile; it stays empty on the other route.
     */
    private val photos = ArrayList<ImageModelForAddProfile>()

    /**
     * Called back by the picker with each chosen path; the path is appended and the adapter set in
     * getMVVMResponse redraws the list, since only that method wires the add-photo click.
     */
    override fun selectedImage(imagePath: String?) {
        photos.add(ImageModelForAddProfile(imagePath))
        findViewById<RecyclerView>(R.id.rv_photos).adapter!!.notifyDataSetChanged()
    }
    /**
     * The location and permission callbacks from ImagePickerUtility are left empty; this screen
     * uses only picked images.
     */
    override fun onLocationGet(latitude: String?, longitude: String?) {
    }
    override fun onPermissionGranted() {
    }
    override fun getContentId(): Int {
        return R.layout.activity_add_profile
    }
    /**
     * Id of the chosen occupation or category. OccupationSelectedListener writes it directly, and
     * the lambda given to CategorySelectedListener also writes it; onClick refuses to submit while
     * it is still empty.
     */
    internal var mFieldId=""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This choice also decides whether signInViewModel gets set, and onClick later checks that
        // to pick the submit call.
        if (AppController.getInstance().getString("user_type") == "2") getMVVMResponse() else getTaxinums()
        (findViewById<View>(R.id.toolbar_text) as AvenirSemiBoldTextView).text = getString(R.string.add_profile)
        val mBtnadd=findViewById<AvenirRegularButton>(R.id.btn_add_profile_complete)
        mBtnadd.setOnClickListener(this)

    }

    override fun onClick(v: View?) {

        // The id comes from com.app.workforce7.R while the layout comes from com.prilatec.R, so
        // the click is handled only when both give this button the same id.
        if(v?.id==com.app.workforce7.R.id.btn_add_profile_complete) {

            // Checks run in order: occupation, experience, city, bio. The first one that fails
            // shows its toast and nothing is sent.
            if(mFieldId.equals("")){
                showErrorToast("Please select occupation.")

            }
            else{
                val mStrFieldOfworkexpForced = findViewById<AvenirRegularEditText>(R.id.et_year_of_expr).text.toString().trim()
                if (mStrFieldOfworkexpForced.isEmpty()) {
                    showErrorToast("Please enter working experience")
                } else {


                    val mStrCity = findViewById<AvenirRegularEditText>(R.id.etCity).text.toString().trim()
                    if (mStrCity.isEmpty()) {
                        showErrorToast("Please enter the city name")
                    } else {
                        val mStrBio = findViewById<AvenirRegularEditText>(R.id.et_bio).text.toString().trim()
                        if (mStrBio.isEmpty()) {
                            showErrorToast("Please enter the bio")
                        } else {
                            // A set view model means the marketplace route: add_profile is posted
                            // with the photos and four empty strings, and the return skips
                            // building the update request below. The answer comes back through the
                            // observer registered in getMVVMResponse.
                            if (signInViewModel != null) return signInViewModel!!.addProfileApi(AppController.getInstance().getString("auth_key"),
                                mFieldId, findViewById<AvenirRegularEditText>(R.id.etPrice).text.toString().trim(), mStrBio, mStrCity,
                                mStrFieldOfworkexpForced, "", "", "", "", photos, this)
                            // Bio and city are sent trimmed, as the checks above used them. Price
                            // is never checked, so it may be empty.
                            val mPojoUpdateProfileRequest = PojoUpdateProfileRequest(mStrBio,
                                    mStrCity,
                                    findViewById<AvenirRegularEditText>(R.id.etPrice).text.toString().trim(),
                                    mStrFieldOfworkexpForced, mFieldId
                            )
                            addProfile(mPojoUpdateProfileRequest)
                        }
                    }
                }

            }
        }
    }

    /** The marketplace categories to pick from, photos added with the picker, the answer of add_profile. */
    private fun getMVVMResponse() {
        // Created only on this route, which is what makes signInViewModel non-null for onClick.
        signInViewModel = ViewModelProviders.of(this)[SignupViewModel::class.java]
        findViewById<RecyclerView>(R.id.rv_photos).adapter = PhotoAdapterForAddProfile(this, photos)
        // Opens the picker from ImagePickerUtility; picked paths come back through selectedImage.
        findViewById<View>(R.id.tv_add_photo).setOnClickListener { ImagePickers(this) }
        // The spinner is filled and its listener attached only after a successful category
        // response; an unsuccessful one is ignored, leaving mFieldId empty.
        signInViewModel!!.fatchCategoryListData().observe(this, Observer { response ->
            if (response.isSuccessful) {
                val list = response.body()!!.body
                // Rows show the category names in list order, so a selected position indexes the
                // same list that is passed to CategorySelectedListener.
                findViewById<Spinner>(R.id.tv_field_of_work).adapter = ArrayAdapter(this, R.layout.support_simple_spinner_dropdown_item, list.map { it.name })
                findViewById<Spinner>(R.id.tv_field_of_work).onItemSelectedListener = CategorySelectedListener(list) { mFieldId = it }
            }
        })
        // On failure, the error body is parsed as JSON and its message field becomes the toast.
        signInViewModel!!.fatchAddProfileData().observe(this, Observer { response ->
            if (response.isSuccessful) SuccessDailogMethod() else showErrorToast(JSONObject(response.errorBody()!!.string()).getString("message"))
        })
        // Exceptions raised by either view-model call are handed to CommonMethods.failureMethod.
        signInViewModel!!.exception.observe(this, Observer { CommonMethods.failureMethod(this, it) })
        // The category load starts last, after every observer is attached, so its answer reaches
        // the spinner observer.
        signInViewModel!!.categoryListApi(AppController.getInstance().getString("auth_key"), this)
    }

    /**
     * On onRefreshToken, the same request goes to refreshTokena, which calls addProfile again once
     * the new tokens are stored; each refresh signal starts one more round of this loop.
     */
    fun addProfile(mPojoUpdateProfileRequest: PojoUpdateProfileRequest){
        UpdateProfileApiImple(this).updateProfile(mPojoUpdateProfileRequest, object : UpdateProfileApiImple.UpdateProfileResponseListener {
            override fun onSuccess(resultBody: PojoGetProfile?) {
                SuccessDailogMethod()
            }

            override fun showLoading() {
                showProgressDialog()
            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            override fun onFailure(failureMessage: String?) {
                showErrorToast(failureMessage!!)
            }

            override fun onNetworkError() {
                showErrorToast("Internet Error")
            }

            override fun onOtherError(errorMessage: String?) {
                showErrorToast(errorMessage!!)
            }

            override fun onRefreshToken() {
            refreshTokena(mPojoUpdateProfileRequest)
            }
        })
    }

    fun refreshTokena(mPojoUpdateProfileRequest: PojoUpdateProfileRequest){
        RefreshTokenApiImple(this).refreshToken(object : RefreshTokenApiImple.onLoginResponseListener {
            override fun onSuccess(resultBody: LoginResponseModel?) {
                // Both tokens are stored before the retry. The other callbacks are empty, so only
                // a successful refresh continues the flow.
                HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
                HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
                addProfile(mPojoUpdateProfileRequest)
            }

            override fun showLoading() {

            }

            override fun hideLoading() {

            }

            override fun onFailure(failureMessage: String?) {

            }

            override fun onNetworkError() {

            }

            override fun onOtherError(errorMessage: String?) {

            }

        })
    }

    /**
     * Loads occupations for users who are not on the marketplace route. The whole response goes to
     * the listener, which maps a spinner position back to an occupation id.
     */
    private fun getTaxinums()
    {
        GetCatogoryApiImple(this).getCatogory(object : GetCatogoryApiImple.GetCategotyListener {
            override fun onSuccess(resultBody: PojoGetTerms?) {

                // Any exception while building the list, such as one from a null body, is caught
                // and dropped, leaving the spinner empty and mFieldId unset.
                try {

                    var list = ArrayList<String>()

                    // Names are added in occupation order, which OccupationSelectedListener relies
                    // on when it indexes by position.
                    for (i in resultBody!!.data.occupation){
                        list.add(i.name)
                    }

                    findViewById<Spinner>(R.id.tv_field_of_work).adapter = ArrayAdapter(this@AddProfileActivity,R.layout.support_simple_spinner_dropdown_item,list)
                    findViewById<Spinner>(R.id.tv_field_of_work).onItemSelectedListener = OccupationSelectedListener(this@AddProfileActivity,resultBody)


                }
                catch (e:java.lang.Exception){

                }
            }


            override fun showLoading() {
                showProgressDialog()

            }

            override fun hideLoading() {
                hideProgressDialog()
            }

            override fun onFailure(failureMessage: String?) {
                showErrorToast(failureMessage!!)
            }

            override fun onNetworkError() {
                showErrorToast("Internet Error")
            }

            override fun onOtherError(errorMessage: String?) {
                showErrorToast(errorMessage!!)
            }

            override fun onRefreshToken() {
            }
        })

    }
    /**
     * Success step shared by both routes: a centered, full-width dialog on a transparent
     * background that the back key can cancel but a touch outside cannot.
     */
    private fun SuccessDailogMethod() {
        val dialog1 = Dialog(this, R.style.Theme_Dialog)
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog1.setContentView(R.layout.details_submission_success_alert)
        dialog1.window!!.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        dialog1.setCancelable(true)
        dialog1.setCanceledOnTouchOutside(false)
        dialog1.window!!.setGravity(Gravity.CENTER)
        dialog1.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Done dismisses the dialog, opens MainActivity and finishes this activity, so going back
        // from MainActivity does not return to the form.
        dialog1.findViewById<AvenirRegularButton>(R.id.btn_details_submission_success_done).setOnClickListener {
            dialog1.dismiss()
            var intent=Intent(this,MainActivity::class.java)
            startActivity(intent)
            finish()
        }
        dialog1.show()
    }
}
