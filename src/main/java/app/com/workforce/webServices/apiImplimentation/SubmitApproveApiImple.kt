/*
 * Submits a PostSubmitApproval to a caller-supplied URL through submitapproveJobs and passes the
 * PojoHistory reply to this class's own GetStartListener. The headers carry the session id from
 * HelperPreferences and a bearer access token, so a context is required. Responses split four
 * ways: 403 to onRefreshToken, 2xx with status "1" to onSuccess, other 2xx to onFailure, and
 * remaining HTTP codes to onOtherError; thrown failures go to onNetworkError for IOException and
 * onFailure otherwise.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoHistory
import com.prilatec.models.PostSubmitApproval
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SubmitApproveApiImple(context: Context?) {
    private val TAG = "SubmitApproveApiImple"
    var context: Context? = null
    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()

    init {
        this.context = context
    }

    fun submitApprove(url: String, post: PostSubmitApproval, listener: GetStartListener) {
        listener.showLoading()
        // context!! throws if the object was built with null, and get_Session_id()!! throws if no
        // session id is stored; both happen after showLoading.
        val call = apiRequests!!.submitapproveJobs(
            url,
            HelperPreferences[context!!].get_Session_id()!!,
            "Bearer " + context?.let { HelperPreferences.get(it).get_access_token() },
            post
        )
        call!!.enqueue(object : Callback<PojoHistory?> {
            override fun onResponse(call: Call<PojoHistory?>, response: Response<PojoHistory?>) {
                if (response.code() == 403) {
                    // Unlike every other path, this branch skips hideLoading.
                    listener.onRefreshToken()
                } else if (response.isSuccessful) {
                    listener.hideLoading()
                    // body()!! requires the 2xx reply to carry a body before its status is read.
                    if (response.body()!!.status == "1") {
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
                    listener.onOtherError("Something went's wrong.Try again later")
                }
            }

            override fun onFailure(call: Call<PojoHistory?>, t: Throwable) {
                Log.e(TAG, "onFailure: " + t.message)
                listener.hideLoading()
                if (t is IOException) listener.onNetworkError()
                else listener.onFailure(t.message)
            }
        })
    }

    /**
     * This GetStartListener is a separate type from the one nested in StartJobRequestApiImple
     * despite the same name and methods; an object implementing one cannot be passed where the
     * other is expected.
     */
    interface GetStartListener {
        fun onSuccess(resultBody: PojoHistory?)
        fun onFailure(failureMessage: String?)
        fun showLoading()
        fun hideLoading()
        fun onNetworkError()
        fun onOtherError(errorMessage: String?)
        fun onRefreshToken()
    }

}
