/*
 * Sends the app's sign-up, login, profile and job requests to one backend and turns each call into
 * a LiveData update an Android screen can observe. One OkHttpClient with three interceptors backs
 * one Retrofit instance. Each request method wraps its inputs as form or multipart values, creates
 * the ApiInterface proxy, shows a progress indicator and enqueues the call. Responses of any HTTP
 * status go to a MutableLiveData for that endpoint, which a paired accessor creates lazily, and
 * transport failures go to the shared exceptionLiveData. A screen must get the LiveData it
 * observes, and the exception stream, before the request's callback runs.
 */
package com.prilatec.utils.mvvm.viewmodel;

import android.app.Activity;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.com.workforce.webServices.initWebService.BackendSetting;

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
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
import com.prilatec.utils.mvvm.response.ImageModelForAddProfile;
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
import com.prilatec.utils.others.ApiInterface;
import com.prilatec.utils.others.AppController;
import com.prilatec.utils.others.CommonMethods;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every endpoint follows the same two steps: an accessor that lazily creates the MutableLiveData,
 * and a request method whose callbacks write into that field directly. If a request method runs
 * before its accessor, the field is still null when the response arrives. Retrofit on Android
 * delivers enqueue callbacks on the main thread, so setValue can be used in them instead of
 * postValue.
 */
public class SignupViewModel extends ViewModel {

    /**
     * The one failure channel for every endpoint. It is created only inside getException, so that
     * accessor has to run before any request can fail. It carries Throwable.getLocalizedMessage,
     * which is null when the throwable has no message, so observers can receive null.
     */
    private MutableLiveData<String> exceptionLiveData;
    /**
     * Every request method reassigns this with a fresh retrofit.create proxy just before using it.
     * The field is read only right after that assignment in the same method, so no earlier state
     * in it matters.
     */
    private ApiInterface service;

    /**
     * One client per ViewModel instance. The 90-second limit applies separately to connecting,
     * writing and reading, and the write limit covers single write operations rather than a whole
     * multipart upload. Application interceptors run in the order added: BackendSetting, then
     * logging, then the header interceptor. So the logger sees the request before auth_key is
     * attached. MODERN_TLS covers https hosts, and CLEARTEXT is what lets the plain http base URL
     * below connect at all.
     */
    private OkHttpClient okHttpClient = new OkHttpClient.Builder()
            .connectTimeout(90, TimeUnit.SECONDS)
            .writeTimeout(90, TimeUnit.SECONDS)
            .readTimeout(90, TimeUnit.SECONDS)
            .addInterceptor(BackendSetting.INSTANCE.getInterceptor())
            .addInterceptor(provideHttpLoggingInterceptor())
            .addInterceptor(provideHeaderInterceptor())
            .connectionSpecs(Arrays.asList(ConnectionSpec.MODERN_TLS, ConnectionSpec.CLEARTEXT))
            .build();

