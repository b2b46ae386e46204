/*
 * Submits a warning through the shared Retrofit client and reports the outcome to the
 * GetStartListener nested in this class. warningApproval shows loading, sends the stored session
 * id and a Bearer access token with the PostWarning body, and enqueues the call. The callback
 * picks one listener result: a 403 goes to onRefreshToken, and a 2xx reply goes to onSuccess or
 * onFailure by its status field. Other codes go to onOtherError, and transport errors go to
 * onNetworkError or onFailure.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log

import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi

import com.prilatec.models.PojoHistory
import com.prilatec.models.PostWarning

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WarningApiImple(context: Context?) {
    internal val TAG: String = WarningApiImple::class.java.simpleName

    var context: Context? = null
    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()
    init {
        this.context = context

    }

    interface GetStartListener {

        fun showLoading()

        fun onNetworkError()
        /**
         * Used only for HTTP 403; unlike the other results, it is not preceded by hideLoading.
         */
        fun onRefreshToken()

        fun onFailure(failureMessage: String?)

        fun hideLoading()
        fun onOtherError(errorMessage: String?)

        fun onSuccess(resultBody: PojoHistory?)

    }


    fun warningApproval(url: String, post:PostWarning, listener: WarningApiImple.GetStartListener) {
        listener.showLoading()
        // The context given to the constructor must be non-null here; both the context and the
        // stored session id are force-unwrapped.
        val call = apiRequests!!.submitWarning(url, HelperPreferences[context!!]._Session_id!!,
                "Bearer " + context?.let { HelperPreferences[it]._access_token },post)
        call!!.enqueue(object : Callback<PojoHistory> {
            override fun onResponse(call: Call<PojoHistory>, response: Response<PojoHistory>) {
                if (response.code() == 403){
                    listener.onRefreshToken()
                }else if (response.isSuccessful()) {
                    listener.hideLoading()

                    if (response.body()!!.status=="1"){
                        listener.onSuccess(response.body())

                    }else{
                        listener.onFailure(response.body()!!.message)

                    }
                } else {
                    listener.hideLoading()

                    try {
                        // The error body is read only for the log; reading it can throw
                        // IOException, which is caught so the listener is still notified below.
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

                if (t is IOException) {
                    // handle IOException
                    listener.onNetworkError()
                } else {
                    listener.onFailure(t.message)
                }
            }
        })
    }
}
