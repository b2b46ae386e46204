/*
 * Fetches one job-request record for a given URL and reports the outcome through a listener the
 * caller supplies. getSingleJob reads the session id and access token from HelperPreferences,
 * builds the call on the shared Retrofit client and enqueues it, so results arrive later in the
 * callback. The callback sorts each outcome into one result method of the listener: 403, a 2xx
 * reply whose status is or isn't "1", another HTTP error, or a failure with no response.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoRequests
import java.io.IOException
import retrofit2.Call

class GetSingleJobApiImple(var context: Context?) {
    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()
    private val TAG = "GetSingleJobApiImple"


    fun getSingleJob(
        url: String,
        listener: GetApprovalListener
    ) {

        listener.showLoading()

        // Context and the stored session id must be non-null here, or the !! checks throw
        // NullPointerException after showLoading has already run.
        val apiCall = apiRequests!!.getSinglejob(
            url,
            HelperPreferences.get(context!!).get_Session_id()!!, "Bearer " + context?.let {
                HelperPreferences.get(it).get_access_token()
            }
        )
        apiCall!!.enqueue(object : retrofit2.Callback<PojoRequests> {

            override fun onResponse(
                call: Call<PojoRequests>,
                response: retrofit2.Response<PojoRequests>
            ) {

                // 403 is tested before isSuccessful and only calls onrefresh, so hideLoading is
                // not called on this path.
                if (response.code() == 403) {
                    listener.onrefresh()

                } else if (response.isSuccessful) {


                    listener.hideLoading()

                    // A 2xx reply still carries an application status: only "1" counts as success,
                    // and any other value sends the server's message to onFailure.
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
                        // Reading the error body can throw IOException; it is caught so that
                        // onOtherError below is still reached.
                        Log.e(TAG, "onResponse: " + response.errorBody()!!.string())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    listener.onOtherError("Something went's wrong.Try again later")
                }


            }

            override fun onFailure(call: Call<PojoRequests>, t: Throwable) {

                Log.e(TAG, "onFailure: " + t.message)

                listener.hideLoading()

                // IOException covers transport problems such as no connection or a timeout, while
                // any other throwable is sent to onFailure with its message.
                if (t is IOException) {

                    listener.onNetworkError()

                } else {
                    listener.onFailure(t.message)
                }
            }
        })

    }

    interface GetApprovalListener {


        fun showLoading()

        fun hideLoading()

        fun onFailure(failureMessage: String?)
        fun onOtherError(errorMessage: String)

        fun onSuccess(resultBody: PojoRequests?)

        fun onrefresh()

        fun onNetworkError()

    }
}
