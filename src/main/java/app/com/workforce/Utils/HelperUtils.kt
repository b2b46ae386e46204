package app.com.workforce.Utils

import android.content.Context
import com.prilatec.utils.others.AppController

/**
 * The workforce screens' network check; it is the app's own one (AppController.checkIfHasNetwork).
 */
object HelperUtils {
    /**
     * AppController.getInstance() is app-wide, so any context gives the same answer.
     */
    fun isInternetConnected(context: Context): Boolean = AppController.getInstance().checkIfHasNetwork()
}
