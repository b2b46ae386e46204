/*
 * Builds ready-made dialogs for the app: a blocking loading spinner, plus Material Dialogs for
 * network errors, confirmations, information and logout. Each method only builds the dialog and
 * returns it, so the caller must call show(), and must also dismiss the loading dialog. The
 * positive actions of the confirmation, information and logout dialogs run the callback the caller
 * passes in.
 */
package app.com.workforce.DialogUtils

import android.app.Dialog
import android.content.Context
import android.view.Window
import com.afollestad.materialdialogs.MaterialDialog
import com.prilatec.R

object DialogUtils {

    fun getLoadingDialog(context: Context): Dialog {
        val dialog_loader = Dialog(context)
        dialog_loader.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so a back press or an outside tap cannot close the loader; only code can
        // dismiss it.
        dialog_loader.setCancelable(false)
        dialog_loader.setContentView(R.layout.dialog_layout_loading)
        // The transparent window background leaves only the layout's own content visible.
        dialog_loader.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        return dialog_loader
    }

    fun getNetworkErrorDialogs(context: Context): MaterialDialog {
        return MaterialDialog.Builder(context)
            .title(context.resources.getString(R.string.st_dialog_title_network_error))
            .content(context.resources.getString(R.string.st_dialog_message_network_error))
            .positiveText(context.resources.getString(android.R.string.ok))
            .onPositive { materialDialog, dialogAction -> materialDialog.dismiss() }
            .autoDismiss(true)
            .build()
    }

    /**
     * The negative button just closes the dialog; the positive button runs the callback, and
     * autoDismiss then closes it.
     */
    fun getConfirmationDialogs(context: Context, title: String, message: String, callback: MaterialDialog.SingleButtonCallback): MaterialDialog {
        return MaterialDialog.Builder(context)
            .title(title)
            .content(message)
            .positiveText(context.resources.getString(android.R.string.yes))
            .negativeText(context.resources.getString(android.R.string.no))
            .onNegative { materialDialog, dialogAction -> materialDialog.dismiss() }
            .onPositive(callback)
            .autoDismiss(true)
            .build()
    }

    fun getInformationDialogs(context: Context, title: String, message: String, callback: MaterialDialog.SingleButtonCallback): MaterialDialog {
        return MaterialDialog.Builder(context)
                .title(title)
                .content(message)
                .positiveText(context.resources.getString(android.R.string.ok))
                .onPositive(callback)
                .autoDismiss(true)
            .build()
    }

    /**
     * autoDismiss is false here, so tapping Logout leaves the dialog open until inputCallback
     * dismisses it; Cancel closes it explicitly.
     */
    fun getLogoutDialogs(context: Context, inputCallback: MaterialDialog.SingleButtonCallback): MaterialDialog {
        return MaterialDialog.Builder(context)
            .title(context.resources.getString(R.string.st_Logout))
            .content(context.resources.getString(R.string.st_logout_desc))
            .positiveText(context.resources.getString(R.string.st_Logout))
            .negativeText(context.resources.getString(R.string.action_cancel))
            .onNegative { materialDialog, dialogAction -> materialDialog.dismiss() }
            .onPositive(inputCallback)
            .autoDismiss(false)
            .build()
    }
}
