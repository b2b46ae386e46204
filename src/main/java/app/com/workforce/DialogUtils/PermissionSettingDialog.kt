/*
 * Bottom sheet dialog that forwards its three constructors to BottomSheetDialog. Its onCreate only
 * defers to the parent, and the private create helper just builds a new instance, so it behaves
 * like a plain BottomSheetDialog.
 */
package app.com.workforce.DialogUtils

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetDialog

class PermissionSettingDialog : BottomSheetDialog {
    constructor(context: Context) : super(context)
    constructor(context: Context, theme: Int) : super(context, theme)
    protected constructor(context: Context, cancelable: Boolean, cancelListener: DialogInterface.OnCancelListener) : super(context, cancelable, cancelListener)

    private fun create(context: Context): PermissionSettingDialog {
        return PermissionSettingDialog(context)
    }

     override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }
}
