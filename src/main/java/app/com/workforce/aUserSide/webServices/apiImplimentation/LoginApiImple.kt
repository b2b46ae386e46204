/*
 * Posts login credentials and reports the server's answer through a listener. loginApiImple passes
 * the given map unchanged to the ApiRequests client created in init and enqueues the call. It
 * needs no session id or token, so the stored context is never read. The callback hides loading,
 * then sends a 2xx body to onSuccess, any other status to onOtherError and transport failures to
 * onNetworkError or onFailure.
 */
package app.com.workforce.aUserSide.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginApiImple(var context: Context?) {
    private val TAG = LoginApiImple::class.java.simpleName
    var apiRequests: ApiRequests?

    init {
        apiRequests = RestApi.getRetrofitClient()
    }

    fun loginApiImple(loginRequestModel: Map<String, String>, listener: onLoginResponseListener) {
        listener.showLoading()
        val call: Call<LoginResponseModel>? = apiRequests!!.login(loginRequestModel)
        call!!.enqueue(object : Callback<LoginResponseModel?> {
            override fun onResponse(
                call: Call<LoginResponseModel?>?,
                response: Response<LoginResponseModel?>
            ) {
                if (response.isSuccessful) {
                    listener.hideLoading()
                    // An empty 2xx body calls no result method after loading is hidden.
                    if (response.body() != null) {
                        listener.onSuccess(response.body())
                    }
                } else {
                    listener.hideLoading()
                    try {
                        Log.e(TAG, "onResponse: " + response.errorBody()!!.string())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    // Every non-2xx status, whether 401, 404 or 500, is reported as wrong
                    // credentials. The server's error text only reaches the log.
                    val errorMessage = "The user credentials were incorrect."
                    listener.onOtherError(errorMessage)
                }
            }

            override fun onFailure(call: Call<LoginResponseModel?>?, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()
                if (t is IOException) {
                    listener.onNetworkError()
                } else {
                    listener.onFailure(t.message)
                }
            }
        })
    }

    interface onLoginResponseListener {
        fun showLoading()
        fun hideLoading()
        fun onSuccess(resultBody: LoginResponseModel?)
        fun onOtherError(errorMessage: String?)
        fun onNetworkError()
        fun onFailure(failureMessage: String?)
    }
}
