/*
 * Sends a job-completion request to a caller-given URL through the completeBYEmail endpoint and
 * reports the outcome to a SignatureListener. The constructor takes the shared Retrofit client and
 * keeps the Context, which supplies the saved session id and bearer token on each call.
 * completeZJob calls showLoading, queues the call, and then routes the reply: HTTP 403 goes to
 * onrefresh, a 2xx reply is split by the body's status field, and other codes get a fixed error
 * message. Thrown failures are split into network errors (IOException) and others.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log

import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi

import com.prilatec.models.PojoHistory
import com.prilatec.models.PostCompleteJob

import java.io.IOException

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CompleteBySignatureApiImple(context: Context?) {


    private val TAG: String = "CompleteBySignatureApiImple"
    var apiRequests: ApiRequests? = null
    var context: Context? = null



    init {

        apiRequests = RestApi.getRetrofitClient()
        this.context = context

    }

    /**
     * The post body is sent as given; the URL is passed whole, so the caller builds the full
     * endpoint path.
     */
    fun completeZJob(url: String, post: PostCompleteJob, listener: SignatureListener) {

        listener.showLoading()


        val call = apiRequests!!.completeBYEmail(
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
                // 403 is tested first and calls only onrefresh, with no hideLoading, so the
                // listener has to clear its own progress there.
                if (response.code() == 403) {

                    listener.onrefresh()

                } else

                if (response.isSuccessful) {
                    listener.hideLoading()

                    // Status "1" in the body means completed; any other value sends the body's
                    // message to onFailure even on HTTP 200.
                    if (response.body()!!.status == "1") {

                        listener.onSuccess(response.body()!!)
                    } else {
                        listener.onFailure(response.body()!!.message)

                    }

                } else {
                    // Non-2xx replies other than 403 log the raw error body and give the listener
                    // a fixed message.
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
                // An IOException (no connection or a timeout) becomes onNetworkError; other
                // throwables pass their message to onFailure, which may be null.
                if (t is IOException) {
                    listener.onNetworkError()


                } else {
                    listener.onFailure(t.message)
                }
            }

        })


    }



    interface SignatureListener {

        fun showLoading()

        fun hideLoading()

        fun onFailure(failureMessage: String?)

        fun onNetworkError()


        fun onOtherError(errorMessage: String?)

        /**
         * The success callback takes a non-null body, which the `!!` in onResponse provides.
         */
        fun onSuccess(resultBody: PojoHistory)

        fun onrefresh()



    }


}
