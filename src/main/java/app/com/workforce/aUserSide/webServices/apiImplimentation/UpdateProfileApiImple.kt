package app.com.workforce.aUserSide.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.AppContents
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.aUserSide.models.UpdateProfile.PojoUpdateProfileRequest
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoGetProfile
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends a new worker's details for the stored user id (the sibling of EditProfileApiImple).
 */
class UpdateProfileApiImple(var context: Context) {
    private val TAG = UpdateProfileApiImple::class.java.simpleName
    var apiRequests: ApiRequests = RestApi.getRetrofitClient()

    fun updateProfile(request: PojoUpdateProfileRequest, listener: UpdateProfileResponseListener) {
        listener.showLoading()
        val preferences = HelperPreferences.get(context)
        // The user id goes into the path, while the session id and bearer token come from the same
        // stored login.
        apiRequests.updateProfile(
            AppContents.Urls.apiBaseUrl + "api/peoples/" + preferences.getUserId(),
            preferences.get_Session_id(), "Bearer " + preferences.get_access_token(), request
        ).enqueue(object : Callback<PojoGetProfile> {
            override fun onResponse(call: Call<PojoGetProfile>, response: Response<PojoGetProfile>) {
                // A 403 leaves the loading state to the caller's token refresh.
                if (response.code() == 403) {
                    listener.onRefreshToken()
                    return
                }
                listener.hideLoading()
                // Every failing status other than 403 gets the same generic message.
                if (response.isSuccessful) {
                    // A success with no body calls only hideLoading and no result callback.
                    response.body()?.let { listener.onSuccess(it) }
                } else {
                    Log.e(TAG, "onResponse: " + response.errorBody()?.string())
                    listener.onOtherError("Something went's wrong.Try again later")
                }
            }

            override fun onFailure(call: Call<PojoGetProfile>, t: Throwable) {
                // On failure no 403 check happens, so hideLoading is always called here.
                listener.hideLoading()
                if (t is IOException) listener.onNetworkError() else listener.onFailure(t.message)
            }
        })
    }

    /** The same callbacks as the edit screen's update. */
    interface UpdateProfileResponseListener : EditProfileApiImple.UpdateEditResponseListener
}
