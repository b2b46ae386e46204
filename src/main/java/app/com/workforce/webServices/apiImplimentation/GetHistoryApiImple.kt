/*
 * Fetches history data through the getbooking request from a URL the caller passes in, and reports
 * the result through GetHistoryListener. getHistory calls showLoading, then enqueues the call on
 * the shared Retrofit client with the stored session id and a Bearer access token. The callback
 * sends a thrown IOException to onNetworkError and other throwables to onFailure. HTTP 403 goes to
 * onRefreshToken, a 2xx body goes to onSuccess when status is "1" and to onFailure otherwise, and
 * other HTTP errors are logged and sent to onOtherError.
 */
package app.com.workforce.webServices.apiImplimentation

import android.content.Context
import android.util.Log
import app.com.workforce.Utils.HelperPreferences
import app.com.workforce.webServices.initWebService.ApiRequests
import app.com.workforce.webServices.initWebService.RestApi
import com.prilatec.models.PojoHistory
import java.io.IOException
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetHistoryApiImple(var context: Context?) {
    private val TAG = GetHistoryApiImple::class.java.simpleName

    var apiRequests: ApiRequests? = RestApi.getRetrofitClient()

    fun getHistory(url : String,listener: GetHistoryListener) {
       listener.showLoading()

       // Needs a non-null context and a stored session id, both force-unwrapped.
       val data = apiRequests!!.getbooking(url, HelperPreferences.get(context!!).get_Session_id()!!,
               "Bearer "+ context?.let { HelperPreferences.get(it).get_access_token() })

       data!!.enqueue(object : Callback<PojoHistory> {
           override fun onFailure(call: Call<PojoHistory>, t: Throwable) {
             Log.e(TAG,"onFailure: "+t.message)

               listener.hideLoading()

               if(t is IOException){
                   listener.onNetworkError()

               }else{
                   listener.onFailure(t.message)
               }
           }

           override fun onResponse(call: Call<PojoHistory>, response: Response<PojoHistory>) {
               // A 403 is handled before the success check and reaches only onRefreshToken, so
               // hideLoading is not called for it.
               if(response.code()==403){
                   listener.onRefreshToken()
               }else{

               if (response.isSuccessful) {

                   listener.hideLoading()

                   if(response.body()!!.status=="1"){

                       listener.onSuccess(resultBody = response.body())
                   }
                   else{
                       listener.onFailure(failureMessage =  response.body()!!.message)
                   }
               }
               else{
                   listener.hideLoading()

                   // Reading errorBody can throw IOException; catching it lets onOtherError still
                   // run.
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

    interface GetHistoryListener{
        fun showLoading()

        fun hideLoading()

        fun onSuccess(resultBody: PojoHistory?)

        fun onFailure(failureMessage: String?)

        fun onNetworkError()

        fun onOtherError(errorMessage: String?)

        fun onRefreshToken()
    }
}
