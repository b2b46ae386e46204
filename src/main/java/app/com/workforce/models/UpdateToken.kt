/*
 * Gson-serialized body that carries a push token and a device type, which starts as android.
 */
package app.com.workforce.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateToken {

    @Expose
    @SerializedName("fcm_token")
    var fcm_token: String? = null

    @Expose
    @SerializedName("field_device")
    var field_device: String? = "android"
}
