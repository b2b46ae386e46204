/*
 * Sends an approval request through the shared Retrofit client and reports the outcome to a
 * GetStartListener. startApproval calls showLoading, builds the call with the stored session id
 * and a Bearer access token, then enqueues it. The callback ends loading and picks one of
 * onSuccess, onFailure, onOtherError or onNetworkError. The context passed in must be non-null by
 * the time startApproval runs, because the preference lookup force-unwraps it.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log

import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi

import com.prilatec.models.PojoHistory
import com.prilatec.models.PostApproval

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitWarningApiImple(context: Context?) {
    internal val TAG: String = SubmitWarningApiImple::class.java.simpleName

    var context: Context? = null
    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()
    init {
        this.context = context

    }

    /**
     * Callbacks for one request; every response path calls hideLoading before its result callback.
     */
    interface GetStartListener {

        fun showLoading()

        fun onNetworkError()

        fun onFailure(failureMessage: String?)

        fun hideLoading()
        fun onOtherError(errorMessage: String)

        fun onSuccess(resultBody: PojoHistory?)

    }


    fun startApproval(url: String,post:PostApproval, listener: SubmitWarningApiImple.GetStartListener) {
        listener.showLoading()
        val call = apiRequests!!.approveJob(url, HelperPreferences[context!!]._Session_id!!,
                "Bearer " + context?.let { HelperPreferences[it]._access_token },post)
        call!!.enqueue(object : Callback<PojoHistory> {
            override fun onResponse(call: Call<PojoHistory>, response: Response<PojoHistory>) {
                if (response.isSuccessful()) {
                    listener.hideLoading()


                    // A 2xx reply counts as success only when the body's status is "1"; for
                    // example, status "0" passes the body's message to onFailure.
                    if (response.body()!!.status=="1"){
                        listener.onSuccess(response.body())

                    }else{
                        listener.onFailure(response.body()!!.message)

                    }
                } else {
                    listener.hideLoading()

                    try {
                        Log.e(TAG, "onResponse: " + response.errorBody()!!.string())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    // Non-2xx codes such as 500 log the error body and show this fixed message,
                    // whatever the server sent.
                    listener.onOtherError("Something went's wrong.Try again later")
                }
            }

            override fun onFailure(call: Call<PojoHistory>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()

                // An IOException, such as a lost connection or a timeout, maps to onNetworkError;
                // any other throwable goes to onFailure with its message.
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
