package com.prilatec.utils.others;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ProgressBar;

/**
 * A modal, transparent dialog with a spinner, shown while a request runs.
 */
public class CustomProgressBar {
    private final Dialog dialog;

    public CustomProgressBar(Context context) {
        dialog = new Dialog(context);
        dialog.setContentView(new ProgressBar(context));
        // Not cancellable, so the back button cannot close it while a request runs; only
        // hideProgressBar does.
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            // A transparent window background, so only the spinner shows over the screen.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    public void showHideProgressBar(Boolean show) {
        if (show) {
            if (!dialog.isShowing()) dialog.show();
        } else {
            hideProgressBar();
        }
    }

    public void hideProgressBar() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
