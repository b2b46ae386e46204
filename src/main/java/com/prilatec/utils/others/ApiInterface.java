/*
 * Declares the server's HTTP API for Retrofit: each method is a POST to a path resolved against
 * the Retrofit base URL, and it returns a Call that sends nothing until it is executed or
 * enqueued. Every method passes a security_key header, and four also pass auth_key. Form-encoded
 * methods send String fields as key=value pairs. Multipart methods send each RequestBody as a
 * named part and each MultipartBody.Part, such as an image, with the name and filename it was
 * built with. The converter configured on the Retrofit instance turns each reply into the matching
 * response class.
 */
package com.prilatec.utils.others;

import com.prilatec.utils.mvvm.response.AcceptJobResponse;
import com.prilatec.utils.mvvm.response.AddJobResponse;
import com.prilatec.utils.mvvm.response.AddProfileResponse;
import com.prilatec.utils.mvvm.response.CancelJobResponse;
import com.prilatec.utils.mvvm.response.CategoryListResponse;
import com.prilatec.utils.mvvm.response.ChangePasswordResponse;
import com.prilatec.utils.mvvm.response.CompleteConfirmResponse;
import com.prilatec.utils.mvvm.response.CompleteJobListResponse;
import com.prilatec.utils.mvvm.response.CompleteJobProviderResponse;
import com.prilatec.utils.mvvm.response.CompleteJobsListResponse;
import com.prilatec.utils.mvvm.response.DeleteImageResponse;
import com.prilatec.utils.mvvm.response.FaqResponse;
import com.prilatec.utils.mvvm.response.ForgotPasswordResponse;
import com.prilatec.utils.mvvm.response.HelpResponse;
import com.prilatec.utils.mvvm.response.JobRequestDetailResponse;
import com.prilatec.utils.mvvm.response.JobRequestResponse;
import com.prilatec.utils.mvvm.response.LoginResponse;
import com.prilatec.utils.mvvm.response.LogoutResponse;
import com.prilatec.utils.mvvm.response.MyPostResponse;
import com.prilatec.utils.mvvm.response.NotificationEnableResponse;
import com.prilatec.utils.mvvm.response.NotificationListingResponse;
import com.prilatec.utils.mvvm.response.OnGoingJobResponse;
import com.prilatec.utils.mvvm.response.OnGoingJobsResponse;
import com.prilatec.utils.mvvm.response.OtpVerifyResponse;
import com.prilatec.utils.mvvm.response.ProfileResponse;
import com.prilatec.utils.mvvm.response.ProviderSignupResponse;
import com.prilatec.utils.mvvm.response.SendOtpResponse;
import com.prilatec.utils.mvvm.response.SocialLoginResponse;
import com.prilatec.utils.mvvm.response.StartJobProviderResponse;
import com.prilatec.utils.mvvm.response.StartJobUserResponse;
import com.prilatec.utils.mvvm.response.TermsAndConditionResponse;
import com.prilatec.utils.mvvm.response.UserEditProfileResponse;
import com.prilatec.utils.mvvm.response.UserSignUpResponse;

import java.util.ArrayList;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Path strings and field or part names must match the server exactly, including case:
 * Completed_job and Completed_jobs are different paths, and both jobId and jobid are used. The
 * WithFile and WithOutFile sign-up pairs post to one endpoint and differ only in sending the image
 * as a file part or as a text part named profile_image. edit_profile and editprofileProvider also
 * share one path but send different part sets. An ArrayList<MultipartBody.Part> parameter is sent
 * as one part per element, so an empty list adds no parts.
 */
public interface ApiInterface {

