/*
 * Uploads a completed signature through the shared Retrofit client and reports the result to a
 * SignatureListener. uploadSignature shows loading, sends the stored session id and a Bearer
 * access token with the payload, and enqueues the call. The callback selects one of
 * onRefreshToken, onSuccess, onFailure, onOtherError or onNetworkError. The context given to the
 * constructor must be non-null before uploadSignature is called, because the session lookup
 * force-unwraps it.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log

import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi

import com.prilatec.models.PojoHistory
import com.prilatec.models.PostSignatureComplete

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UploAdSignatureApiImple(context: Context?) {
    internal val TAG: String = UploAdSignatureApiImple::class.java.simpleName

    var context: Context? = null
    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()
    init {
        this.context = context

    }

    interface SignatureListener {

        fun showLoading()

        fun onNetworkError()
        /**
         * Invoked for an HTTP 403 reply, the one path on which hideLoading is not called first.
         */
        fun onRefreshToken()

        fun onFailure(failureMessage: String?)

        fun hideLoading()
        fun onOtherError(errorMessage: String?)

        fun onSuccess(resultBody: PojoHistory?)

    }


    fun uploadSignature(url: String,post:PostSignatureComplete, listener: UploAdSignatureApiImple.SignatureListener) {
        listener.showLoading()
        val call = apiRequests!!.uploadSignature(url, HelperPreferences[context!!]._Session_id!!,
                "Bearer " + context?.let { HelperPreferences[it]._access_token },post)
        call!!.enqueue(object : Callback<PojoHistory> {
            override fun onResponse(call: Call<PojoHistory>, response: Response<PojoHistory>) {
                // 403 is checked before isSuccessful, so it never reaches the body parsing or the
                // generic error branch.
                if (response.code() ==403){
                    listener.onRefreshToken()
                }else if (response.isSuccessful()) {
                    listener.hideLoading()


                    // With a 2xx reply, status "1" means success; any other status, for example
                    // "0", hands the server's message to onFailure.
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

                    listener.onOtherError("Something went's wrong.Try again later")
                }
            }

            override fun onFailure(call: Call<PojoHistory>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()

                // An IOException, such as a lost connection or a timeout, becomes onNetworkError;
                // other throwables go to onFailure with their message.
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
