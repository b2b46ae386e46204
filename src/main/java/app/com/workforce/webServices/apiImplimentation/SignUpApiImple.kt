/*
 * Sends a SignUpRequestModel through the client's people() call and reports the result to a
 * SignUpResponseListener. A 2xx reply is further split on the body's status field, and only status
 * 1 counts as success. Non-2xx statuses and thrown failures are routed as in the session token
 * request, with hideLoading before each result callback.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.aUserSide.models.Signup.SignUpRequestModel
import app.com.workforce.aUserSide.models.Signup.SignUpResponseModel
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SignUpApiImple(context: Context?) {
    private val TAG = "SignUpApiImple"
    var context: Context? = null
    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()

    /**
     * Both the request model and apiRequests must be non-null; a null in either throws through !!
     * after showLoading has already run.
     */
    fun signUpApiImple(loginRequestModel: SignUpRequestModel?, listener: SignUpResponseListener) {
        listener.showLoading()
        val call = apiRequests!!.people(loginRequestModel!!)
        call!!.enqueue(object : Callback<SignUpResponseModel?> {
            override fun onResponse(
                call: Call<SignUpResponseModel?>,
                response: Response<SignUpResponseModel?>
            ) {
                if (response.isSuccessful) {
                    listener.hideLoading()
                    // A 2xx reply must carry a body or body()!! throws. A status of 0, or a
                    // missing status, routes to onFailure with the body's message.
                    val status = response.body()!!.status
                    if (status != null && status == 1) {
                        listener.onSuccess(response.body())
                    } else {
                        listener.onFailure(response.body()!!.message)
                    }
                } else {
                    listener.hideLoading()
                    try {
                        Log.e(
                            TAG,
                            "onResponse: " + response.errorBody()!!.string()
                        )
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Only the log sees the server's error body; the listener gets this fixed
                    // text.
                    listener.onOtherError("Something went's wrong.Try again later")
                }
            }

            override fun onFailure(call: Call<SignUpResponseModel?>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()
                if (t is IOException) listener.onNetworkError()
                else listener.onFailure(t.message)
            }
        })
    }

    /**
     * Property initializers and init blocks run in textual order, so context is first set to null
     * at its declaration and then replaced here; moving this block above that declaration would
     * leave it null.
     */
    init {
        this.context = context
    }

    interface SignUpResponseListener {
        fun onSuccess(resultBody: SignUpResponseModel?)
        fun onFailure(failureMessage: String?)
        fun showLoading()
        fun hideLoading()
        fun onNetworkError()
        fun onOtherError(errorMessage: String?)
    }

}
