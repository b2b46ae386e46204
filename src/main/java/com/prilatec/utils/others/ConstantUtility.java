/*
 * Holds compile-time string constants shared by other classes: server URLs, fixed request values,
 * response codes and messages, and key names.
 */
package com.prilatec.utils.others;

public class ConstantUtility {
    /**
     * BASE_URL ends with a slash so the relative paths in ApiInterface resolve beneath /api/. The
     * socket and image URLs use the same host and port.
     */
    public static final String BASE_URL = "http://203.0.113.10:4777/api/";
    public static final String SOCKET_BASE_URL = "http://203.0.113.10:4777/";
    public static final String IMAGE_BASE_URL = "http://203.0.113.10:4777/images/uploads/";
    public static final String SECURITY_KEY_VALUE = "YOUR_SECURITY_KEY";
    public static final String AUTHORIZATION_KEY = "auth_key";
    public static final String DEVICE_TYPE_VALUE = "1";
    public static final String NAME = "USerID";
    public static final String EMAIL = "email";
    public static final String DEVICE_TOKEN = "device_token";
    public static final String COUNTRY_CODE = "countryCode";
    public static final String PHONE = "phone";
    public static final String USER_TYPE = "user_type";
    /**
     * PROVIDER and USER are the two user-type codes, and they are held as strings rather than
     * numbers.
     */
    public static final String PROVIDER = "2";
    public static final String USER = "1";
    public static final String LOGIN_TYPE = "login_type";
    public static final String SAVE_EMAIL = "save_email";
    public static final String SAVE_PASSWORD = "save_password";
    public static final String SAVE_Type = "save_usertype";
    public static final String MESSAGE = "message";
    /**
     * Both values are strings, so a comparison with them must use equals and match exactly,
     * including case.
     */
    public static final String SUCCESS_CODE = "200";
    public static final String UNAUTHORIZED = "Invalid authorization key";
    public static final String IS_REMEMBER = "is_remember";
    public static final String FOR_GOOGLE_TYPE = "2";
    public static final String FOR_FACEBOOK_TYPE = "3";
    public static final String CATEGORY_NAME = "category_name";
    public static final String CATEGORY_ID = "category_id";
    public static final String PROFILE_IMAGE = "profileImage";
    public static final String IS_LOCATION_PERMISSION = "isLocationPermission";
    public static final String USER_ID = "userId";
    public static final String FRIEND_ID = "friendId";


}
