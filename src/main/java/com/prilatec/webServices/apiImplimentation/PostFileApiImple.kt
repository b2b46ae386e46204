/*
 * Uploads a request body through the Retrofit client from RestApi, passing the session id stored
 * in HelperPreferences, and reports the outcome to a caller-supplied listener. The request runs
 * asynchronously through enqueue. showLoading fires before it starts, and every callback path
 * calls hideLoading before anything else. A successful response with a body goes to onSuccess. A
 * non-2xx response logs its error body and sends a fixed message to onOtherError. A transport
 * failure goes to onNetworkError when it is an IOException and to onFailure otherwise.
 */
package com.prilatec.webServices.apiImplimentation

import android.content.Context
import android.util.Log

import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi

import com.prilatec.models.PostFile.PostFileResponseModel

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import java.io.IOException

class PostFileApiImple(var context: Context) {

    internal val TAG = "PostFileApiImple"
    var apiRequests: ApiRequests = RestApi.getRetrofitClient()

    /**
     * Callbacks for one upload: showLoading first, then hideLoading, then at most one outcome
     * method.
     */
    interface postFileListener {
        fun showLoading()
        fun hideLoading()
        fun onFailure(failureMessage: String?)
        fun onNetworkError()
        fun onOtherError(errorMessage: String?)
        fun onSuccess(resultBody: PostFileResponseModel?)
    }

    fun PostFile( requestBody: RequestBody, listener: postFileListener) {
        listener.showLoading()
        // The session id is turned into a string, so a missing id is sent as the text "null"
        // rather than failing.
        val call  = apiRequests.post_file(
           "${HelperPreferences.get(context).get_Session_id()}",  requestBody!!)

        call!!.enqueue(object : Callback<PostFileResponseModel> {
            override fun onResponse(
                call: Call<PostFileResponseModel>,
                response: Response<PostFileResponseModel>
            ) {

                // If Api Response is success
                if (response.isSuccessful) {
                    listener.apply {
                        hideLoading()
                        // A successful response with an empty body hides the loader but calls no
                        // outcome method.
                        response.body()?.let {
                            onSuccess(response.body())
                        }
                    }

                    //If Api Response is not success
                } else {
                    listener.apply {
                        hideLoading()
                        try {

                            // Reading the error body can throw IOException; it is only printed, so
                            // the listener still gets onOtherError.
                            Log.e(TAG, "onResponse: " + response.errorBody()!!.string())
                        } catch (e: IOException) {
                            e.printStackTrace()
                        }
                        onOtherError("Something went's wrong.Try again later")

                    }
                }
            }

            override fun onFailure(call: Call<PostFileResponseModel>, t: Throwable) {

                Log.e(TAG, "onFailure: " + t.message)
                listener.apply {
                    hideLoading()
                    // Retrofit reports connectivity and timeout problems as IOException; any other
                    // throwable, such as a conversion error, is passed on with its message.
                    if (t is IOException) {
                        onNetworkError()

                    } else {
                        onFailure(t.message)
                    }
                }
            }

        })
    }

}
