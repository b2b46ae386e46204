/*
 * Declares the app's HTTP endpoints as a Retrofit service interface, which RestApi turns into a
 * working client backed by a Gson converter, so every JSON body and reply here passes through
 * Gson. Each method only builds an unexecuted Call, and the caller must run it once with execute
 * or enqueue. Most authenticated methods take the X-CSRF-Token and Authorization values as plain
 * parameters, so the caller supplies them on every request. Many methods take their target through
 * @Url instead of a fixed path.
 */
package app.com.workforce.webServices.initWebService

import com.prilatec.models.PojoGetProfile
import app.com.workforce.aUserSide.models.Login.LoginResponseModel
import app.com.workforce.aUserSide.models.Signup.SignUpRequestModel
import app.com.workforce.aUserSide.models.Signup.SignUpResponseModel
import app.com.workforce.aUserSide.models.UpdateProfile.PojoEditProfileRequest
import app.com.workforce.aUserSide.models.UpdateProfile.PojoUpdateProfileRequest
import app.com.workforce.models.PojoGetTerms

import app.com.workforce.models.UpdateToken as FidUplaod
import com.prilatec.models.PatchProviderLocation
import com.prilatec.models.PojoApprovalUSer
import com.prilatec.models.PojoDeleteAccountResponse
import com.prilatec.models.PojoForgotPassword
import com.prilatec.models.PojoHistory
import com.prilatec.models.PojoPendingJob
import com.prilatec.models.PojoRequests
import com.prilatec.models.PojoResetPassword
import com.prilatec.models.PojoStartJob
import com.prilatec.models.PostAccept
import com.prilatec.models.PostApproval
import com.prilatec.models.PostCompleteJob
import com.prilatec.models.PostFile.PostFileResponseModel
import com.prilatec.models.PostForgotPassword
import com.prilatec.models.PostLocation
import com.prilatec.models.PostOfflineData
import com.prilatec.models.PostRejectRequest
import com.prilatec.models.PostResetMail
import com.prilatec.models.PostSignatureComplete
import com.prilatec.models.PostSubmitApproval
import com.prilatec.models.PostSubmitApprovalSign
import com.prilatec.models.PostWarning
import com.prilatec.models.SessionTokenResponseModel

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Url

interface ApiRequests {

    /**
     * Sends the map entries as form fields and parses the reply into LoginResponseModel; no CSRF
     * or Authorization header is attached.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("api/oauth/token")
    fun login(@FieldMap params: Map<String, String>): Call<LoginResponseModel>

    /**
     * Uses the same endpoint, encoding and response type as login, so only the fields the caller
     * puts in the map tell the two requests apart.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded")
    @POST("api/oauth/token")
    fun refreshToken(@FieldMap login: Map<String, String>): Call<LoginResponseModel>
    /**
     * Plain GET with no parameters or headers, parsed into SessionTokenResponseModel.
     */
    @GET("api/session/token")
    fun token(): Call<SessionTokenResponseModel>

    /**
     * Posts the SignUpRequestModel as JSON, again with no CSRF or Authorization header.
     */
    @Headers("Content-Type: application/json")
    @POST("api/peoples")
    fun people(@Body signUpRequestModel: SignUpRequestModel): Call<SignUpResponseModel>

    @Headers("Content-Type: application/json")
    @GET("api/terms")
    fun terms(
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String
    ): Call<PojoGetTerms>


    /**
     * No Content-Type is fixed here, so the request takes its content type from the RequestBody
     * the caller builds.
     */
    @POST("api/post/file")
    fun post_file(@Body body:RequestBody): Call<PostFileResponseModel>

    /**
     * Same path and body as the overload above but adds the X-CSRF-Token header; Kotlin picks the
     * overload by argument count.
     */
    @POST("api/post/file")
    fun post_file(@Header("X-CSRF-Token")crsf:String,@Body body:RequestBody): Call<PostFileResponseModel>

   @Headers("Content-Type: application/json")
   @GET
   fun getbooking(
       @Url fullUrl: String,
       @Header("X-CSRF-Token") crsf: String,
       @Header("Authorization") authorization: String
   ): Call<PojoHistory>
    /**
     * Like getbooking, these GETs differ only in the type Gson parses the reply into.
     */
    @GET
    fun getPendingjob(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String
    ): Call<PojoPendingJob>

    @GET
    fun getApproveJobData(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String
    ): Call<PojoApprovalUSer>
    @GET
    fun getSinglejob(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String
    ): Call<PojoRequests>

