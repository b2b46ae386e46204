/*
 * Submits a forgot-password request and reports the outcome through a listener. forgotPassword
 * takes the session id from HelperPreferences, passes it with the mail payload to the ApiRequests
 * client created in init, and enqueues the call. The callback hides loading, then sends 2xx bodies
 * to onSuccess, other statuses to onOtherError and failures to onNetworkError or onFailure. No
 * status gets special handling, so a 403 is treated like any other error.
 */
package app.com.workforce.aUserSide.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoForgotPassword
import com.prilatec.models.PostForgotPassword
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPassApiImple(context: Context?) {
    private val TAG = ForgotPassApiImple::class.java.simpleName
    var apiRequests: ApiRequests?
    lateinit var context: Context

    init {
        apiRequests = RestApi.getRetrofitClient()
        if (context != null) {
            this.context = context
        }
    }

    fun forgotPassword(mail: PostForgotPassword?, listener: onForgotPassListener) {
        listener.showLoading()
        val session_id = HelperPreferences.get(context).get_Session_id()
        var forgotPasswordCall: Call<PojoForgotPassword>? = null
        if (session_id != null) {
            // mail must be non-null whenever a session id exists. A stored session id is also
            // required, because forgotPasswordCall is asserted non-null below.
            forgotPasswordCall = apiRequests!!.forgotpassword(session_id, mail!!)
        }
        forgotPasswordCall!!.enqueue(object : Callback<PojoForgotPassword?> {
            override fun onResponse(
                call: Call<PojoForgotPassword?>,
                response: Response<PojoForgotPassword?>
            ) {
                if (response.isSuccessful) {
                    listener.hideLoading()
                    // An empty 2xx body hides loading without calling onSuccess.
                    if (response.body() != null) {
                        val resultBody: PojoForgotPassword = response.body()!!
                        listener.onSuccess(resultBody)
                    }
                } else {
                    listener.hideLoading()
                    try {
                        Log.e(TAG, "onResponse: " + response.errorBody()!!.string())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val errorMessage = "Something went's wrong.Try again later"
                    listener.onOtherError(errorMessage)
                }
            }

            override fun onFailure(call: Call<PojoForgotPassword?>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()
                // IOException is treated as a connectivity problem. Other throwables pass their
                // message.
                if (t is IOException) {
                    listener.onNetworkError()
                } else {
                    // toString turns a null message into the text "null", because the listener
                    // takes a non-null String.
                    listener.onFailure(t.message.toString())
                }
            }
        })
    }

    interface onForgotPassListener {
        fun showLoading()
        fun hideLoading()
        fun onSuccess(resultBody: PojoForgotPassword)
        fun onOtherError(errorMessage: String)
        fun onNetworkError()
        fun onFailure(failureMessage: String)
    }
}
