/*
 * Sends a PatchProviderLocation object to a given URL with patchLocation and reports the result
 * through a SignatureListener. patchLocation reads the session id and access token from
 * HelperPreferences, adds the token after "Bearer ", and enqueues the call on the shared Retrofit
 * client. The callback maps 403 to onRefreshToken, a 2xx reply to onSuccess or onFailure depending
 * on the body status, and any other HTTP code to onOtherError. Failures with no response are split
 * into network errors and other errors.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PatchProviderLocation
import com.prilatec.models.PojoHistory
import java.io.IOException
import retrofit2.Call

class PatchProviderLocatioDataApiImple(var context: Context?) {

    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()
    private val TAG = "PatchProviderLocatioDataApiImple"

    fun patchLocation(
        url: String,
        post: PatchProviderLocation,
        listener: SignatureListener
    ) {

        listener.showLoading()

        // Context and the stored session id are unwrapped with !!, so calling this with either
        // missing throws a NullPointerException.
        val apiCall = apiRequests!!.patchLocation(
            url,
            HelperPreferences.get(context!!).get_Session_id()!!, "Bearer "
                    + context?.let { HelperPreferences.get(it).get_access_token() }, post
        )
        apiCall!!.enqueue(object : retrofit2.Callback<PojoHistory> {

            override fun onResponse(
                call: Call<PojoHistory>,
                response: retrofit2.Response<PojoHistory>
            ) {

                // The 403 check comes before isSuccessful; on this path only onRefreshToken runs,
                // and loading is not hidden.
                if (response.code() == 403) {
                    listener.onRefreshToken()

                } else if (response.isSuccessful) {


                    listener.hideLoading()

                    // Success needs both a 2xx code and a body whose status equals "1"; a 2xx
                    // reply with any other status goes to onFailure with the server's message.
                    if (response.body()!!.status == "1") { //your logic after success
                        listener.onSuccess(response.body())
                    } else {
                        //show error message from server
                        listener.onFailure(response.body()!!.message)
                    }

                } else {

                    listener.hideLoading()

                    //show a message when service gets error
                    try {
                        // The IOException that reading the error body can raise is caught, so the
                        // generic onOtherError message is always sent for this branch.
                        Log.e(TAG, "onResponse: " + response.errorBody()!!.string())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    listener.onOtherError("Something went's wrong.Try again later")
                }


            }

            override fun onFailure(call: Call<PojoHistory>, t: Throwable) {

                Log.e(TAG, "onFailure: " + t.message)

                listener.hideLoading()

                // IOException means the request could not reach the server or read its reply, and
                // it maps to onNetworkError.
                if (t is IOException) {

                    listener.onNetworkError()

                } else {
                    listener.onFailure(t.message)
                }
            }
        })

    }

    interface SignatureListener {

        fun showLoading()

        fun hideLoading()

        fun onFailure(failureMessage: String?)
        fun onOtherError(errorMessage: String?)

        fun onSuccess(resultBody: PojoHistory?)

        fun onRefreshToken()

        fun onNetworkError()

    }
}
