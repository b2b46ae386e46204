/*
 * Callbacks for loading state and each outcome of the people PATCH request made by
 * UploadFidApiImple.
 */
package app.com.barber.aUserSide.webServices.apiImplimentation

import com.prilatec.models.PojoGetProfile

interface onPatchpeopleListener {

    fun showLoading()
    fun hideLoading()
    fun refreshToken()
    fun onSuccess(resultBody: PojoGetProfile?)
    fun onFailure(failureMessage:String?);
    fun onNetworkError()
    fun onOtherError(errorMessage:String?)

}
