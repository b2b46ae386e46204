package com.prilatec.utils.others;

import android.content.Context;
import android.util.Patterns;

import com.sdsmdg.tastytoast.TastyToast;

/**
 * Small helpers shared by the screens.
 */
public class CommonMethods {

    /** Tells the user what went wrong, as an error toast. */
    public static void failureMethod(Context context, String message) {
        TastyToast.makeText(context, message, TastyToast.LENGTH_SHORT, TastyToast.ERROR).show();
    }

    public static boolean isValidEmail(String email) {
        return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
