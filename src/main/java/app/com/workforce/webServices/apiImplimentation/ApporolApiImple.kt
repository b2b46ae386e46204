/*
 * Sends a job-approval request to a caller-given URL and reports the result through
 * GetStartListener. The constructor takes the shared Retrofit client and keeps the Context, which
 * later supplies the session id and bearer token from saved preferences. startApproval calls
 * showLoading, queues the call, and on every reply calls hideLoading before exactly one result
 * callback. Unlike the accept and signature calls, it has no token-refresh path, so an HTTP 403 is
 * handled like any other non-2xx reply.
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

class ApporolApiImple(context: Context?) {


    private val TAG: String = "ApporolApiImple"
    var apiRequests: ApiRequests? = null
    var context: Context? = null



    init {

        apiRequests = RestApi.getRetrofitClient()
        this.context = context

    }

    fun startApproval(url: String, post: PostApproval, listener: GetStartListener) {

        listener.showLoading()


        // The session id is required non-null, and the access token is appended after "Bearer " as
        // it is stored.
        val call = apiRequests!!.approveJob(
            url,
            HelperPreferences.get(context!!).get_Session_id()!!,
            "Bearer " + HelperPreferences.get(context!!).get_access_token(),
            post
        )
        call!!.enqueue(object : Callback<PojoHistory> {
            override fun onResponse(
                call: Call<PojoHistory>,
                response: Response<PojoHistory>
            ) {
                // Each branch calls hideLoading before its result callback, so the loading state
                // is always cleared.
                if (response.isSuccessful) {
                    listener.hideLoading()

                    // HTTP success alone is not enough: the body's status must be "1", and
                    // otherwise the server's message goes to onFailure.
                    if (response.body()!!.status == "1") {

                        listener.onSuccess(response.body()!!)
                    } else {
                        listener.onFailure(response.body()!!.message)

                    }

                } else {
                    listener.hideLoading()
                    try {
                        Log.e(TAG, "onResponse: " + response.errorBody()!!.string())
                    } catch (e: IOException) {
                        e.printStackTrace()
                    }

                    // Any non-2xx code, 403 included, ends here with a fixed message, and the
                    // error body is only logged.
                    listener.onOtherError("Something went's wrong.Try again later")

                }
            }

            override fun onFailure(call: Call<PojoHistory>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()
                // IOException means the request did not get a reply, such as no connection or a
                // timeout; other throwables are passed on as failures.
                if (t is IOException) {
                    listener.onNetworkError()


                } else {
                    listener.onFailure(t.message)
                }
            }

        })


    }



    interface GetStartListener {

        fun showLoading()

        fun hideLoading()

        fun onFailure(failureMessage: String?)

        fun onNetworkError()


        fun onOtherError(errorMessage: String?)

        fun onSuccess(resultBody: PojoHistory?)



    }


}
