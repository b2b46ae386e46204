package com.prilatec.utils.others;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Patterns;

import com.sdsmdg.tastytoast.TastyToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the screens.
 */
public class CommonMethods {
    /**
     * One spinner at a time, shared by all screens. It keeps its Activity referenced until it is
     * hidden.
     */
    private static CustomProgressBar progress;

    /** Shows the spinner over the given screen while a request runs. */
    public static void showProgress(Activity activity) {
        // Hides any spinner still showing, so a second call never leaves the first one stranded on
        // screen.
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

    /** Stores the bitmap in the device's image collection and returns its content Uri. */
    public static Uri getImageUriFromBitmap(Context context, Bitmap bitmap) {
        return Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, "signature", null));
    }

    /** The file path behind a content Uri of the image collection, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        // try-with-resources closes the cursor even when reading throws. A null cursor or an empty
        // result gives null.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /** A timestamp in seconds, written in the given pattern. */
    public static String convertTimestampToDate(long timestamp, String pattern) {
        // Seconds become milliseconds for Date, so 1000 means 16 min 40 s after the epoch. The
        // text uses the device time zone and locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp * 1000));
    }

    /** A time given as a timestamp in seconds (a string), written in the given pattern. */
    public static String parseDateToddMMyyyy(String time, String outputPattern) {
        // Long.parseLong throws NumberFormatException on an empty or non-numeric string.
        return convertTimestampToDate(Long.parseLong(time), outputPattern);
    }

    /** The timestamp in seconds of a date written in the given pattern, or 0 when it does not parse. */
    public static long calenderDateToTimeStamp(String date, String pattern) {
        try {
            // The parsed milliseconds are divided down to whole seconds. The date is read in the
            // device time zone.
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }
}
