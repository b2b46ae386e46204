package app.com.barber.aUserSide.webServices.apiImplimentation

import app.com.workforce.aUserSide.models.GetProfile.PojoGetProfile

interface onPatchpeopleListener {

    fun showLoading()
    fun hideLoading()
    /**
     * UploadFidApiImple never calls refreshToken, so even an expired token is reported through
     * onOtherError.
     */
    fun refreshToken()
    fun onSuccess(resultBody: PojoGetProfile?)
    fun onFailure(failureMessage:String?);
    fun onNetworkError()
    fun onOtherError(errorMessage:String?)

}