    /**
     * Builds the logger that the client uses. Its messages would go to logcat as debug entries,
     * but the level set below is NONE. Nothing about requests or responses is logged until the
     * level is raised to BASIC, HEADERS or BODY.
     */
    private static HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                // Each line the interceptor emits becomes one debug entry under this tag. While
                // the level stays NONE this method is never reached.
                Log.d("Injector", message);
            }
        });
        // With Level.NONE the interceptor just passes the request on, so keeping it in the chain
        // costs nothing until the level is changed.
        interceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return interceptor;
    }


    // Adds the stored auth key and JSON accept header when the user is logged in
    private static Interceptor provideHeaderInterceptor() {
        // Runs on every request made through the client, after the BackendSetting and logging
        // interceptors. It reads auth_key from AppController on each request instead of caching
        // it. A key stored after login therefore applies to the very next call without rebuilding
        // the client or the ViewModel.
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws IOException {
                AppController appController = AppController.getInstance();
                Request request;
                // Example: with a stored key "k1", the outgoing request gets the header auth_key:
                // k1 plus Accept: application/json. header() replaces any existing value of the
                // same name. With an empty stored key, neither header is added. So the JSON Accept
                // header depends on the login state, not on the endpoint.
                if (!appController.getString("auth_key").equals("")) {
                    request = chain.request().newBuilder()
                            .header("auth_key", appController.getString("auth_key"))
                            .header("Accept", "application/json")
                            .build();
                } else {
                    // The logged-out path rebuilds the request unchanged. Neither auth_key nor the
                    // JSON Accept header is sent; only what ApiInterface and the earlier
                    // interceptors put on the request remains.
                    request = chain.request()
                            .newBuilder()
                            .build();
                }
                // Hands the possibly rewritten request to the rest of the chain and returns its
                // response untouched. This interceptor never inspects or retries responses.
                return chain.proceed(request);
            }
        };
    }

    /**
     * Declared after okHttpClient because field initializers run in textual order. Placed above
     * it, the builder would receive a null client and reject it at construction. Relative paths in
     * ApiInterface are appended after the trailing api/ segment, and Gson turns JSON bodies into
     * the response classes. The RxJava2 adapter is registered, but every method here uses Call
     * with the built-in adapter.
     */
    private Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("http://203.0.113.10:4777/api/")
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build();

    //Use for Sign-Up Api
    private MutableLiveData<Response<UserSignUpResponse>> signUpMutableLiveData;

    /**
     * Returns the same instance on every call after the first, so observers registered at
     * different times share one stream. LiveData replays the latest value to a new observer, so a
     * screen that subscribes again sees the previous sign-up response once more.
     */
    public LiveData<Response<UserSignUpResponse>> fatchSignUpData() {
        if (signUpMutableLiveData == null) {
            signUpMutableLiveData = new MutableLiveData();
        }
        return signUpMutableLiveData;
    }

    /**
     * Sends the user sign-up form as multipart text parts plus either an uploaded photo or an
     * image link, chosen by imagetype. fatchSignUpData and getException must already have been
     * called, because the callbacks write straight into those fields. Every String argument is
     * wrapped as text/plain. The device type and the stored device token are added without the
     * caller passing them.
     */
    public void signUpApi(String socialId, String name, String email, String city, String countryCode, String phone,
                          String address, String isAcceptTnc, String password, String locationPermission,
                          String latitude, String longitude, String imagetype, String image, Activity activity) {

        // Shown before the request is built. Both callbacks hide it, so each enqueued call pairs
        // one show with exactly one hide, whether it succeeds or fails.
        CommonMethods.showProgress(activity);
        // The proxy comes from the shared Retrofit, so base URL, converters and interceptors are
        // the same for every endpoint. No per-request client configuration happens anywhere in
        // this class.
        service = retrofit.create(ApiInterface.class);
        Call<UserSignUpResponse> call;
        RequestBody imgtype = RequestBody.create(MediaType.parse("text/plain"), imagetype);
        RequestBody user_name = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody email_address = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody city_name = RequestBody.create(MediaType.parse("text/plain"), city);
        RequestBody country_code = RequestBody.create(MediaType.parse("text/plain"), countryCode);
        RequestBody phne_no = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody userAddress = RequestBody.create(MediaType.parse("text/plain"), address);
        RequestBody isTncCondition = RequestBody.create(MediaType.parse("text/plain"), isAcceptTnc);
        RequestBody pass = RequestBody.create(MediaType.parse("text/plain"), password);
        RequestBody locatonPermission = RequestBody.create(MediaType.parse("text/plain"), locationPermission);
        RequestBody latt = RequestBody.create(MediaType.parse("text/plain"), latitude);
        RequestBody longg = RequestBody.create(MediaType.parse("text/plain"), longitude);
        RequestBody socid = RequestBody.create(MediaType.parse("text/plain"), socialId);
        // The device type part always carries the literal "1", the same value loginApi passes by
        // position. The device token is read from AppController at call time instead of being a
        // parameter.
        RequestBody dvcType = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody dvcToken = RequestBody.create(MediaType.parse("text/plain"), AppController.getInstance().getDeviceToken("device_token", ""));

        // Only the exact string "1" selects the file branch. Any other value, such as "2" or "",
        // sends image as a text part through the else branch instead.
        if (imagetype.equals("1")) {
            File file = null;
            MultipartBody.Part fileToUpload = null;
            // A null or empty path leaves file null, and the next check skips a path that does not
            // exist on disk. In both cases fileToUpload stays null, and the WithFile endpoint is
            // still called without a photo.
            if (image != null && !image.equals("")) {
                file = new File(image);
            }
            if (file != null && file.exists()) {
                RequestBody description;
                // The media type comes only from how the path ends, and the check is case
                // sensitive. "/x/a.png" becomes image/png, while "/x/a.PNG", "/x/a.jpg" or
                // "/x/a.webp" are all labelled image/jpeg.
                if (image.endsWith("png")) {
                    description = RequestBody.create(MediaType.parse("image/png"), file);
                } else {
                    description = RequestBody.create(MediaType.parse("image/jpeg"), file);
                }
                // The form field is named profile_image, and the file's own name goes to the
                // server as the part's filename. So the extension in the local path reaches the
                // server unchanged.
                fileToUpload = MultipartBody.Part.createFormData("profile_image", file.getName(), description);
            }
            // Both sign-up variants get the same text parts in the same order. They differ only in
            // the image slot, which here is the optional file part.
            call = service.user_sign_upWithFile("workforce", socid, user_name, email_address, city_name, country_code,
                    phne_no, userAddress, isTncCondition, pass, locatonPermission, latt, longg, imgtype,
                    fileToUpload, dvcType, dvcToken);
        } else {
            // In this branch image is forwarded unchanged as a text part. There is no existence
            // check, because no file is read.
            RequestBody imagelink = RequestBody.create(MediaType.parse("text/plain"), image);
            call = service.user_sign_upWithOutFile("workforce", socid, user_name, email_address, city_name, country_code,
                    phne_no, userAddress, isTncCondition, pass, locatonPermission, latt, longg, imgtype,
                    imagelink, dvcType, dvcToken);
        }

        // enqueue runs the call on OkHttp's worker threads and returns at once. onResponse fires
        // for any HTTP status, so observers must check isSuccessful and the error body themselves.
        call.enqueue(new Callback<UserSignUpResponse>() {
            @Override
            public void onResponse(Call<UserSignUpResponse> call, Response<UserSignUpResponse> response) {
                CommonMethods.hideProgress();
                // The whole Retrofit Response is published, not just its body. A 4xx or 5xx reply
                // arrives here with a null body and the server's payload in errorBody.
                signUpMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<UserSignUpResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                // Only transport or parsing failures come here, such as timeouts, unreachable
                // hosts or JSON that Gson cannot convert. The message goes to the shared stream,
                // so an observer cannot tell which endpoint failed.
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Provider Sign-Up Api
    private MutableLiveData<Response<ProviderSignupResponse>> signUpProviderMutableLiveData;

    /**
     * Created lazily like the other accessors. It must run before signUpProviderApi's response
     * arrives, because onResponse writes to the field directly.
     */
    public LiveData<Response<ProviderSignupResponse>> fatchSignUpProviderData() {
        if (signUpProviderMutableLiveData == null) {
            signUpProviderMutableLiveData = new MutableLiveData();
        }
        return signUpProviderMutableLiveData;
    }

    /**
     * Provider variant of sign-up. It uses the same imagetype switch, png-by-suffix rule and
     * profile_image field name as signUpApi. It sends no city, address, location permission or
     * coordinates.
     */
    public void signUpProviderApi(String socialId, String name, String email, String countryCode, String phone,
                                  String isAcceptTnc, String password, String imagetype, String image, Activity activity) {

        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<ProviderSignupResponse> call;
        RequestBody imgtype = RequestBody.create(MediaType.parse("text/plain"), imagetype);
        RequestBody user_name = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody email_address = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody country_code = RequestBody.create(MediaType.parse("text/plain"), countryCode);
        RequestBody phne_no = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody isTncCondition = RequestBody.create(MediaType.parse("text/plain"), isAcceptTnc);
        RequestBody pass = RequestBody.create(MediaType.parse("text/plain"), password);
        RequestBody socid = RequestBody.create(MediaType.parse("text/plain"), socialId);
        RequestBody dvcType = RequestBody.create(MediaType.parse("text/plain"), "1");
        RequestBody dvcToken = RequestBody.create(MediaType.parse("text/plain"), AppController.getInstance().getDeviceToken("device_token", ""));

        // Example: imagetype "1" with an existing "/data/p.png" uploads an image/png part.
        // Imagetype "1" with "" still calls provider_sign_upWithFile, just with a null part.
        if (imagetype.equals("1")) {
            File file = null;
            MultipartBody.Part fileToUpload = null;
            if (image != null && !image.equals("")) {
                file = new File(image);
            }
            if (file != null && file.exists()) {
                RequestBody description;
                if (image.endsWith("png")) {
                    description = RequestBody.create(MediaType.parse("image/png"), file);
                } else {
                    description = RequestBody.create(MediaType.parse("image/jpeg"), file);
                }
                fileToUpload = MultipartBody.Part.createFormData("profile_image", file.getName(), description);
            }
            // The argument order must match provider_sign_upWithFile exactly. Every text value has
            // the same RequestBody type, so swapping two of them would still compile and send
            // wrong fields.
            call = service.provider_sign_upWithFile("workforce", socid, user_name, email_address, country_code, phne_no,
                    isTncCondition, pass, imgtype, fileToUpload, dvcType, dvcToken);
        } else {
            // Without a file, the image string goes unchanged into the image slot as a text part.
            RequestBody imagelink = RequestBody.create(MediaType.parse("text/plain"), image);
            call = service.provider_sign_upWithOutFile("workforce", socid, user_name, email_address, country_code, phne_no,
                    isTncCondition, pass, imgtype, imagelink, dvcType, dvcToken);
        }

        call.enqueue(new Callback<ProviderSignupResponse>() {
            @Override
            public void onResponse(Call<ProviderSignupResponse> call, Response<ProviderSignupResponse> response) {
                CommonMethods.hideProgress();
                signUpProviderMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<ProviderSignupResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for ForgotPassword Api
    private MutableLiveData<Response<ForgotPasswordResponse>> forgotPasswordMutableLiveData;

    public LiveData<Response<ForgotPasswordResponse>> fatchForgotPasswordData() {
        if (forgotPasswordMutableLiveData == null) {
            forgotPasswordMutableLiveData = new MutableLiveData();
        }
        return forgotPasswordMutableLiveData;
    }

    /**
     * Sends the email with the user_type stored in AppController. The value stored at call time is
     * sent, not one the caller chooses. These values go as plain strings, not RequestBody parts.
     */
    public void forgotPasswordApi(String email, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<ForgotPasswordResponse> call = service.forgot_password("workforce", email, AppController.getInstance().getString("user_type"));
        call.enqueue(new Callback<ForgotPasswordResponse>() {
            @Override
            public void onResponse(Call<ForgotPasswordResponse> call, Response<ForgotPasswordResponse> response) {
                CommonMethods.hideProgress();
                forgotPasswordMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<ForgotPasswordResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Login Api
    private MutableLiveData<Response<LoginResponse>> loginMutableLiveData;

    public LiveData<Response<LoginResponse>> fatchLoginData() {
        if (loginMutableLiveData == null) {
            loginMutableLiveData = new MutableLiveData();
        }
        return loginMutableLiveData;
    }

    /**
     * Login sends the credentials plus three values the caller never supplies: the stored
     * user_type, the literal "1" and the stored device token. The last two are the same values
     * signUpApi sends in its dvcType and dvcToken parts.
     */
    public void loginApi(String email, String password, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<LoginResponse> call = service.login("workforce", email, password, AppController.getInstance().getString("user_type"),
                "1", AppController.getInstance().getDeviceToken("device_token", ""));
        call.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                CommonMethods.hideProgress();
                loginMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for OTP Verification Api
    private MutableLiveData<Response<OtpVerifyResponse>> otpVerifyMutableLiveData;

    public LiveData<Response<OtpVerifyResponse>> fatchOtpVerifyData() {
        if (otpVerifyMutableLiveData == null) {
            otpVerifyMutableLiveData = new MutableLiveData();
        }
        return otpVerifyMutableLiveData;
    }

    /**
     * The authkey travels as an argument of verify_otp, separate from the auth_key header. The
     * interceptor adds that header only when a key is already stored, so this call can carry a key
     * even while the stored one is empty.
     */
    public void otpVerifyApi(String otp, String authkey, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<OtpVerifyResponse> call = service.verify_otp("workforce", authkey, otp);
        call.enqueue(new Callback<OtpVerifyResponse>() {
            @Override
            public void onResponse(Call<OtpVerifyResponse> call, Response<OtpVerifyResponse> response) {
                CommonMethods.hideProgress();
                otpVerifyMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<OtpVerifyResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    // Use for Send OTP Api
    private MutableLiveData<Response<SendOtpResponse>> sendOtpMutableLiveData;

    public LiveData<Response<SendOtpResponse>> fatchSendOtpData() {
        if (sendOtpMutableLiveData == null) {
            sendOtpMutableLiveData = new MutableLiveData();

        }
        return sendOtpMutableLiveData;
    }

    /**
     * Asks for a code for the given authkey, passed the same way as in otpVerifyApi. The result
     * goes to sendOtpMutableLiveData, separate from the verification result.
     */
    public void sendOtpApi(String authkey, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<SendOtpResponse> call = service.send_otp("workforce", authkey);
        call.enqueue(new Callback<SendOtpResponse>() {
            @Override
            public void onResponse(Call<SendOtpResponse> call, Response<SendOtpResponse> response) {
                CommonMethods.hideProgress();
                sendOtpMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<SendOtpResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });

    }


    //Use for Social Login Api
    private MutableLiveData<Response<SocialLoginResponse>> socialLoginMutableLiveData;

    public LiveData<Response<SocialLoginResponse>> fatchSocialLoginData() {
        if (socialLoginMutableLiveData == null) {
            socialLoginMutableLiveData = new MutableLiveData();
        }
        return socialLoginMutableLiveData;
    }

    /**
     * Social login sends the social id, email and socialType along with the stored user_type.
     * Unlike loginApi, it includes no password, device type or device token.
     */
    public void socialLoginApi(String socialId, String email, String socialType, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<SocialLoginResponse> call = service.social_login("workforce", socialId, email, socialType, AppController.getInstance().getString("user_type"));
        call.enqueue(new Callback<SocialLoginResponse>() {
            @Override
            public void onResponse(Call<SocialLoginResponse> call, Response<SocialLoginResponse> response) {
                CommonMethods.hideProgress();
                socialLoginMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<SocialLoginResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Term && Condition Api
    private MutableLiveData<Response<TermsAndConditionResponse>> termsLoginMutableLiveData;

    public LiveData<Response<TermsAndConditionResponse>> fatchTermsData() {
        if (termsLoginMutableLiveData == null) {
            termsLoginMutableLiveData = new MutableLiveData();
        }
        return termsLoginMutableLiveData;
    }

    /**
     * Needs no input besides the Activity for the progress indicator. Each call fetches the terms
     * again and replaces the previous value in termsLoginMutableLiveData.
     */
    public void termsApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<TermsAndConditionResponse> call = service.terms_condition("workforce");
        call.enqueue(new Callback<TermsAndConditionResponse>() {
            @Override
            public void onResponse(Call<TermsAndConditionResponse> call, Response<TermsAndConditionResponse> response) {
                CommonMethods.hideProgress();
                termsLoginMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<TermsAndConditionResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for ContactUs Api
    private MutableLiveData<Response<HelpResponse>> contactUsMutableLiveData;

    public LiveData<Response<HelpResponse>> fatchContactUsData() {
        if (contactUsMutableLiveData == null) {
            contactUsMutableLiveData = new MutableLiveData();
        }
        return contactUsMutableLiveData;
    }

    /**
     * Forwards name, email and message as plain arguments. Nothing is checked here, so empty
     * strings go to the server as they are.
     */
    public void contactUsApi(String name, String email, String message, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<HelpResponse> call = service.contact_us("workforce", name, email, message);
        call.enqueue(new Callback<HelpResponse>() {
            @Override
            public void onResponse(Call<HelpResponse> call, Response<HelpResponse> response) {
                CommonMethods.hideProgress();
                contactUsMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<HelpResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for FAQ Api
    private MutableLiveData<Response<FaqResponse>> faqMutableLiveData;

    public LiveData<Response<FaqResponse>> fatchFaqData() {
        if (faqMutableLiveData == null) {
            faqMutableLiveData = new MutableLiveData();
        }
        return faqMutableLiveData;
    }

    /**
     * Sends no parameters besides the fixed literal that every ApiInterface call in this class
     * receives.
     */
    public void faqApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<FaqResponse> call = service.faq("workforce");
        call.enqueue(new Callback<FaqResponse>() {
            @Override
            public void onResponse(Call<FaqResponse> call, Response<FaqResponse> response) {
                CommonMethods.hideProgress();
                faqMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<FaqResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Change Password Api
    private MutableLiveData<Response<ChangePasswordResponse>> changePasswordMutableLiveData;

    public LiveData<Response<ChangePasswordResponse>> fatchChangePasswordData() {
        if (changePasswordMutableLiveData == null) {
            changePasswordMutableLiveData = new MutableLiveData();
        }
        return changePasswordMutableLiveData;
    }

    /**
     * Sends the old and new password exactly as given. Any check that they differ, or that the new
     * one matches a confirmation field, has to happen before this call.
     */
    public void changePasswordApi(String oldPassword, String newPassword, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<ChangePasswordResponse> call = service.changePassword("workforce", oldPassword, newPassword);
        call.enqueue(new Callback<ChangePasswordResponse>() {
            @Override
            public void onResponse(Call<ChangePasswordResponse> call, Response<ChangePasswordResponse> response) {
                CommonMethods.hideProgress();
                changePasswordMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<ChangePasswordResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Profile Api
    private MutableLiveData<Response<ProfileResponse>> profileResponseMutableLiveData;

    public LiveData<Response<ProfileResponse>> fatchProfileData() {
        if (profileResponseMutableLiveData == null) {
            profileResponseMutableLiveData = new MutableLiveData();
        }
        return profileResponseMutableLiveData;
    }

    /**
     * No user id is passed. The request carries only the fixed literal and whatever headers the
     * interceptor adds from the stored auth_key.
     */
    public void profileApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<ProfileResponse> call = service.get_profile("workforce");
        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                CommonMethods.hideProgress();
                profileResponseMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Delete- Account Api
    private MutableLiveData<Response<ProfileResponse>> deleteAccountData;

    /**
     * This accessor for the delete-account stream breaks the fatch naming pattern and reuses
     * ProfileResponse as its type. It is still a separate field from
     * profileResponseMutableLiveData, so profile observers are not notified by a deletion.
     */
    public LiveData<Response<ProfileResponse>> deleteAccount() {
        if (deleteAccountData == null) {
            deleteAccountData = new MutableLiveData();
        }
        return deleteAccountData;
    }

    /**
     * deleteAccount() must be called first so that deleteAccountData exists. Otherwise onResponse
     * writes to a null field.
     */
    public void DeleteAccountApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<ProfileResponse> call = service.deleteAccount("workforce");
        call.enqueue(new Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                CommonMethods.hideProgress();
                deleteAccountData.setValue(response);
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Notification-Enable Api
    private MutableLiveData<Response<NotificationEnableResponse>> notificationEnableMutableLiveData;

    public LiveData<Response<NotificationEnableResponse>> fatchNotificationEnableData() {
        if (notificationEnableMutableLiveData == null) {
            notificationEnableMutableLiveData = new MutableLiveData();
        }
        return notificationEnableMutableLiveData;
    }

    /**
     * status is passed through unchanged. This method neither reads nor toggles the current
     * setting.
     */
    public void notificationEnableApi(String status, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<NotificationEnableResponse> call = service.enable_notification("workforce", status);
        call.enqueue(new Callback<NotificationEnableResponse>() {
            @Override
            public void onResponse(Call<NotificationEnableResponse> call, Response<NotificationEnableResponse> response) {
                CommonMethods.hideProgress();
                notificationEnableMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<NotificationEnableResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Category-list Api
    private MutableLiveData<Response<CategoryListResponse>> categoryListMutableLiveData;

    public LiveData<Response<CategoryListResponse>> fatchCategoryListData() {
        if (categoryListMutableLiveData == null) {
            categoryListMutableLiveData = new MutableLiveData();
        }
        return categoryListMutableLiveData;
    }

    /**
     * The only call here that passes an explicit authKey, and it comes before the fixed literal
     * that every other call passes first. The interceptor may still add the stored key as a header
     * as well.
     */
    public void categoryListApi(String authKey, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<CategoryListResponse> call = service.category_list(authKey, "workforce");
        call.enqueue(new Callback<CategoryListResponse>() {
            @Override
            public void onResponse(Call<CategoryListResponse> call, Response<CategoryListResponse> response) {
                CommonMethods.hideProgress();
                categoryListMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<CategoryListResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Logout Api
    private MutableLiveData<Response<LogoutResponse>> logoutMutableLiveData;

    public LiveData<Response<LogoutResponse>> fatchLogoutData() {
        if (logoutMutableLiveData == null) {
            logoutMutableLiveData = new MutableLiveData();
        }
        return logoutMutableLiveData;
    }

    /**
     * This method does not clear the stored auth_key. The interceptor keeps attaching it to later
     * requests until something else removes it.
     */
    public void logoutApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<LogoutResponse> call = service.logout("workforce");
        call.enqueue(new Callback<LogoutResponse>() {
            @Override
            public void onResponse(Call<LogoutResponse> call, Response<LogoutResponse> response) {
                CommonMethods.hideProgress();
                logoutMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<LogoutResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });

    }


    //Use for Add-Profile Api
    private MutableLiveData<Response<AddProfileResponse>> addProfileMutableLiveData;

    public LiveData<Response<AddProfileResponse>> fatchAddProfileData() {
        if (addProfileMutableLiveData == null) {
            addProfileMutableLiveData = new MutableLiveData();
        }
        return addProfileMutableLiveData;
    }

    /**
     * Builds one image part per usable entry before building any text part. Only then does it show
     * the progress indicator, the reverse of the other methods' order. authkey is passed as a
     * plain argument alongside the header the interceptor adds when a key is stored.
     */
    public void addProfileApi(String authkey, String categoryId, String price, String bio, String city,
                              String experience,
                              String address, String lat, String lng, String zipcode,
                              ArrayList<ImageModelForAddProfile> fileArray, Activity activity) {

        ArrayList<MultipartBody.Part> imagesArrayList = new ArrayList<>();
        for (int i = 0; i < fileArray.size(); i++) {
            MultipartBody.Part fileToUpload = null;
            // Entries with a null image add nothing. An entry with a non-null path always adds one
            // element, which stays null if the file is missing. Example: entries [existing a.jpg,
            // missing b.jpg, null] give two elements, a part for a.jpg followed by null.
            if (fileArray.get(i).getImage() != null) {
                File file = new File(fileArray.get(i).getImage());
                // Existing files are labelled multipart/form-data rather than an image type. Every
                // part uses the field name image, so several files go under one name in fileArray
                // order.
                if (file.exists()) {
                    RequestBody requestFile =
                            RequestBody.create(MediaType.parse("multipart/form-data"), file);

                    fileToUpload = MultipartBody.Part.createFormData("image", file.getName(), requestFile);
                }
                imagesArrayList.add(fileToUpload);
            }
        }

        // Each text field is wrapped as text/plain. Empty strings produce empty parts rather than
        // being left out.
        RequestBody cateId = RequestBody.create(MediaType.parse("text/plain"), categoryId);
        RequestBody prce = RequestBody.create(MediaType.parse("text/plain"), price);
        RequestBody bi = RequestBody.create(MediaType.parse("text/plain"), bio);
        RequestBody cty = RequestBody.create(MediaType.parse("text/plain"), city);
        RequestBody uExperience = RequestBody.create(MediaType.parse("text/plain"), experience);
        RequestBody addres = RequestBody.create(MediaType.parse("text/plain"), address);
        RequestBody latittude = RequestBody.create(MediaType.parse("text/plain"), lat);
        RequestBody longitude = RequestBody.create(MediaType.parse("text/plain"), lng);
        RequestBody zcode = RequestBody.create(MediaType.parse("text/plain"), zipcode);

        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        // The text parts and the image list go to add_profile in this fixed order, so a change to
        // its ApiInterface signature must be matched here.
        Call<AddProfileResponse> call = service.add_profile("workforce", authkey, cateId,
                prce, bi, cty, uExperience, addres, latittude, longitude, zcode, imagesArrayList);

        call.enqueue(new Callback<AddProfileResponse>() {
            @Override
            public void onResponse(Call<AddProfileResponse> call, Response<AddProfileResponse> response) {
                CommonMethods.hideProgress();
                addProfileMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<AddProfileResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for User Edit-Profile Api
    private MutableLiveData<Response<UserEditProfileResponse>> editUserProfileMutableLiveData;

    public LiveData<Response<UserEditProfileResponse>> fatchUserEditProfileData() {
        if (editUserProfileMutableLiveData == null) {
            editUserProfileMutableLiveData = new MutableLiveData();
        }
        return editUserProfileMutableLiveData;
    }

    /**
     * Edits a user profile with text fields plus an optional new photo. There is no imagetype
     * switch as in sign-up. A link string in image is simply skipped when no file exists at that
     * path.
     */
    public void userEditProfileApi(String name, String email, String countryCode, String phone,
                                   String image, String city, String address, String lat, String lng,
                                   String locationPermission, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<UserEditProfileResponse> call;
        RequestBody uName = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody uEmail = RequestBody.create(MediaType.parse("text/plain"), email);
        RequestBody countryCode_ = RequestBody.create(MediaType.parse("text/plain"), countryCode);
        RequestBody phone_ = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody uAddress = RequestBody.create(MediaType.parse("text/plain"), address);
        RequestBody cityName = RequestBody.create(MediaType.parse("text/plain"), city);
        RequestBody uLat = RequestBody.create(MediaType.parse("text/plain"), lat);
        RequestBody uLng = RequestBody.create(MediaType.parse("text/plain"), lng);
        RequestBody uLocationPermission = RequestBody.create(MediaType.parse("text/plain"), locationPermission);

        MultipartBody.Part fileToUpload = null;
        File file = null;
        // Same rule as sign-up: a photo part exists only for a non-empty path to an existing file.
        // It is typed png only when the path ends in lowercase png.
        if (image != null && !image.equals("")) {
            file = new File(image);
        }

        if (file != null && file.exists()) {
            RequestBody description;
            if (image.endsWith("png")) {
                description = RequestBody.create(MediaType.parse("image/png"), file);
            } else {
                description = RequestBody.create(MediaType.parse("image/jpeg"), file);
            }
            fileToUpload = MultipartBody.Part.createFormData("profile_image", file.getName(), description);
        }

        // edit_profile is called either way. When no photo qualifies, fileToUpload is null and the
        // other fields are still sent.
        call = service.edit_profile("workforce", uName, uEmail, countryCode_, phone_, cityName, uAddress, uLat, uLng,
                uLocationPermission, fileToUpload);

        call.enqueue(new Callback<UserEditProfileResponse>() {
            @Override
            public void onResponse(Call<UserEditProfileResponse> call, Response<UserEditProfileResponse> response) {
                CommonMethods.hideProgress();
                editUserProfileMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<UserEditProfileResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Provider Edit-Profile Api
    private MutableLiveData<Response<UserEditProfileResponse>> editProvierrProfileMutableLiveData;

    public LiveData<Response<UserEditProfileResponse>> fatchProviderEditProfileData() {
        if (editProvierrProfileMutableLiveData == null) {
            editProvierrProfileMutableLiveData = new MutableLiveData();
        }
        return editProvierrProfileMutableLiveData;
    }

    /**
     * Edits a provider profile with the same optional profile_image photo as userEditProfileApi.
     * It adds working days, category, price, bio and marked portfolio images. Unlike the user
     * edit, it sends no email.
     */
    public void providerEditProfileApi(String name, String countryCode, String phone, String image, String city,
                                       String address, String lat, String lng, String workingday, String catId,
                                       String price, String bio, ArrayList<ProfileResponse.Portfolio> portfolioArrayList, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);

        RequestBody uName = RequestBody.create(MediaType.parse("text/plain"), name);
        RequestBody countryCode_ = RequestBody.create(MediaType.parse("text/plain"), countryCode);
        RequestBody phone_ = RequestBody.create(MediaType.parse("text/plain"), phone);
        RequestBody uAddress = RequestBody.create(MediaType.parse("text/plain"), address);
        RequestBody cityName = RequestBody.create(MediaType.parse("text/plain"), city);
        RequestBody uLat = RequestBody.create(MediaType.parse("text/plain"), lat);
        RequestBody uLng = RequestBody.create(MediaType.parse("text/plain"), lng);
        RequestBody uwkDays = RequestBody.create(MediaType.parse("text/plain"), workingday);
        RequestBody cat = RequestBody.create(MediaType.parse("text/plain"), catId);
        RequestBody price_ = RequestBody.create(MediaType.parse("text/plain"), price);
        RequestBody biooo = RequestBody.create(MediaType.parse("text/plain"), bio);

        MultipartBody.Part fileToUpload = null;
        File file = null;
        if (image != null && !image.equals("")) {
            file = new File(image);
        }

        if (file != null && file.exists()) {
            RequestBody description;
            if (image.endsWith("png")) {
                description = RequestBody.create(MediaType.parse("image/png"), file);
            } else {
                description = RequestBody.create(MediaType.parse("image/jpeg"), file);
            }
            fileToUpload = MultipartBody.Part.createFormData("profile_image", file.getName(), description);
        }

        // Collects only the portfolio entries marked as added, under the field name
        // portfolio_image with a multipart/form-data type. All other entries are left out of the
        // upload.
        ArrayList<MultipartBody.Part> portfolioArrList = new ArrayList<>();
        for (int i = 0; i < portfolioArrayList.size(); i++) {
            MultipartBody.Part pfImage = null;
            if (portfolioArrayList.get(i).getImages() != null) {
                // getIsAdded is compared as a string, so only exactly "true" passes, not "TRUE" or
                // "1". Example: entries (a.jpg, "true"), (b.jpg, "false"), (null, "true") give one
                // element, a part for a.jpg. That element is null if a.jpg does not exist on disk.
                if (portfolioArrayList.get(i).getIsAdded().equals("true")) {
                    File pfFile = new File(portfolioArrayList.get(i).getImages());
                    if (pfFile.exists()) {
                        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), pfFile);
                        pfImage = MultipartBody.Part.createFormData("portfolio_image", pfFile.getName(), requestFile);
                    }
                    // As in addProfileApi, a marked entry whose file is missing still adds a null
                    // element. The list size therefore equals the number of marked entries with a
                    // non-null path.
                    portfolioArrList.add(pfImage);
                }
            }
        }

        // editprofileProvider receives eleven text parts of one type, then the photo, then the
        // portfolio list. Keep this order in step with ApiInterface, since the compiler cannot
        // catch swapped text parts.
        Call<UserEditProfileResponse> call = service.editprofileProvider("workforce", uName, countryCode_, phone_, cityName,
                uAddress, uLat, uLng, uwkDays, cat, price_, biooo, fileToUpload, portfolioArrList);

        call.enqueue(new Callback<UserEditProfileResponse>() {
            @Override
            public void onResponse(Call<UserEditProfileResponse> call, Response<UserEditProfileResponse> response) {
                CommonMethods.hideProgress();
                editProvierrProfileMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<UserEditProfileResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Delete-Image Api
    private MutableLiveData<Response<DeleteImageResponse>> deleteImageMutableLiveData;

    public LiveData<Response<DeleteImageResponse>> fatchDeleteImageData() {
        if (deleteImageMutableLiveData == null) {
            deleteImageMutableLiveData = new MutableLiveData();
        }
        return deleteImageMutableLiveData;
    }

    /**
     * Deletes one portfolio image by id and publishes the server's reply. No profile data held
     * elsewhere is updated here.
     */
    public void deleteImageApi(String imageId, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<DeleteImageResponse> call = service.delete_portfolio_image("workforce", imageId);
        call.enqueue(new Callback<DeleteImageResponse>() {
            @Override
            public void onResponse(Call<DeleteImageResponse> call, Response<DeleteImageResponse> response) {
                CommonMethods.hideProgress();
                deleteImageMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<DeleteImageResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Add-Job Api
    private MutableLiveData<Response<AddJobResponse>> addJobMutableLiveData;

    public LiveData<Response<AddJobResponse>> fatchAddJobData() {
        if (addJobMutableLiveData == null) {
            addJobMutableLiveData = new MutableLiveData();
        }
        return addJobMutableLiveData;
    }

    /**
     * Posts a job with every field as a plain string. Nothing is wrapped in RequestBody and no
     * file is sent, so serviceRequest takes these fourteen values in this order. The phone number
     * reaches this method already joined with its country code.
     */
    public void addJobApi(String catId, String providerCount, String address, String city, String state, String lat,
                          String lng, String fromDate, String toDate, String structure, String isSelfTye, String name,
                          String countryCodeWithPhone, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);

        Call<AddJobResponse> call = service.serviceRequest("workforce", catId, providerCount, address, city, state, lat,
                lng, fromDate, toDate, structure, isSelfTye, name, countryCodeWithPhone);
        call.enqueue(new Callback<AddJobResponse>() {
            @Override
            public void onResponse(Call<AddJobResponse> call, Response<AddJobResponse> response) {
                CommonMethods.hideProgress();
                addJobMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<AddJobResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Job-Request Api
    private MutableLiveData<Response<JobRequestResponse>> jobRequestMutableLiveData;

    public LiveData<Response<JobRequestResponse>> fatchJobRequestData() {
        if (jobRequestMutableLiveData == null) {
            jobRequestMutableLiveData = new MutableLiveData();
        }
        return jobRequestMutableLiveData;
    }

    /**
     * Sends no filter arguments. Only the fixed literal and the interceptor's headers go with the
     * request.
     */
    public void jobRequestApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<JobRequestResponse> call = service.jobRequest("workforce");
        call.enqueue(new Callback<JobRequestResponse>() {
            @Override
            public void onResponse(Call<JobRequestResponse> call, Response<JobRequestResponse> response) {
                CommonMethods.hideProgress();
                jobRequestMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<JobRequestResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Cancel-Job Api
    private MutableLiveData<Response<CancelJobResponse>> cancelJobMutableLiveData;

    public LiveData<Response<CancelJobResponse>> fatchCancelJobData() {
        if (cancelJobMutableLiveData == null) {
            cancelJobMutableLiveData = new MutableLiveData();
        }
        return cancelJobMutableLiveData;
    }

    /**
     * Uses cancelled_job. cancelJobUserApi below calls user_cancelled_job and publishes to its own
     * field, so each screen must observe the accessor matching the method it calls.
     */
    public void cancelJobApi(String jobId, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<CancelJobResponse> call = service.cancelled_job("workforce", jobId);
        call.enqueue(new Callback<CancelJobResponse>() {
            @Override
            public void onResponse(Call<CancelJobResponse> call, Response<CancelJobResponse> response) {
                CommonMethods.hideProgress();
                cancelJobMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<CancelJobResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for User-Cancel-Job Api
    private MutableLiveData<Response<CancelJobResponse>> cancelJobUserMutableLiveData;

    public LiveData<Response<CancelJobResponse>> fatchCancelJobUserData() {
        if (cancelJobUserMutableLiveData == null) {
            cancelJobUserMutableLiveData = new MutableLiveData();
        }
        return cancelJobUserMutableLiveData;
    }

    /**
     * Sends the same jobId-only request as cancelJobApi, but to a different endpoint and LiveData.
     * Both use CancelJobResponse, so observers get the same shape from either one.
     */
    public void cancelJobUserApi(String jobId, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<CancelJobResponse> call = service.user_cancelled_job("workforce", jobId);
        call.enqueue(new Callback<CancelJobResponse>() {
            @Override
            public void onResponse(Call<CancelJobResponse> call, Response<CancelJobResponse> response) {
                CommonMethods.hideProgress();
                cancelJobUserMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<CancelJobResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Accept-Job Api
    private MutableLiveData<Response<AcceptJobResponse>> acceptJobMutableLiveData;

    public LiveData<Response<AcceptJobResponse>> fatchAcceptJobData() {
        if (acceptJobMutableLiveData == null) {
            acceptJobMutableLiveData = new MutableLiveData();
        }
        return acceptJobMutableLiveData;
    }

    /**
     * Each call enqueues a new request, even for the same jobId. The latest response to arrive
     * replaces the earlier one in acceptJobMutableLiveData.
     */
    public void acceptJobApi(String jobId, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<AcceptJobResponse> call = service.accept_request("workforce", jobId);
        call.enqueue(new Callback<AcceptJobResponse>() {
            @Override
            public void onResponse(Call<AcceptJobResponse> call, Response<AcceptJobResponse> response) {
                CommonMethods.hideProgress();
                acceptJobMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<AcceptJobResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Job-Request-Detail Api
    private MutableLiveData<Response<JobRequestDetailResponse>> requestDetailMutableLiveData;

    public LiveData<Response<JobRequestDetailResponse>> fatchRequestDetailData() {
        if (requestDetailMutableLiveData == null) {
            requestDetailMutableLiveData = new MutableLiveData();
        }
        return requestDetailMutableLiveData;
    }

    /**
     * Responses can arrive out of order when details for several jobs are requested quickly. The
     * LiveData then holds whichever response arrived last, not the one for the most recent jobId.
     */
    public void requestDetailApi(String jobId, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<JobRequestDetailResponse> call = service.serviceDetails("workforce", jobId);
        call.enqueue(new Callback<JobRequestDetailResponse>() {
            @Override
            public void onResponse(Call<JobRequestDetailResponse> call, Response<JobRequestDetailResponse> response) {
                CommonMethods.hideProgress();
                requestDetailMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<JobRequestDetailResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Start-Job Api
    private MutableLiveData<Response<StartJobProviderResponse>> startJobMutableLiveData;

    public LiveData<Response<StartJobProviderResponse>> fatchStartJobData() {
        if (startJobMutableLiveData == null) {
            startJobMutableLiveData = new MutableLiveData();
        }
        return startJobMutableLiveData;
    }

    /**
     * Starts a job from the provider side through startNotification. The user's confirmation goes
     * separately through startJobFromUserApi, with its own response type and field.
     */
    public void startJobApi(String jobId, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<StartJobProviderResponse> call = service.startNotification("workforce", jobId);
        call.enqueue(new Callback<StartJobProviderResponse>() {
            @Override
            public void onResponse(Call<StartJobProviderResponse> call, Response<StartJobProviderResponse> response) {
                CommonMethods.hideProgress();
                startJobMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<StartJobProviderResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Notification Listing Api
    private MutableLiveData<Response<NotificationListingResponse>> notificationListingMutableLiveData;

    public LiveData<Response<NotificationListingResponse>> fatchNotificationListingData() {
        if (notificationListingMutableLiveData == null) {
            notificationListingMutableLiveData = new MutableLiveData();
        }
        return notificationListingMutableLiveData;
    }

    /**
     * Sends no paging arguments, so each call replaces the whole previous notification response in
     * its LiveData.
     */
    public void notificationListingApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<NotificationListingResponse> call = service.getNotification("workforce");
        call.enqueue(new Callback<NotificationListingResponse>() {
            @Override
            public void onResponse(Call<NotificationListingResponse> call, Response<NotificationListingResponse> response) {
                CommonMethods.hideProgress();
                notificationListingMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<NotificationListingResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for User-Start-Job Api
    private MutableLiveData<Response<StartJobUserResponse>> startJobUserMutableLiveData;

    public LiveData<Response<StartJobUserResponse>> fatchStartJobFromUserData() {
        if (startJobUserMutableLiveData == null) {
            startJobUserMutableLiveData = new MutableLiveData();
        }
        return startJobUserMutableLiveData;
    }

    /**
     * Confirms the start from the user side through confirmStartFromUser. The result is a
     * StartJobUserResponse, a different type from the provider's StartJobProviderResponse.
     */
    public void startJobFromUserApi(String jobId, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<StartJobUserResponse> call = service.confirmStartFromUser("workforce", jobId);
        call.enqueue(new Callback<StartJobUserResponse>() {
            @Override
            public void onResponse(Call<StartJobUserResponse> call, Response<StartJobUserResponse> response) {
                CommonMethods.hideProgress();
                startJobUserMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<StartJobUserResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Ongoing-Job-Listing Api
    private MutableLiveData<Response<OnGoingJobResponse>> onGoingJobListingMutableLiveData;

    public LiveData<Response<OnGoingJobResponse>> fatchOnGoingJobListinggData() {
        if (onGoingJobListingMutableLiveData == null) {
            onGoingJobListingMutableLiveData = new MutableLiveData();
        }
        return onGoingJobListingMutableLiveData;
    }

    /**
     * Two similar ongoing-job loaders exist. This one calls ongoing_job and yields
     * OnGoingJobResponse. The next calls ongoing_jobs and yields OnGoingJobsResponse, and a screen
     * must pair each method with the accessor of the same type.
     */
    public void onGoingJobListingApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<OnGoingJobResponse> call = service.ongoing_job("workforce");
        call.enqueue(new Callback<OnGoingJobResponse>() {
            @Override
            public void onResponse(Call<OnGoingJobResponse> call, Response<OnGoingJobResponse> response) {
                CommonMethods.hideProgress();
                onGoingJobListingMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<OnGoingJobResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for OnGoing Job Listing Api
    private MutableLiveData<Response<OnGoingJobsResponse>> onGoingJobsListingMutableLiveData;

    public LiveData<Response<OnGoingJobsResponse>> fatchOnGoingJobsListinggData() {
        if (onGoingJobsListingMutableLiveData == null) {
            onGoingJobsListingMutableLiveData = new MutableLiveData();
        }
        return onGoingJobsListingMutableLiveData;
    }

    /**
     * Kept in a separate field from onGoingJobListingMutableLiveData, so observers of one list
     * never receive the other list's response.
     */
    public void onGoingJobsListingApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<OnGoingJobsResponse> call = service.ongoing_jobs("workforce");
        call.enqueue(new Callback<OnGoingJobsResponse>() {
            @Override
            public void onResponse(Call<OnGoingJobsResponse> call, Response<OnGoingJobsResponse> response) {
                CommonMethods.hideProgress();
                onGoingJobsListingMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<OnGoingJobsResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Complete-Jobs Listing Api
    private MutableLiveData<Response<CompleteJobsListResponse>> completeJobsListingMutableLiveData;

    public LiveData<Response<CompleteJobsListResponse>> fatchCompleteJobsListingData() {
        if (completeJobsListingMutableLiveData == null) {
            completeJobsListingMutableLiveData = new MutableLiveData();
        }
        return completeJobsListingMutableLiveData;
    }

    /**
     * Calls completedJobs and yields CompleteJobsListResponse. completeJobListingApi below calls
     * the singular completedJob with CompleteJobListResponse, and the two must not be swapped at
     * the call site.
     */
    public void completeJobsListingApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<CompleteJobsListResponse> call = service.completedJobs("workforce");
        call.enqueue(new Callback<CompleteJobsListResponse>() {
            @Override
            public void onResponse(Call<CompleteJobsListResponse> call, Response<CompleteJobsListResponse> response) {
                CommonMethods.hideProgress();
                completeJobsListingMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<CompleteJobsListResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Complete-Job listing Api
    private MutableLiveData<Response<CompleteJobListResponse>> completeJobListingMutableLiveData;

    public LiveData<Response<CompleteJobListResponse>> fatchCompleteJobListingData() {
        if (completeJobListingMutableLiveData == null) {
            completeJobListingMutableLiveData = new MutableLiveData();
        }
        return completeJobListingMutableLiveData;
    }

    /**
     * Counterpart of completeJobsListingApi with its own endpoint, type and field. Only the names
     * of the endpoint and response class tell them apart.
     */
    public void completeJobListingApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<CompleteJobListResponse> call = service.completedJob("workforce");
        call.enqueue(new Callback<CompleteJobListResponse>() {
            @Override
            public void onResponse(Call<CompleteJobListResponse> call, Response<CompleteJobListResponse> response) {
                CommonMethods.hideProgress();
                completeJobListingMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<CompleteJobListResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for Provider-Complete-Job Api
    private MutableLiveData<Response<CompleteJobProviderResponse>> providerCompleteJobMutableLiveData;

    public LiveData<Response<CompleteJobProviderResponse>> fatchProviderCompleteJobData() {
        if (providerCompleteJobMutableLiveData == null) {
            providerCompleteJobMutableLiveData = new MutableLiveData();
        }
        return providerCompleteJobMutableLiveData;
    }

    /**
     * Marks a job complete from the provider side with a date range and an optional signature
     * image under the field provider_sign. The signature follows the same rules as profile photos:
     * no part for an empty or missing path, and image/png only for a lowercase png suffix.
     */
    public void providerCompleteJobApi(String jobId, String signaturePath, String fromdate, String todate, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        File file = null;
        MultipartBody.Part part = null;
        if (signaturePath != null && !signaturePath.equals("")) {
            file = new File(signaturePath);
        }
        if (file != null && file.exists()) {

            RequestBody description;
            // Example: "/cache/sign.png" is sent as image/png, while "/cache/sign.jpeg" or
            // "/cache/sign.PNG" are sent as image/jpeg.
            if (signaturePath.endsWith("png")) {
                description = RequestBody.create(MediaType.parse("image/png"), file);
            } else {
                description = RequestBody.create(MediaType.parse("image/jpeg"), file);
            }
            part = MultipartBody.Part.createFormData("provider_sign", file.getName(), description);

        }

        // The job id and both dates are sent as text parts exactly as the caller formatted them.
        // No date parsing or order check happens here.
        RequestBody jobid = RequestBody.create(MediaType.parse("text/plain"), jobId);
        RequestBody fromdte = RequestBody.create(MediaType.parse("text/plain"), fromdate);
        RequestBody todte = RequestBody.create(MediaType.parse("text/plain"), todate);
        // part is null when no signature file qualified. The call still goes out with the job id
        // and dates.
        Call<CompleteJobProviderResponse> call = service.completeNotification("workforce", jobid, fromdte, todte, part);
        call.enqueue(new Callback<CompleteJobProviderResponse>() {
            @Override
            public void onResponse(Call<CompleteJobProviderResponse> call, Response<CompleteJobProviderResponse> response) {
                CommonMethods.hideProgress();
                providerCompleteJobMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<CompleteJobProviderResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for User Complete Confirmation Api
    private MutableLiveData<Response<CompleteConfirmResponse>> completeConfirmMutableLiveData;

    public LiveData<Response<CompleteConfirmResponse>> fatchCompleteConfirmData() {
        if (completeConfirmMutableLiveData == null) {
            completeConfirmMutableLiveData = new MutableLiveData();
        }
        return completeConfirmMutableLiveData;
    }

    /**
     * Confirms completion from the user side: the job id plus an optional signature under
     * user_sign, with no dates. The result goes to completeConfirmMutableLiveData, separate from
     * the provider's completion stream.
     */
    public void completeConfirmApi(String jobId, String signaturePath, Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        File file = null;
        MultipartBody.Part part = null;
        if (signaturePath != null && !signaturePath.equals("")) {
            file = new File(signaturePath);
        }
        if (file != null && file.exists()) {

            RequestBody description;
            if (signaturePath.endsWith("png")) {
                description = RequestBody.create(MediaType.parse("image/png"), file);
            } else {
                description = RequestBody.create(MediaType.parse("image/jpeg"), file);
            }
            // The field name user_sign is what tells this signature apart from the provider's
            // provider_sign. The file handling is otherwise the same as in providerCompleteJobApi.
            part = MultipartBody.Part.createFormData("user_sign", file.getName(), description);

        }

        RequestBody jobid = RequestBody.create(MediaType.parse("text/plain"), jobId);
        Call<CompleteConfirmResponse> call = service.confirmComplete("workforce", jobid, part);
        call.enqueue(new Callback<CompleteConfirmResponse>() {
            @Override
            public void onResponse(Call<CompleteConfirmResponse> call, Response<CompleteConfirmResponse> response) {
                CommonMethods.hideProgress();
                completeConfirmMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<CompleteConfirmResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //Use for My-Posts Api
    private MutableLiveData<Response<MyPostResponse>> myPostListingMutableLiveData;

    public LiveData<Response<MyPostResponse>> fatchMyPostListingData() {
        if (myPostListingMutableLiveData == null) {
            myPostListingMutableLiveData = new MutableLiveData();
        }
        return myPostListingMutableLiveData;
    }

    /**
     * Sends no parameters beyond the fixed literal. Each call replaces the previous post list in
     * myPostListingMutableLiveData once its response arrives.
     */
    public void myPostListingApi(Activity activity) {
        CommonMethods.showProgress(activity);
        service = retrofit.create(ApiInterface.class);
        Call<MyPostResponse> call = service.myposts("workforce");
        call.enqueue(new Callback<MyPostResponse>() {
            @Override
            public void onResponse(Call<MyPostResponse> call, Response<MyPostResponse> response) {
                CommonMethods.hideProgress();
                myPostListingMutableLiveData.setValue(response);
            }

            @Override
            public void onFailure(Call<MyPostResponse> call, Throwable t) {
                CommonMethods.hideProgress();
                exceptionLiveData.setValue(t.getLocalizedMessage());
            }
        });
    }


    //------------ handle exception ------------------
    public LiveData<String> getException() {
        // Every onFailure in this class calls setValue on this field, so a screen should call
        // getException before starting any request. Each failure replaces the previous message. A
        // new observer receives the last one again, so an old error can reappear after a
        // configuration change.
        if (exceptionLiveData == null) {
            exceptionLiveData = new MutableLiveData();
        }
        return exceptionLiveData;
    }

}
