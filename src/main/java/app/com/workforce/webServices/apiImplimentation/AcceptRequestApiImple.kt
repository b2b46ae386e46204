/*
 * Sends a job-accept request to a caller-given URL and reports the outcome through a listener. The
 * constructor takes the shared Retrofit client and keeps the Context, which later supplies the
 * saved session id and access token. getAccept calls showLoading first, then queues the call
 * asynchronously. Outcomes split into a token refresh on HTTP 403, success or failure based on the
 * body's status field, a generic error for other HTTP failures, and network or other errors when
 * the call throws.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log

import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi

import com.prilatec.models.PojoHistory
import com.prilatec.models.PostAccept

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AcceptRequestApiImple(context: Context?) {

    private val TAG = "AcceptRequestApiImple"
    /**
     * Filled in init, so it is set before any call to getAccept.
     */
    var apiRequests: ApiRequests? = null
    var context: Context? = null



    init {

        apiRequests = RestApi.getRetrofitClient()
        this.context = context

    }

    fun getAccept(url: String, post: PostAccept, listener: GetAccpetListener) {

        listener.showLoading()




        // Headers come from saved preferences on every call, so a token stored after this object
        // is created is still used.
        val call = apiRequests!!.acceptRequest(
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
                // A 403 is checked before isSuccessful and goes to onRefreshToken alone; this
                // branch does not call hideLoading.
                if (response.code() == 403) {
                    listener.onRefreshToken()
                } else if (response.isSuccessful) {
                    listener.hideLoading()

                    // A 2xx reply can still be a refusal: only status "1" counts as success, and
                    // any other status passes the server's message to onFailure.
                    if (response.body()!!.status == "1") {

                        listener.onSuccess(response.body()!!)
                    } else {
                        listener.onFailure(response.body()!!.message)

                    }

                } else {
                    listener.hideLoading()
                    try {
                        // The error body is only logged; the listener gets a fixed text, not the
                        // server's reply.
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
                // IOException covers lost connections and timeouts, which are reported as network
                // errors; any other throwable passes its message to onFailure.
                if (t is IOException) {
                    listener.onNetworkError()


                } else {
                    listener.onFailure(t.message)
                }
            }

        })


    }



    interface GetAccpetListener {

        fun showLoading()

        fun hideLoading()

        fun onFailure(failureMessage: String?)

        fun onNetworkError()


        fun onOtherError(errorMessage: String?)

        fun onSuccess(resultBody: PojoHistory?)

        fun onRefreshToken()



    }


}
