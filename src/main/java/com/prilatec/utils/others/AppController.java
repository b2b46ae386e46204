package com.prilatec.utils.others;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The application object: one shared instance, with the small key-value store the screens use.
 */
public class AppController extends Application {
    private static AppController instance;
    private SharedPreferences preferences;

    /**
     * Returns null until onCreate has run.
     */
    public static synchronized AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // A private preferences file named "AppController", which all the getters and setters
        // below share.
        preferences = getSharedPreferences("AppController", Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as "", never as null.
        return preferences.getString(key, "");
    }

    public void setDeviceToken(String key, String token) {
        preferences.edit().putString(key, token).apply();
    }

    public String getDeviceToken(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void setSaveREMEMBER(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    /** Forgets the session values; the device token stays, since it belongs to the device. */
    public void clearData() {
        String token = getDeviceToken("device_token", "");
        // Within one edit, clear runs before the puts, so the saved token survives the wipe.
        preferences.edit().clear().putString("device_token", token).apply();
    }

    public boolean checkIfHasNetwork() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
