/*
 * Presenter behind the sign-up screen: it checks the sign-up form, then drives three network calls
 * (sign-up, password login and profile fetch) and forwards every result to the screen's View. Each
 * call builds its own API helper from the stored Context and passes it an anonymous listener. That
 * listener maps loading, success and each error kind onto the View's progress, result and message
 * methods. The presenter keeps no state between calls, so the caller decides their order.
 */
package app.com.workforce.views.activities.Signup

import android.content.Context
import android.text.TextUtils
import android.util.Patterns

import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.models.Signup.SignUpRequestModel
import app.com.workforce.aUserSide.models.Signup.SignUpResponseModel
import app.com.workforce.aUserSide.webServices.apiImplimentation.GetProfileApiImple
import app.com.workforce.aUserSide.webServices.apiImplimentation.LoginApiImple
import app.com.workforce.webServices.apiImplimentation.SignUpApiImple

import com.prilatec.models.ProfileData

class SignUpPresenterImple(var context: Context,var view:SignupIntrector.View) : SignupIntrector.Presenter {
    /**
     * Rules run in a fixed order and only the first one that fails is reported, with nothing sent;
     * for example, name "A", phone "1", empty email and password "abc12" pass the earlier checks
     * but stop at the six-character rule because the length is 5.
     */
    override fun onsingupData(image: String, name: String?, phone: String, email: String?, password: String?, confirmPAssword: String,type:String,termsSelected:String) {

        if (image.equals("")){
            view.onShowMessage("Please select image")
        }
        else if (TextUtils.isEmpty(name)){
            view.onShowMessage("Enter your  name")

        }
        else if (TextUtils.isEmpty(phone)){
            view.onShowMessage("Please enter mobile")

        }
       else if (!TextUtils.isEmpty(email) &&!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            view.onShowMessage("Please enter vali\u0325d email address")
        }
        else if (TextUtils.isEmpty(password)){
            view.onShowMessage("Please enter the password")

        }
        else if (password!!.length<6){
            view.onShowMessage("Password should not be less than 6 Character")

        }
        else if (TextUtils.isEmpty(confirmPAssword))
        {
            view.onShowMessage("Please enter the confirm Password")

        }
        else if (!password.equals(confirmPAssword))
        {
            view.onShowMessage("Your password and Confirm password do not match ")

        }
        else if (termsSelected.equals("0")) {
            view.onShowMessage("Please select terms and conditions")

        }
        else{



            // Only after every check passes is the request filled from the raw inputs;
            // confirmPAssword and termsSelected are checked but not sent.
            var request=SignUpRequestModel()
            request.setUser_name(name)
            request.setPhone(phone)
            request.setEmail(email)
            request.setPassword(password)
        request.setRole(type)
            request.setPicture(image)


            val signUpApi = SignUpApiImple(context)
            signUpApi.signUpApiImple(request, object : SignUpApiImple.SignUpResponseListener {
                override fun onSuccess(resultBody: SignUpResponseModel?) {
                    view.onSignupsuccess(resultBody)
                }
                override fun showLoading() {
                    view.onshowProgress()
                }

                override fun hideLoading() {
                    view.onHideProgress()
                }

                override fun onFailure(failureMessage: String?) {
                    view.onShowMessage(failureMessage)
                }

                // IOException failures arrive here, so the View gets one fixed message instead of
                // the exception text.
                override fun onNetworkError() {
                    view.onShowMessage("Internet Error")

                }

                override fun onOtherError(errorMessage: String?) {
                    view.onShowMessage(errorMessage)

                }

            })


        }



    }

    override fun onLogin(email: String, password: String) {

        // Form fields for an OAuth2 password grant, with the email sent as the username.
        var map =mutableMapOf<String,String>()

        map["username"] = email
        map["password"] = password
        map["client_id"] ="YOUR_CLIENT_ID"
        map["grant_type"] ="password"
        map["scope"] ="api"
        map["client_secret"] ="YOUR_CLIENT_SECRET"

        val loginApi = LoginApiImple(context)
        loginApi.loginApiImple(map, object : LoginApiImple.onLoginResponseListener {
            override fun onSuccess(resultBody: LoginResponseModel?) {
                view.onLogin(resultBody)
            }

            override fun showLoading() {

                view.onshowProgress()
            }

            override fun hideLoading() {
                view.onHideProgress()
            }

            override fun onFailure(failureMessage: String?) {
                view.onShowMessage(failureMessage)
            }

            override fun onNetworkError() {
                view.onShowMessage("Internet Error")

            }

            override fun onOtherError(errorMessage: String?) {
                view.onShowMessage(errorMessage)

            }
        })
    }

    override fun ongetProfile() {
        val profileApi = GetProfileApiImple(context)
        // The profile request takes no arguments; any user identity has to come from what
        // GetProfileApiImple reads itself.
        profileApi.getProfile(object :GetProfileApiImple.getProfileResponseListener{
            override fun onSuccess(resultBody: ProfileData) {
                        view.onGetProfile(resultBody)
            }

            override fun showLoading() {
                view.onshowProgress()
            }

            override fun hideLoading() {
                view.onHideProgress()
            }

            override fun onFailure(failureMessage: String?) {
                view.onShowMessage(failureMessage)
            }

            override fun onNetworkError() {
                view.onShowMessage("Internet Error")

            }

            override fun onOtherError(errorMessage: String?) {
                view.onShowMessage(errorMessage)

            }

            override fun onRefrshToken() {

            }

        })



    }


}
