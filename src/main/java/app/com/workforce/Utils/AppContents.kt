/*
 * Holds app-wide constants in nested objects: the API base address, activity request codes,
 * default date and time patterns, notification identifiers and key strings. Code reads these
 * values directly, for example AppContents.Keys.USER_ID, without creating an AppContents instance.
 */
package app.com.workforce.Utils

import android.os.Environment

class AppContents {

    object Urls {

        val apiBaseUrl = "https://access.shiftdesk.example/"
    }

    /**
     * Each code is distinct, so a result handler can tell which launched request has returned.
     */
    object RequestCodes {
        val IMAGE_CHOOSE = 1012
        val REQ_CODE_SPEECH_INPUT = 83
        val REQUEST_PICK_CONTACT = 84
        val REQUEST_EDIT = 85
        val PLACE_PICKER_REQUEST = 86
        val REQUEST_CHOOSE = 87
    }

    object Defaults {

        const val LOCAL_FILE_PREFIX = "file://"
        /**
         * Computed once, when Defaults is first accessed, by appending the subfolder path to the
         * external storage root.
         */
        val LOCAL_STORAGE_BASE_PATH_FOR_USER_PHOTOS = Environment.getExternalStorageDirectory().toString() + "/Perfume/User/Perfume/"

        val REQUEST_PERMISSION_SETTING = 12001

        /**
         * These pattern strings are vars, so reassigning one changes the format that every later
         * reader sees; hh with aa gives 12-hour times such as 02:30 PM, while HH runs from 0 to
         * 23.
         */
        var defaultDateFormat = "dd/MM/yyyy HH:mm:ss aa"
        var defaultEventDateFormat = "yyyy-MM-dd hh:mm aa"
        var defaultEventDateFormat24Hrs = "yyyy-MM-dd HH:mm:ss"

        var defaultDOBFormat = "yyyy-MM-dd"
        var defaultTimeFormat12hrs = "hh:mm aa"
        var defaultTimeFormat24hrs = "HH:mm"
        var SPLASH_DISPLAY_LENGTH = 3000
        var appDefaultLanguage = "en"  //ar for arabic


    }

    object FireBaseKeys {
        val PUSH_NOTIFICATION = "pushNotification"
        val NOTIFICATION_ID = 100
        val NOTIFICATION_ID_BIG_IMAGE = 101
    }

    object Keys {

        val DEVICE_TOKEN = "app.device.token"
        val USER_ID = "app.user.id"
        val USER_TOKEN = "app.user.token."
        val USER_NAME = "app.user.profile.name"
        val USER_PIC = "app.user.profile.pic"
        val USER_EMAIL = "app.user.profile.email"
        val CREATED_DATE = "app.token.created.date"
        val PARAM_LANGUAGE = "app.selected.language"
        val KEY_IMAGE = "KEY_IMAGE"
        val IS_LoGIN = "app.selected.IS_LoGIN"
        val access_token = "access_token"
        val refrsh_Token = "refresh_toekn"
        val track_location = "track_location"
        const val Save_Session_id = "app.user.Save_Session_id"
        const val saveChat = "app.user.saveChat"
        const val Save_UIID = "app.user.UIID"

    }

    class BundleKeys {

    }

    class ErrorCodes {

    }

    class MenuItemKey {

    }
}
