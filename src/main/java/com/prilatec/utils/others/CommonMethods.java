package com.prilatec.utils.others;

import android.app.Activity;
import android.content.Context;
import android.util.Patterns;

import com.sdsmdg.tastytoast.TastyToast;

/**
 * Small helpers shared by the screens.
 */
public class CommonMethods {
    private static CustomProgressBar progress;

    /** Shows the spinner over the given screen while a request runs. */
    public static void showProgress(Activity activity) {
        hideProgress();
        progress = new CustomProgressBar(activity);
        progress.showHideProgressBar(true);
    }

    public static void hideProgress() {
        if (progress != null) progress.hideProgressBar();
        progress = null;
    }

    public static void MaterialToastWithoutImageSucess(Context context, String message) {
        TastyToast.makeText(context, message, TastyToast.LENGTH_SHORT, TastyToast.SUCCESS).show();
    }

    public static void MaterialToastError(Context context, String message) {
        TastyToast.makeText(context, message, TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
    }

    /** Tells the user what went wrong, as an error toast. */
    public static void failureMethod(Context context, String message) {
        TastyToast.makeText(context, message, TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
