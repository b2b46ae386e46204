package app.com.workforce.Utils

import android.content.Context

/**
 * The one way the screens reach the saved staff login: `HelperPreferences.get(context)` or
 * `HelperPreferences[context]`.
 */
class HelperPreferences private constructor(context: Context) : HelperPreferencesStore(context) {
    companion object {
        /**
         * This lets Java call HelperPreferences.get(context) directly, without Companion.
         */
        @JvmStatic
        operator fun get(context: Context): HelperPreferences = HelperPreferences(context)
    }
}
