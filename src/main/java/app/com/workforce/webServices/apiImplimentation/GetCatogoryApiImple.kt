/*
 * Requests terms data with the stored session id and a Bearer access token, and reports the result
 * through GetCategotyListener. getCatogory calls showLoading first. If no session id is stored, it
 * ends at once with hideLoading and onFailure; otherwise it enqueues the call on the shared
 * Retrofit client. The callback maps a thrown IOException to onNetworkError and other throwables
 * to onFailure. HTTP 403 goes to onRefreshToken, a 2xx body goes to onSuccess or onFailure by its
 * numeric status, and any other HTTP error goes to onOtherError after the error body is logged.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.models.PojoGetTerms
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetCatogoryApiImple(var context: Context?) {

    private val TAG = GetCatogoryApiImple::class.java.simpleName
    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()

    fun getCatogory(listener: GetCategotyListener) {

        listener.showLoading()

        val sessionId = HelperPreferences.get(context!!).get_Session_id()

        var data: Call<PojoGetTerms>? = null

        // With no session id, data stays null and the listener is told instead of enqueueing.
        if (sessionId != null) {
            data = apiRequests!!.terms(sessionId,
                "Bearer " + context?.let { HelperPreferences.get(it).get_access_token() })
        }
        // Returning here keeps the enqueue below from running without a call, and hideLoading
        // pairs with the earlier showLoading before the failure is reported.
        if (data == null) {
            listener.hideLoading()
            listener.onFailure(failureMessage = "No session. Please log in again.")
            return
        }

        data!!.enqueue(object : Callback<PojoGetTerms> {

            override fun onFailure(call: Call<PojoGetTerms>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)

                listener.hideLoading()

                if (t is IOException) {
                    listener.onNetworkError()

                } else {
                    listener.onFailure(failureMessage = t.message)
                }
            }

            override fun onResponse(call: Call<PojoGetTerms>, response: Response<PojoGetTerms>) {

                if(response.code()==403){
                    listener.onRefreshToken()
                }else {
                    if (response.isSuccessful) {

                        listener.hideLoading()

                        // Unlike the other requests here, status is compared with the number 200.
                        // For example, a body status of 401 on a 2xx reply goes to onFailure with
                        // the body's message.
                        if (response.body()!!.status == 200) {

                            listener.onSuccess(resultBody = response.body())
                        } else {
                            listener.onFailure(failureMessage = response.body()!!.message)
                        }
                    } else {
                        listener.hideLoading()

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

    interface GetCategotyListener{

        fun showLoading()

        fun hideLoading()

        fun onSuccess(resultBody: PojoGetTerms?)

        fun onFailure(failureMessage: String?)

        fun onNetworkError()

        fun onOtherError(errorMessage: String?)

        fun onRefreshToken()


    }
}