    //User SignUp Api
    @Multipart
    @POST("user_sign_up")
    Call<UserSignUpResponse> user_sign_upWithFile(@Header("security_key") String security_key,
                                                  @Part("social_id") RequestBody social_id,
                                                  @Part("name") RequestBody name,
                                                  @Part("email") RequestBody email,
                                                  @Part("city") RequestBody city,
                                                  @Part("countryCode") RequestBody countryCode,
                                                  @Part("phone") RequestBody phone,
                                                  @Part("address") RequestBody address,
                                                  @Part("isAcceptTnc") RequestBody isAcceptTnc,
                                                  @Part("password") RequestBody password,
                                                  @Part("locationPermission") RequestBody locationPermission,
                                                  @Part("lat") RequestBody lat,
                                                  @Part("lng") RequestBody lng,
                                                  @Part("imagetype") RequestBody imagetype,
                                                  @Part MultipartBody.Part file,
                                                  @Part("device_type") RequestBody device_type,
                                                  @Part("device_token") RequestBody device_token);

    //User SignUp Api
    @Multipart
    @POST("user_sign_up")
    Call<UserSignUpResponse> user_sign_upWithOutFile(@Header("security_key") String security_key,
                                                     @Part("social_id") RequestBody social_id,
                                                     @Part("name") RequestBody name,
                                                     @Part("email") RequestBody email,
                                                     @Part("city") RequestBody city,
                                                     @Part("countryCode") RequestBody countryCode,
                                                     @Part("phone") RequestBody phone,
                                                     @Part("address") RequestBody address,
                                                     @Part("isAcceptTnc") RequestBody isAcceptTnc,
                                                     @Part("password") RequestBody password,
                                                     @Part("locationPermission") RequestBody locationPermission,
                                                     @Part("lat") RequestBody lat,
                                                     @Part("lng") RequestBody lng,
                                                     @Part("imagetype") RequestBody imagetype,
                                                     @Part("profile_image") RequestBody profile_image,
                                                     @Part("device_type") RequestBody device_type,
                                                     @Part("device_token") RequestBody device_token);

    //Provider SignUp Api
    @Multipart
    @POST("provider_sign_up")
    Call<ProviderSignupResponse> provider_sign_upWithFile(@Header("security_key") String security_key,
                                                          @Part("social_id") RequestBody social_id,
                                                          @Part("name") RequestBody name,
                                                          @Part("email") RequestBody email,
                                                          @Part("countryCode") RequestBody countryCode,
                                                          @Part("phone") RequestBody phone,
                                                          @Part("isAcceptTnc") RequestBody isAcceptTnc,
                                                          @Part("password") RequestBody password,
                                                          @Part("imagetype") RequestBody imagetype,
                                                          @Part MultipartBody.Part file,
                                                          @Part("device_type") RequestBody device_type,
                                                          @Part("device_token") RequestBody device_token);

    //Provider SignUp Api
    @Multipart
    @POST("provider_sign_up")
    Call<ProviderSignupResponse> provider_sign_upWithOutFile(@Header("security_key") String security_key,
                                                             @Part("social_id") RequestBody social_id,
                                                             @Part("name") RequestBody name,
                                                             @Part("email") RequestBody email,
                                                             @Part("countryCode") RequestBody countryCode,
                                                             @Part("phone") RequestBody phone,
                                                             @Part("isAcceptTnc") RequestBody isAcceptTnc,
                                                             @Part("password") RequestBody password,
                                                             @Part("imagetype") RequestBody imagetype,
                                                             @Part("profile_image") RequestBody profile_image,
                                                             @Part("device_type") RequestBody device_type,
                                                             @Part("device_token") RequestBody device_token);


    //Social Login
    @FormUrlEncoded
    @POST("social_login")
    Call<SocialLoginResponse> social_login(@Header("security_key") String security_key,
                                           @Field("social_id") String social_id,
                                           @Field("email") String email,
                                           @Field("loginType") String loginType,
                                           @Field("usertype") String usertype);


    //Otp verify
    @FormUrlEncoded
    @POST("verify_otp")
    Call<OtpVerifyResponse> verify_otp(@Header("security_key") String security_key,
                                       @Header("auth_key") String auth_key,
                                       @Field("otp") String otp);

    //Login
    @FormUrlEncoded
    @POST("login")
    Call<LoginResponse> login(@Header("security_key") String security_key,
                              @Field("email") String email,
                              @Field("password") String password,
                              @Field("usertype") String usertype,
                              @Field("device_type") String device_type,
                              @Field("device_token") String device_token);

