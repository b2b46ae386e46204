/*
 * Fetches work-log requests for the stored session and reports the result through
 * GetRequestLister. getRequests calls showLoading, reads the session id from HelperPreferences,
 * builds the worklogs call with that id and a Bearer access token, and enqueues it on the shared
 * Retrofit client. The callback turns an IOException into onNetworkError and other throwables into
 * onFailure. HTTP 403 becomes onRefreshToken, a 2xx reply becomes onSuccess for body status "1" or
 * onFailure with the body message, and other HTTP errors are logged before onOtherError.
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
import retrofit2.Callback
import retrofit2.Response

class GetRequestsApiImple(var context: Context?) {

    private val TAG = GetRequestsApiImple::class.java.simpleName
    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()

    fun getRequests(listener: GetRequestLister) {

        listener.showLoading()

        val sessionId = HelperPreferences.get(context!!).get_Session_id()

        var data: Call<PojoRequests>? = null

        if (sessionId != null) {
            data = apiRequests!!.worklogs(sessionId,
                "Bearer " + context?.let { HelperPreferences.get(it).get_access_token() })
        }

        data!!.enqueue(object : Callback<PojoRequests> {

            override fun onFailure(call: Call<PojoRequests>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)

                listener.hideLoading()

                if (t is IOException) {
                    listener.onNetworkError()

                } else {
                    listener.onFailure(failureMessage = t.message)
                }
            }

            override fun onResponse(call: Call<PojoRequests>, response: Response<PojoRequests>) {

                // The 403 check comes first, so that code never reaches the success or error
                // branches and only onRefreshToken is called.
                if(response.code()==403){
                    listener.onRefreshToken()
                }else {
                    if (response.isSuccessful) {

                        listener.hideLoading()

                        // A 2xx reply can still report an API-level failure; only status "1"
                        // counts as success.
                        if (response.body()!!.status == "1") {

                            listener.onSuccess(resultBody = response.body())
                        } else {
                            listener.onFailure(failureMessage = response.body()!!.message)
                        }
                    } else {
                        listener.hideLoading()

                        // Reading the error body can throw IOException; it is caught so the
                        // listener still gets onOtherError.
                        try {
                            Log.e(TAG, "onResponse: " + response.errorBody()!!.string())

                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        listener.onOtherError("Something went's wrong.Try again later")
                    }
                }
            }
        })
    }

    interface GetRequestLister{

        fun showLoading()

        fun hideLoading()

        fun onSuccess(resultBody: PojoRequests?)

        fun onFailure(failureMessage: String?)

        fun onNetworkError()

        /**
         * Takes a non-null String, unlike the error callbacks in the other listeners; the only
         * call here passes a fixed message.
         */
        fun onOtherError(errorMessage: String)

        fun onRefreshToken()


    }
}
