/*
 * Sends the device's messaging token to the server as a PATCH on the current user's people record,
 * and reports the outcome through an onPatchpeopleListener. uploadFid reads the user id, session
 * id and access token from HelperPreferences, builds the call with the Retrofit client fetched at
 * construction, and enqueues it so the result arrives on a Retrofit callback. The listener gets
 * showLoading first and exactly one hideLoading on every path before any outcome callback.
 */
package app.com.barber.aUserSide.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import com.prilatec.models.PojoGetProfile
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import app.com.workforce.models.UpdateToken as FidUplaod
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The context argument may be null, but uploadFid reads the lateinit context, so only an instance
 * built with a non-null context can use it.
 */
class UploadFidApiImple(context:Context?) {

    lateinit var  context: Context
    val TAG: String = "UploadFidApiImple";
    var apiRequests: ApiRequests? = null;

    init {
        apiRequests = RestApi.getRetrofitClient();
        if (context!=null)this.context = context;
    }



    fun uploadFid( mFcmToken:String, listener : onPatchpeopleListener)
    {
        listener.showLoading();
        var data = FidUplaod()
        data. fcm_token = mFcmToken
        // The path ends with the user id stored in preferences, so the call updates that user's
        // record.
        val url =  "https://access.shiftdesk.example/api/peoples/" +   HelperPreferences.get(context).userId

        var callRequestLogin : Call<PojoGetProfile>? = null

        // The session id is passed as its own request argument, while the access token is sent
        // with a Bearer prefix.
        val sessionId = HelperPreferences.get(context).get_Session_id()
        if (sessionId != null) {
            // The call is only built when a session id exists; without one the listener is told.
            callRequestLogin = apiRequests!!.patch_people(url, sessionId, "Bearer " + HelperPreferences.get(context).get_access_token(), data)
        }
        if (callRequestLogin == null) {
            listener.hideLoading()
            listener.onFailure("No session. Please log in again.")
            return
        }

        callRequestLogin!!.enqueue(object : Callback<PojoGetProfile> {
            override fun onFailure(call: Call<PojoGetProfile>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()
                // IOExceptions, such as lost connectivity or timeouts, go to onNetworkError; any
                // other throwable passes its message, which may be null, to onFailure.
                if (t is IOException) {
                    listener.onNetworkError();
                } else {
                    listener.onFailure(t.message);
                }
            }

            override fun onResponse(call: Call<PojoGetProfile>, response: Response<PojoGetProfile>) {
                if (response.isSuccessful) {
                    listener.hideLoading()
                    // A successful response with an empty body ends with hideLoading alone and no
                    // outcome callback.
                    if (response.body() != null) {
                        listener.onSuccess(response.body()!!);
                    }
                } else {
                    listener.hideLoading()
                    // Reading the error body can throw IOException; catching it means onOtherError
                    // is still reached.
                    try {
                        Log.e(TAG, "onResponse: " + response.errorBody()!!.string());
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    listener.onOtherError("Something went's wrong.Try again later")
                }
            }
        })

    }

}
