package com.prilatec.activities.Signup

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.models.Signup.SignUpResponseModel
import app.com.workforce.views.activities.Signup.SignUpPresenterImple
import app.com.workforce.views.activities.Signup.SignupIntrector
import com.prilatec.R
import com.prilatec.activities.LocationPermissionActivity
import com.prilatec.base.BaseActivity
import com.prilatec.models.ProfileData
import com.prilatec.utils.custom.AvenirRegularButton
import com.prilatec.utils.custom.AvenirRegularEditText
import com.prilatec.utils.custom.AvenirSemiBoldTextView
import com.prilatec.utils.others.AppController

/**
 * The staff sign-up screen: creates the account, then logs in with it as the login screen does.
 */
class SignupActivity : BaseActivity(), View.OnClickListener, SignupIntrector.View {
    private val PICK_IMAGE = 1
    lateinit var presenter: SignupIntrector.Presenter
    /** The picked picture's address; empty until one is picked. */
    private var image = ""

    override fun getContentId(): Int = R.layout.activity_signup

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter = SignUpPresenterImple(this, this)
        findViewById<AvenirSemiBoldTextView>(R.id.toolbar_text).text = getString(R.string.signup)
        findViewById<ImageView>(R.id.iv_left).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_picture).setOnClickListener(this)
        findViewById<AvenirRegularButton>(R.id.btn_signup).setOnClickListener(this)
    }

    private fun text(id: Int) = findViewById<AvenirRegularEditText>(id).text.toString().trim()

    override fun onClick(v: View?) {
        when (v!!.id) {
            // The PICK_IMAGE request code lets onActivityResult tell this result apart.
            R.id.iv_picture -> startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
            // The role is always "staff", and the terms box goes as "1" or "0". Field checks are
            // left to the presenter. The image is empty when none was picked.
            R.id.btn_signup -> presenter.onsingupData(image, text(R.id.et_name), text(R.id.et_phone), text(R.id.et_email),
                text(R.id.et_password), text(R.id.et_confirm_password), "staff",
                if (findViewById<CheckBox>(R.id.cb_terms).isChecked) "1" else "0")
            R.id.iv_left -> onLeftIconClick()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, or one without a URI, keeps the earlier picture.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data?.data != null) {
            image = data.data.toString()
            findViewById<ImageView>(R.id.iv_picture).setImageURI(data.data)
        }
    }

    override fun onShowMessage(message: String?) {
        showErrorToast(message.toString())
    }

    override fun onSignupsuccess(resultBody: SignUpResponseModel?) {
        showSuccessToast(resultBody!!.message.toString())
        // The name field is sent as the login user name, with the password just registered. The
        // fields are read again now, so an edit made while sign-up ran is what gets sent.
        presenter.onLogin(text(R.id.et_name), text(R.id.et_password))
    }

    override fun onLogin(resultBody: LoginResponseModel?) {
        // Both tokens are saved before the profile is asked for.
        HelperPreferences.get(applicationContext).save_access_token(resultBody!!.accessToken)
        HelperPreferences.get(applicationContext).save_refresh_token(resultBody.refreshToken)
        presenter.ongetProfile()
    }

    override fun onshowProgress() {
        showProgressDialog()
    }

    override fun onHideProgress() {
        hideProgressDialog()
    }

    override fun onGetProfile(resultBody: ProfileData) {
        HelperPreferences.get(applicationContext).saveUserName(resultBody.field_full_name)
        HelperPreferences.get(applicationContext).saveUserId(resultBody.uid)
        // The user id is also kept in AppController under the key "USerID", spelled as it stands.
        AppController.getInstance().setString("USerID", resultBody.uid)
        HelperPreferences.get(applicationContext).saveUDDID(resultBody.uuid)
        // IS_LoGIN is what SplashActivity reads to skip the login screen on the next start.
        HelperPreferences.get(applicationContext).saveBoolean(AppContents.Keys.IS_LoGIN, true)
        HelperPreferences.get(applicationContext).saveUserPic(resultBody.user_picture)
        startActivity(Intent(this, LocationPermissionActivity::class.java))
        // The login screen below is done too, as after a login.
        finishAffinity()
    }
}
