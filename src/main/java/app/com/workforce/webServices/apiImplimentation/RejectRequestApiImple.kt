/*
 * Sends a PostRejectRequest to a given URL with rejectRequest and reports the outcome through a
 * GetAccpetListener. rejectRequest calls showLoading, builds the call from the stored session id
 * and a "Bearer " access-token header, and enqueues it on the shared Retrofit client. The callback
 * tests 403 first, then a 2xx reply with status "1", then other HTTP errors. Failures with no
 * response are split by whether they are IOExceptions.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoHistory
import com.prilatec.models.PostRejectRequest
import java.io.IOException
import retrofit2.Call

class RejectRequestApiImple(var context: Context?) {

    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()
    private val TAG = "RejectRequestApiImple"

    fun rejectRequest(url: String, post: PostRejectRequest, listener: GetAccpetListener) {

        listener.showLoading()

        // Context and the session id from HelperPreferences must be non-null; the !! operators
        // throw otherwise, after showLoading has already run.
        val apiCall = apiRequests!!.rejectRequest(
            url,
            HelperPreferences.get(context!!).get_Session_id()!!, "Bearer " + context?.let {
                HelperPreferences.get(it).get_access_token()
            }, post
        )
        apiCall!!.enqueue(object : retrofit2.Callback<PojoHistory> {

            override fun onResponse(
                call: Call<PojoHistory>,
                response: retrofit2.Response<PojoHistory>
            ) {

                // On 403 only onRefreshToken is called, so hideLoading is skipped on this path.
                if (response.code() == 403) {
                    listener.onRefreshToken()

                } else if (response.isSuccessful) {


                    listener.hideLoading()

                    // A 2xx reply counts as success only when the body status is "1"; any other
                    // status reaches onFailure with the body's message, and the body must be
                    // non-null.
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
                        // The error body is read and logged, and any IOException from that read is
                        // caught so that onOtherError still runs.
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

                // A transport-level IOException is reported as onNetworkError, and any other
                // throwable as onFailure with its message.
                if (t is IOException) {

                    listener.onNetworkError()

                } else {
                    listener.onFailure(t.message)
                }
            }
        })

    }

    interface GetAccpetListener {

        fun showLoading()

        fun hideLoading()

        fun onFailure(failureMessage: String?)
        fun onOtherError(errorMessage: String?)

        fun onSuccess(resultBody: PojoHistory?)

        fun onRefreshToken()

        fun onNetworkError()

    }
}
