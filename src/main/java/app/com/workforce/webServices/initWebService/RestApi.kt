/*
 * Builds the Retrofit client for ApiRequests once and hands out service proxies from it, using
 * getOkHttpClient, the base URL from AppContents and a lenient Gson converter.
 */
package app.com.workforce.webServices.initWebService

import app.com.workforce.Utils.AppContents

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RestApi {

        private var retrofit: Retrofit? = null



        fun getOkHttpClient(): OkHttpClient {

            val interceptor = HttpLoggingInterceptor()
            // Bodies carry passwords and tokens, so only request lines are logged
            interceptor.level = HttpLoggingInterceptor.Level.BASIC



            // BackendSetting.interceptor runs before the logging interceptor, so the log shows
            // each request after that interceptor has handled it.
            return OkHttpClient.Builder()
                .addInterceptor(BackendSetting.interceptor)
                .addInterceptor(interceptor)
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .build()
        }

        fun getRetrofitClient(): ApiRequests {
            if (retrofit == null) {
                // Lenient mode lets Gson accept slightly malformed JSON instead of throwing.
                val gson = GsonBuilder().setLenient().create()
                retrofit = Retrofit.Builder()
                    .baseUrl(AppContents.Urls.apiBaseUrl)
                    .client(getOkHttpClient())
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .build()
            }

            // Each call creates a new proxy over the single cached Retrofit.
            return retrofit!!.create(ApiRequests::class.java)
        }
    }