    //ForgetPassword
    @FormUrlEncoded
    @POST("forgot_password")
    Call<ForgotPasswordResponse> forgot_password(@Header("security_key") String security_key,
                                                 @Field("email") String email,
                                                 @Field("usertype") String usertype);

    //Change Password
    @FormUrlEncoded
    @POST("ChangePassword")
    Call<ChangePasswordResponse> changePassword(@Header("security_key") String security_key,
                                                @Field("old_password") String old_password,
                                                @Field("new_password") String new_password);

    //Help Api  contact_us
    @FormUrlEncoded
    @POST("contact_us")
    Call<HelpResponse> contact_us(@Header("security_key") String security_key,
                                  @Field("name") String name,
                                  @Field("email") String email,
                                  @Field("message") String message);

    //Logout Api
    @POST("logout")
    Call<LogoutResponse> logout(@Header("security_key") String security_key);

    //Faq api
    @POST("faq")
    Call<FaqResponse> faq(@Header("security_key") String security_key);

    //Delete image api
    @FormUrlEncoded
    @POST("delete_portfolio_image")
    Call<DeleteImageResponse> delete_portfolio_image(@Header("security_key") String security_key,
                                                     @Field("imageid") String imageid);

    //Notification List Api
    @POST("get_notification")
    Call<NotificationListingResponse> getNotification(@Header("security_key") String security_key);

    //Get Profile api
    @POST("get_profile")
    Call<ProfileResponse> get_profile(@Header("security_key") String security_key);

    //Terms and Conditions api
    @POST("terms_condition")
    Call<TermsAndConditionResponse> terms_condition(@Header("security_key") String security_key);

    //Popular Category List api
    @POST("category_list")
    Call<CategoryListResponse> category_list(@Header("auth_key") String auth_key,
                                             @Header("security_key") String security_key);
    //Add Job api
    @FormUrlEncoded
    @POST("service_request")
    Call<AddJobResponse> serviceRequest(@Header("security_key") String security_key,
                                        @Field("catId") String catId,
                                        @Field("providerCount") String providerCount,
                                        @Field("address") String address,
                                        @Field("city") String city,
                                        @Field("state") String state,
                                        @Field("lat") String lat,
                                        @Field("lng") String lng,
                                        @Field("fromdate") String fromdate,
                                        @Field("todate") String todate,
                                        @Field("structure") String structure,
                                        @Field("is_self") String is_self,
                                        @Field("name") String name,
                                        @Field("phone") String phone);

    //Provider Accept Api
    @FormUrlEncoded
    @POST("accept_request")
    Call<AcceptJobResponse> accept_request(@Header("security_key") String security_key,
                                           @Field("jobId") String jobId);

    //jobRequest Api
    @POST("Job_request")
    Call<JobRequestResponse> jobRequest(@Header("security_key") String security_key);

    //cancelledJob Api
    @FormUrlEncoded
    @POST("cancelled_job")
    Call<CancelJobResponse> cancelled_job(@Header("security_key") String security_key,
                                          @Field("jobId") String jobId);

    //UserCancelledJob
    @FormUrlEncoded
    @POST("user_cancelled_job")
    Call<CancelJobResponse> user_cancelled_job(@Header("security_key") String security_key,
                                          @Field("jobId") String jobId);

    //User edit profile  Api
    @Multipart
    @POST("edit_profile")
    Call<UserEditProfileResponse> edit_profile(@Header("security_key") String security_key,
                                               @Part("name") RequestBody name,
                                               @Part("email") RequestBody email,
                                               @Part("countryCode") RequestBody countryCode,
                                               @Part("phone") RequestBody phone,
                                               @Part("city") RequestBody city,
                                               @Part("address") RequestBody address,
                                               @Part("lat") RequestBody lat,
                                               @Part("lng") RequestBody lng,
                                               @Part("locationPermission") RequestBody locationPermission,
                                               @Part MultipartBody.Part file);


