/*
 * Asks the server to delete the signed-in account and reports the outcome through a listener.
 * deleteAccount reads the session id and access token from HelperPreferences, builds the call on
 * the ApiRequests client created in init, and enqueues it. The Retrofit callback then routes the
 * result to the listener's methods. showLoading is called first, and hideLoading comes before
 * every outcome except a 403, which goes to onRefreshToken alone.
 */
package app.com.workforce.aUserSide.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoDeleteAccountResponse
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DeleteAccountApiImple(var context: Context?) {
    private val TAG = DeleteAccountApiImple::class.java.simpleName
    var apiRequests: ApiRequests?

    init {
        apiRequests = RestApi.getRetrofitClient()
    }

    /**
     * Precondition: context must be non-null, since it is asserted when the session id is read.
     */
    fun deleteAccount(listener: deleteAccountResponseListener) {
        listener.showLoading()
        val session_id = HelperPreferences.get(context!!).get_Session_id()
        var deleteAccountResponseCall: Call<PojoDeleteAccountResponse>? = null
        if (session_id != null) {
            // The call is built only when a session id exists. If it is null, the listener is told
            // below instead.
            deleteAccountResponseCall = apiRequests!!.deleteAccount(
                "https://access.teamportal.example/api/delete/me",
                session_id,
                "Bearer " + (if (context != null) HelperPreferences.get(context!!).get_access_token() else null)
            )
        }
        if (deleteAccountResponseCall == null) {
            listener.hideLoading()
            listener.onFailure("No session. Please log in again.")
            return
        }
        deleteAccountResponseCall!!.enqueue(object : Callback<PojoDeleteAccountResponse?> {
            override fun onResponse(
                call: Call<PojoDeleteAccountResponse?>,
                response: Response<PojoDeleteAccountResponse?>
            ) {
                // This is checked before isSuccessful so that a 403 asks for a token refresh
                // instead of falling into the generic error branch. The loading indicator is not
                // hidden here.
                if (response.code() == 403) {
                    listener.onRefreshToken()
                } else if (response.isSuccessful) {
                    listener.hideLoading()
                    // A 2xx with an empty body, such as a 204, hides loading but calls no result
                    // method.
                    if (response.body() != null) {
                        val resultBody: PojoDeleteAccountResponse = response.body()!!
                        listener.onSuccess(resultBody)
                    }
                } else {
                    listener.hideLoading()
                    try {
                        // string() reads and closes the error body. Its text is only logged, and
                        // the listener gets a fixed message instead.
                        Log.e(TAG, "onResponse: " + response.errorBody()!!.string())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }
                    val errorMessage = "Something went's wrong.Try again later"
                    listener.onOtherError(errorMessage)
                }
            }

            override fun onFailure(call: Call<PojoDeleteAccountResponse?>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()
                // An IOException marks a transport problem such as no connection or a timeout. Any
                // other throwable forwards its message, which may be null.
                if (t is IOException) {
                    listener.onNetworkError()
                } else {
                    listener.onFailure(t.message)
                }
            }
        })
    }

    interface deleteAccountResponseListener {
        fun showLoading()
        fun hideLoading()
        fun onRefreshToken()
        fun onSuccess(resultBody: PojoDeleteAccountResponse?)
        fun onOtherError(errorMessage: String?)
        fun onNetworkError()
        fun onFailure(failureMessage: String?)
    }
}
