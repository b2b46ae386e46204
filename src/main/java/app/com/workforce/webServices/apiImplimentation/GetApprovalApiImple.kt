/*
 * Fetches approval-job data from a URL the caller passes in and reports the result through
 * GetApprovalListener. getApprovalJob calls showLoading, builds the request on the shared Retrofit
 * client with the stored session id and a Bearer access token, and enqueues it so the reply
 * arrives asynchronously. The callback then routes to one outcome: onNetworkError or onFailure for
 * a thrown error, onrefresh for HTTP 403, onSuccess or onFailure for a 2xx body by its status
 * field, and onOtherError for any other HTTP error.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoApprovalUSer
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetApprovalApiImple(var context: Context?) {
    private val TAG = GetApprovalApiImple::class.java.simpleName

    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()

    fun getApprovalJob(url : String, listener: GetApprovalListener) {
       listener.showLoading()

       // Both preference reads need a non-null context, and a stored session id is required
       // because it is force-unwrapped here.
       val data = apiRequests!!.getApproveJobData(url, HelperPreferences.get(context!!).get_Session_id()!!,
               "Bearer "+ context?.let { HelperPreferences.get(it).get_access_token() })

       data!!.enqueue(object : Callback<PojoApprovalUSer> {
           override fun onFailure(call: Call<PojoApprovalUSer>, t: Throwable) {
             Log.e(TAG,"onFailure: "+t.message)

               listener.hideLoading()

               if(t is IOException){
                   listener.onNetworkError()

               }else{
                   listener.onFailure(t.message)
               }
           }

           override fun onResponse(call: Call<PojoApprovalUSer>, response: Response<PojoApprovalUSer>) {

               // Checked before isSuccessful, so a 403 skips hideLoading and goes only to
               // onrefresh.
               if(response.code()==403){
                   listener.onrefresh()
               }else{

               if (response.isSuccessful) {

                   listener.hideLoading()

                   // A 2xx reply can still carry an API failure: only status "1" counts as
                   // success, and any other value passes the body's message to onFailure.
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

    interface GetApprovalListener{
        fun showLoading()

        fun hideLoading()

        fun onSuccess(resultBody: PojoApprovalUSer?)

        fun onFailure(failureMessage: String?)

        fun onNetworkError()

        fun onOtherError(errorMessage: String?)

        fun onrefresh()
    }
}
