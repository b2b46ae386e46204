/*
 * Fetches pending-job data from a URL the caller passes in and reports the result through this
 * class's own GetApprovalListener. getPendingJob calls showLoading, then enqueues a request on the
 * shared Retrofit client carrying the stored session id and a Bearer access token. In the
 * callback, an IOException means onNetworkError and other throwables mean onFailure. HTTP 403
 * means onrefresh alone, a 2xx body means onSuccess for status "1" or else onFailure with its
 * message, and any other HTTP error is logged and reported through onOtherError.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoPendingJob
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetPendingJobApiImple(var context: Context?) {
    private val TAG = GetPendingJobApiImple::class.java.simpleName

    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()

    fun getPendingJob(url : String, listener: GetApprovalListener) {
       listener.showLoading()

       // The context and the stored session id must both be present, since each is force-unwrapped
       // here.
       val data = apiRequests!!.getPendingjob(url, HelperPreferences.get(context!!).get_Session_id()!!,
               "Bearer "+ context?.let { HelperPreferences.get(it).get_access_token() })

       data!!.enqueue(object : Callback<PojoPendingJob> {
           override fun onFailure(call: Call<PojoPendingJob>, t: Throwable) {
             Log.e(TAG,"onFailure: "+t.message)

               listener.hideLoading()

               if(t is IOException){
                   listener.onNetworkError()

               }else{
                   listener.onFailure(t.message)
               }
           }

           override fun onResponse(call: Call<PojoPendingJob>, response: Response<PojoPendingJob>) {
               if(response.code()==403){
                   listener.onrefresh()
               }else{

               if (response.isSuccessful) {

                   listener.hideLoading()

                   // Success needs both a 2xx code and body status "1"; for example, a 2xx reply
                   // with status "0" ends in onFailure.
                   if(response.body()!!.status=="1"){

                       listener.onSuccess(resultBody = response.body())
                   }
                   else{
                       listener.onFailure(failureMessage =  response.body()!!.message)
                   }
               }
               else{
                   listener.hideLoading()

                   try {
                       Log.e(TAG,"onResponse: "+response.errorBody()!!.string())
                   } catch (e: IOException) {
                       e.printStackTrace()
                   }
                   listener.onOtherError("Something went's wrong.Try again later")
               }
           }}
       })
    }

    /**
     * Nested in this class, so it is a separate type from GetApprovalApiImple.GetApprovalListener
     * despite the same name; its onSuccess carries PojoPendingJob.
     */
    interface GetApprovalListener{
        fun showLoading()

        fun hideLoading()

        fun onSuccess(resultBody: PojoPendingJob?)

        fun onFailure(failureMessage: String?)

        fun onNetworkError()

        fun onOtherError(errorMessage: String?)

        fun onrefresh()
    }
}