    //Provider edit Profile Api
    @Multipart
    @POST("edit_profile")
    Call<UserEditProfileResponse> editprofileProvider(@Header("security_key") String security_key,
                                                      @Part("name") RequestBody name,
                                                      @Part("countryCode") RequestBody countryCode,
                                                      @Part("phone") RequestBody phone,
                                                      @Part("city") RequestBody city,
                                                      @Part("address") RequestBody address,
                                                      @Part("lat") RequestBody lat,
                                                      @Part("lng") RequestBody lng,
                                                      @Part("workingday") RequestBody workingday,
                                                      @Part("catId") RequestBody catId,
                                                      @Part("price") RequestBody price,
                                                      @Part("bio") RequestBody bio,
                                                      @Part MultipartBody.Part file,
                                                      @Part ArrayList<MultipartBody.Part> multipart_array);


    //Add Profile Provider Api
    @Multipart
    @POST("add_profile")
    Call<AddProfileResponse> add_profile(@Header("security_key") String security_key,
                                         @Header("auth_key") String auth_key,
                                         @Part("catId") RequestBody catId,
                                         @Part("price") RequestBody price,
                                         @Part("bio") RequestBody bio,
                                         @Part("city") RequestBody city,
                                         @Part("experience") RequestBody experience,
                                         @Part("address") RequestBody address,
                                         @Part("lat") RequestBody lat,
                                         @Part("lng") RequestBody lng,
                                         @Part("zipcode") RequestBody zipcode,
                                         @Part ArrayList<MultipartBody.Part> multipart_array);


    //Send OTP
    @POST("send_otp")
    Call<SendOtpResponse> send_otp(@Header("security_key") String security_key,
                                   @Header("auth_key") String auth_key);

    //Enable Notification
    @FormUrlEncoded
    @POST("enable_notification")
    Call<NotificationEnableResponse> enable_notification(@Header("security_key") String security_key,
                                   @Field("type") String type);


    //OnGoingJob  Provider Api
    @POST("ongoing_job")
    Call<OnGoingJobResponse> ongoing_job(@Header("security_key") String security_key);

    //CompletedJob  Provider Api
    @POST("Completed_job")
    Call<CompleteJobListResponse> completedJob(@Header("security_key") String security_key);

    //OnGoingJob  user Api
    @POST("ongoing_jobs")
    Call<OnGoingJobsResponse> ongoing_jobs(@Header("security_key") String security_key);

    //MyPost user Api
    @POST("myposts")
    Call<MyPostResponse> myposts(@Header("security_key") String security_key);

    //Completed JObs User Api
    @POST("Completed_jobs")
    Call<CompleteJobsListResponse> completedJobs(@Header("security_key") String security_key);

    //Service Details User Api
    @FormUrlEncoded
    @POST("service_details")
    Call<JobRequestDetailResponse> serviceDetails(@Header("security_key") String security_key, @Field("jobid") String jobid);

    //Delete  Account
    @POST("delete_account")
    Call<ProfileResponse> deleteAccount(@Header("security_key") String security_key);


    //Start Notification Provider
    @FormUrlEncoded
    @POST("start_notification")
    Call<StartJobProviderResponse> startNotification(@Header("security_key") String security_key, @Field("jobId") String jobId
    );

    //  Complete Notification Provider
    @Multipart
    @POST("complete_notification")
    Call<CompleteJobProviderResponse> completeNotification(@Header("security_key") String security_key,
            @Part("jobId") RequestBody jobId,
                                                           @Part("fromdate") RequestBody fromdate,
                                                           @Part("todate") RequestBody todate,
                                                           @Part MultipartBody.Part file);

    //Confirm Notification User Start
    @FormUrlEncoded
    @POST("confirm_start")
    Call<StartJobUserResponse> confirmStartFromUser(@Header("security_key") String security_key,
                                                    @Field("jobid") String jobid);

    //Confirm Notification User Complete
    @Multipart
    @POST("confirm_complete")
    Call<CompleteConfirmResponse> confirmComplete(@Header("security_key") String security_key,
                                                  @Part("jobid") RequestBody jobid,
                                                  @Part MultipartBody.Part file);


}
