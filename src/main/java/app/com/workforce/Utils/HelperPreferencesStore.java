package app.com.workforce.Utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved login state of the staff side, under the keys of {@link AppContents.Keys}. Written in Java
 * so that Kotlin callers can use both the getter calls and their property forms; the Kotlin
 * {@code HelperPreferences} adds the {@code HelperPreferences[context]} form.
 */
public class HelperPreferencesStore {
    private final SharedPreferences preferences;

    protected HelperPreferencesStore(Context context) {
        // The application context means the store holds on to no Activity. Every instance shares
        // the one private file.
        preferences = context.getApplicationContext().getSharedPreferences("HelperPreferences", Context.MODE_PRIVATE);
    }

    private void save(String key, String value) {
        // apply writes to disk in the background, but the value is readable at once from any
        // instance.
        preferences.edit().putString(key, value).apply();
    }

    public void save_access_token(String token) {
        save(AppContents.Keys.INSTANCE.getAccess_token(), token);
    }

    public String get_access_token() {
        // An absent key returns the default given here. Saving null removes the key, so it reads
        // the same way.
        return preferences.getString(AppContents.Keys.INSTANCE.getAccess_token(), "");
    }

    public void save_refresh_token(String token) {
        save(AppContents.Keys.INSTANCE.getRefrsh_Token(), token);
    }

    public String get_refresh_token() {
        return preferences.getString(AppContents.Keys.INSTANCE.getRefrsh_Token(), "");
    }

    public void save_Session_id(String sessionId) {
        save(AppContents.Keys.Save_Session_id, sessionId);
    }

    public String get_Session_id() {
        return preferences.getString(AppContents.Keys.Save_Session_id, "");
    }

    public void saveUserName(String name) {
        save(AppContents.Keys.INSTANCE.getUSER_NAME(), name);
    }

    public void saveUserId(String id) {
        save(AppContents.Keys.INSTANCE.getUSER_ID(), id);
    }

    public String getUserId() {
        return preferences.getString(AppContents.Keys.INSTANCE.getUSER_ID(), "");
    }

    public void saveUDDID(String uuid) {
        save(AppContents.Keys.Save_UIID, uuid);
    }

    public void saveUserPic(String picture) {
        save(AppContents.Keys.INSTANCE.getUSER_PIC(), picture);
    }

    public void saveBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBoolean(String key) {
        // A flag that was never saved reads as false.
        return preferences.getBoolean(key, false);
    }

    public void saveTrackLocation(boolean track) {
        saveBoolean(AppContents.Keys.INSTANCE.getTrack_location(), track);
    }

    public boolean getTrackLocation() {
        return getBoolean(AppContents.Keys.INSTANCE.getTrack_location());
    }

    public void clear() {
        // This removes every key in this file, the track-location flag included.
        preferences.edit().clear().apply();
    }
}
