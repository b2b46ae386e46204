/*
 * Sends a PostOfflineData object with patchOffline to the given URL and reports the result through
 * a SignatureListener. uploadSignature calls showLoading, builds the call with the stored session
 * id and a "Bearer " access-token header, then enqueues it. The callback handles 403 by asking the
 * listener to refresh the token and treats a 2xx reply as success only when the body status is
 * "1". Other HTTP errors and transport failures each map to their own listener method.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoHistory
import com.prilatec.models.PostOfflineData
import java.io.IOException
import retrofit2.Call

class PatchOfflineDataApiImple(var context: Context?) {

    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()
    private val TAG = "PatchOfflineDataApiImple"

    fun uploadSignature(url: String, post: PostOfflineData, listener: SignatureListener) {

        listener.showLoading()

        // The !! on context and on the session id means both must be present before this is
        // called, or a NullPointerException is thrown.
        val apiCall = apiRequests!!.patchOffline(url,
            HelperPreferences.get(context!!).get_Session_id()!!, "Bearer "
                    + context?.let { HelperPreferences.get(it).get_access_token() },post)
        apiCall!!.enqueue(object : retrofit2.Callback<PojoHistory> {

            override fun onResponse(
                call: Call<PojoHistory>,
                response: retrofit2.Response<PojoHistory>
            ) {

                // 403 is handled first and calls onRefreshToken alone, without hideLoading.
                if (response.code() == 403) {
                    listener.onRefreshToken()

                } else if (response.isSuccessful) {


                    listener.hideLoading()

                    // The body's status decides the outcome: "1" calls onSuccess with the body,
                    // and any other value calls onFailure with the body's message.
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
                        // Errors while reading the error body are caught so that onOtherError is
                        // still called afterwards.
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

                // IOException marks a network-level failure, which goes to onNetworkError; other
                // exceptions report their message through onFailure.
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
