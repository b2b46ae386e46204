/*
 * Contract between the sign-up screen and its presenter: the Presenter takes the user's actions,
 * and the View gets back progress, messages and results for sign-up, login and profile.
 */
package app.com.workforce.views.activities.Signup

import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.models.Signup.SignUpResponseModel

import com.prilatec.models.ProfileData

class SignupIntrector {
    interface View{


        fun onShowMessage(message: String?)
        fun onSignupsuccess(resultBody: SignUpResponseModel?)
         fun onLogin(resultBody: LoginResponseModel?)
        fun onshowProgress()
        fun onHideProgress()
        fun onGetProfile(resultBody: ProfileData)

    }

    interface Presenter{
        /**
         * The screen passes raw field text here; checking it is left to the presenter.
         */
        fun onsingupData(image: String, name: String?, phone: String, email: String?, password: String?, confirmPassword: String,type:String,termsSelected:String)
        fun onLogin(email: String, password: String)

        fun ongetProfile()
    }
}