    /**
     * The pending filter is part of the fixed path, and the reply uses the same PojoRequests type
     * as getSinglejob.
     */
    @Headers("Content-Type: application/json")
    @GET("api/worklogs?type=pending")
    fun worklogs(
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String
    ): Call<PojoRequests>

    /**
     * PATCHes the PostAccept body as JSON to the caller's URL and parses the reply as PojoHistory,
     * the type most PATCH calls here share.
     */
    @Headers("Content-Type: application/json")
    @PATCH
    fun acceptRequest(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PostAccept
    ): Call<PojoHistory>

    /**
     * Follows the acceptRequest pattern, and so does completeBYEmail below; each sends its own
     * body type.
     */
    @Headers("Content-Type: application/json")
    @PATCH
    fun rejectRequest(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PostRejectRequest
    ):Call<PojoHistory>
    @Headers("Content-Type: application/json")
    @PATCH
    fun completeBYEmail(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PostCompleteJob
    ):Call<PojoHistory>
@PATCH
fun submitWarning(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PostWarning
    ):Call<PojoHistory>
    @PATCH
    fun submitapproveJobs(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PostSubmitApproval
    ): Call<PojoHistory>

    @PATCH
    fun submitapproveJobsSign(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PostSubmitApprovalSign
    ): Call<PojoHistory>

    /**
     * Sends PatchProviderLocation to a caller-chosen URL, while locartionLog below posts a
     * PostLocation to one fixed path.
     */
    @Headers("Content-Type: application/json")
    @PATCH
    fun patchLocation(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PatchProviderLocation
    ): Call<PojoHistory>
    @Headers("Content-Type: application/json")
    @POST("api/location/log")
    fun locartionLog(
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PostLocation
    ): Call<PojoHistory>

    /**
     * The fully qualified return type is the same PojoGetProfile imported at the top.
     */
    @Headers("Content-Type: application/json")
    @GET("api/my/info")
    fun getProfile(@Header("X-CSRF-Token") crsf:String,@Header("Authorization") authorization:String):Call<com.prilatec.models.PojoGetProfile>
    @Headers("Content-Type: application/json")
    @PATCH
    fun uploadSignature(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PostSignatureComplete
    ): Call<PojoHistory>
    /**
     * editProfile and updateProfile both PATCH a caller URL and both parse the reply into
     * PojoGetProfile; only the request model differs.
     */
    @Headers("Content-Type: application/json")
    @PATCH
    fun editProfile(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PojoEditProfileRequest
    ): Call<PojoGetProfile>
    @Headers("Content-Type: application/json")
    @PATCH
    fun updateProfile(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PojoUpdateProfileRequest
    ): Call<PojoGetProfile>

    /**
     * Sends only the CSRF header, with no Authorization, and the response format is fixed through
     * the query string in the path.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/lost-password?_format=json")
    fun forgotpassword(
        @Header("X-CSRF-Token") crsf: String,
        @Body patch: PostForgotPassword
    ): Call<PojoForgotPassword>

    @Headers("Content-Type: application/json")
    @PATCH
    fun patchOffline(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PostOfflineData)
            : Call<PojoHistory>

    /**
     * Follows the same pattern as forgotpassword, posting a PostResetMail body to the reset path.
     */
    @Headers("Content-Type: application/json")
    @POST("api/user/lost-password-reset?_format=json")
    fun resetPassword(
        @Header("X-CSRF-Token") crsf: String,
        @Body patch: PostResetMail): Call<PojoResetPassword>

    @Headers("Content-Type: application/json")
    @POST
    fun deleteAccount(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String) : Call<PojoDeleteAccountResponse>

    @PATCH
    fun approveJob(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PostApproval): Call<PojoHistory>

    /**
     * Sends the model imported under the alias FidUplaod and parses the reply as a profile rather
     * than PojoHistory.
     */
    @Headers("Content-Type: application/json")
    @PATCH
    fun patch_people(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: FidUplaod): Call<PojoGetProfile>

    /**
     * PATCHes a PojoStartJob body to the caller's URL and, like the other job-state calls, parses
     * the reply into PojoHistory.
     */
    @Headers("Content-Type: application/json")
    @PATCH
    fun startRequest(
        @Url fullUrl: String,
        @Header("X-CSRF-Token") crsf: String,
        @Header("Authorization") authorization: String,
        @Body patch: PojoStartJob): Call<PojoHistory>
}
