/*
 * Sends a PostLocation record to the server and reports the result through a SignatureListener.
 * location shows loading, then passes the stored session id, a "Bearer " access-token header and
 * the post object to locartionLog on the shared Retrofit client. The call is enqueued, and its
 * callback routes the reply to one result method of the listener. The same response handling
 * appears in the other request classes in this package.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoHistory
import com.prilatec.models.PostLocation
import java.io.IOException
import retrofit2.Call

class LocationLogApiImple(var context: Context?) {

    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()
    private val TAG = "LocationLogApiImple"

    fun location(url: String, post: PostLocation, listener: SignatureListener) {

        listener.showLoading()

        // Context must be non-null and a session id must be stored; otherwise a !! throws before
        // the request is enqueued, leaving showLoading without a matching hideLoading.
        val apiCall = apiRequests!!.locartionLog(
            HelperPreferences.get(context!!).get_Session_id()!!,
            "Bearer " + context?.let { HelperPreferences.get(it).get_access_token() },
            post
        )
        apiCall!!.enqueue(object : retrofit2.Callback<PojoHistory> {

            override fun onResponse(
                call: Call<PojoHistory>,
                response: retrofit2.Response<PojoHistory>
            ) {

                // On 403 the listener only gets onrefresh, with no hideLoading call.
                if (response.code() == 403) {
                    listener.onrefresh()

                } else if (response.isSuccessful) {


                    listener.hideLoading()

                    // For a 2xx reply the body must be non-null; status "1" gives onSuccess, and
                    // any other status passes the body's message to onFailure.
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
                        // The error body is logged only for diagnosis, and an IOException while
                        // reading it is swallowed so that the fixed message still reaches the
                        // listener.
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

                // An IOException means no response arrived, which is reported as onNetworkError
                // rather than onFailure.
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

        fun onrefresh()

        fun onNetworkError()

    }

}
