/*
 * Requests a session token through the client's token() call and reports the outcome
 * asynchronously to an onBookhandymanListener. showLoading fires before the call is enqueued, and
 * every response or failure path calls hideLoading before its result callback. A 2xx reply goes to
 * onSuccess, any other HTTP status to onOtherError, and a thrown failure to onNetworkError or
 * onFailure depending on its type.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.SessionTokenResponseModel
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SessionApiImple(context: Context) {
    private val TAG = "SessionApiImple"
    var context: Context
    var apiRequests: ApiRequests = RestApi.getRetrofitClient()

    init {
        this.context = context
    }

    fun getCsrfToken(listener: onBookhandymanListener) {
        listener.showLoading()
        val call = apiRequests.token()

        call!!.enqueue(object : Callback<SessionTokenResponseModel?> {
            override fun onResponse(
                call: Call<SessionTokenResponseModel?>,
                response: Response<SessionTokenResponseModel?>
            ) {
                if (response.isSuccessful) {
                    listener.hideLoading()
                    // A 2xx reply with no body, such as 204, ends after hideLoading with no result
                    // callback at all.
                    if (response.body() != null) {
                        listener.onSuccess(response.body())
                    }
                } else {
                    listener.hideLoading()
                    // The error body is read only for the log; an IOException while reading it is
                    // swallowed so onOtherError still runs.
                    try {
                        Log.e(
                            TAG,
                            "onResponse: " + response.errorBody()!!.string()
                        )
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // The server's error text is not passed on; the listener always receives this
                    // fixed message for non-2xx replies.
                    listener.onOtherError("Something went's wrong.Try again later")
                }
            }

            override fun onFailure(call: Call<SessionTokenResponseModel?>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()
                // IOException covers transport problems such as timeouts or no connection; other
                // throwables, such as a body that fails to convert, go to onFailure with their
                // message, which may be null.
                if (t is IOException)
                    listener.onNetworkError()
                else
                listener.onFailure(t.message)
            }
        })
    }


    interface onBookhandymanListener {
        fun onSuccess(resultBody: SessionTokenResponseModel?)
        fun onFailure(failureMessage: String?)
        fun showLoading()
        fun hideLoading()
        fun onNetworkError()
        fun onOtherError(errorMessage: String?)
    }

}
