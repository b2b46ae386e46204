package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilatec.AppTest;
import com.prilatec.R;
import com.prilatec.stub.MarketApi;
import com.prilatec.utils.others.AppController;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs the profile, settings, password, help and information screens against the market server
 * that `server.module(MarketApi.class)` reads back, so each test can check both what a screen
 * shows and what the server stored.
 */
public class MarketSettingsTest extends AppTest {

    /** The device's geocoder: every position lies at one address. */
    @Implements(Geocoder.class)
    public static class LakeRoadGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "1 Lake Road, Shelbyville");
            a.setLocality("Shelbyville");
            // Coordinates and max are ignored. Whatever fix a test sets, the saved address is "1
            // Lake Road, Shelbyville" and the city is "Shelbyville".
            return List.of(a);
        }
    }

    private MarketApi market() {
        return server.module(MarketApi.class);
    }

    private static <T extends Activity> T start(Class<T> screen) {
        // `setup()` drives the screen through create, start and resume, so its first requests are
        // already under way when it is returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString().trim();
    }

    private static String toastAfter(Activity screen, int button) {
        // The reset makes the wait below end only on a toast raised by this click, not on one left
        // over from an earlier step.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Fills the three password fields and saves; returns the toast that follows. */
    private static String changePassword(Activity screen, int save, String old, String fresh) {
        type(screen, R.id.et_password_cp, old);
        type(screen, R.id.et_new_password_cp, fresh);
        type(screen, R.id.et_confirm_password_cp, fresh);
        return toastAfter(screen, save);
    }

    private static boolean shows(Activity screen, int toggle, int image) {
        // True only when the drawable was created from exactly that resource id, so a toggle is
        // told apart by its image rather than by any stored state.
        return shadowOf(((ImageView) screen.findViewById(toggle)).getDrawable()).getCreatedFromResId() == image;
    }

    /** Clicks each row and returns the screens they open, in order. */
    private static String rows(Activity screen, int... rows) {
        // Returns the screen names joined by spaces, e.g. "FAQActivity ChangePasswordActivity
        // HelpActivity" for the FAQ, change-password and help rows.
        StringBuilder opened = new StringBuilder();
        for (int row : rows) {
            screen.findViewById(row).performClick();
            opened.append(nextScreen(screen)).append(' ');
            // Consumes the start this row made, so the next row's name is read from its own start
            // and not from this one.
            shadowOf(screen).getNextStartedActivity();
        }
        return opened.toString().trim();
    }

    @Test
    @Config(shadows = LakeRoadGeocoder.class)
    public void userSeesEditsAndDeletesTheProfile() throws Exception {
        logIn("1");
        ActivityController<ProfileActivity> controller = Robolectric.buildActivity(ProfileActivity.class).setup();
        ProfileActivity profile = controller.get();
        waitUntil(() -> text(profile, R.id.tv_name).equals("Uma User"));
        assertEquals("+15550401", text(profile, R.id.tv_phone));
        // Before editing, the location toggle shows off.
        assertTrue(shows(profile, R.id.iv_toggle, R.mipmap.toggle_off));

        profile.findViewById(R.id.btn_edit_profile).performClick();
        EditProfileActivity edit = (EditProfileActivity) open(profile);
        waitUntil(() -> text(edit, R.id.et_name).equals("Uma User"));
        type(edit, R.id.et_name, "Uma Lake");
        type(edit, R.id.tv_email, "uma.lake@example.com");
        type(edit, R.id.et_phone, "5550409999");
        ((CountryCodePicker) edit.findViewById(R.id.country_picker)).setCountryForPhoneCode(44);
        File picture = File.createTempFile("portrait", ".jpg");
        // Three bytes are enough: the server only has to store the picked file, which it names
        // with a "picked_" prefix.
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        edit.findViewById(R.id.iv_camera).performClick();
        // Item 1 of the picture chooser starts an activity, and its reply here carries the file's
        // URI with RESULT_OK.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Permission and the last known GPS fix must be in place before the toggle is clicked. The
        // saved lat and lng then read 39.5 and -89.25, and the Lake Road geocoder supplies address
        // and city.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.5);
        here.setLongitude(-89.25);
        shadowOf((LocationManager) edit.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        edit.findViewById(R.id.iv_location_toggle).performClick();

        assertEquals("Profile updated successfully", toastAfter(edit, R.id.btn_edit_profile_save));
        assertTrue(edit.isFinishing());
        JsonObject saved = market().user("uma.lake@example.com", "1");
        // The stored fields joined by "|" in this key order. locationPermission reads "1" once the
        // toggle was turned on.
        assertEquals("Uma Lake|+44|5550409999|1|39.5|-89.25|1 Lake Road, Shelbyville|Shelbyville",
                String.join("|", List.of("username", "countryCode", "phone", "locationPermission", "lat", "lng", "address", "city")
                        .stream().map(k -> saved.get(k).getAsString()).toArray(String[]::new)));
        assertTrue(saved.get("profileImage").getAsString().startsWith("picked_"));
        // The session keeps the display name under the key "USerID", so it follows the edited
        // name.
        assertEquals("Uma Lake", AppController.getInstance().getString("USerID"));

        // Pausing and resuming makes the still-open profile reload, so it shows the new name,
        // number and location state without being recreated.
        controller.pause().resume();
        waitUntil(() -> text(profile, R.id.tv_name).equals("Uma Lake"));
        assertEquals("+445550409999", text(profile, R.id.tv_phone));
        assertTrue(shows(profile, R.id.iv_toggle, R.mipmap.toggle_new));

        // A fresh edit screen. The deletion is confirmed through the dialog's positive button, and
        // afterwards the old credentials are refused with 401.
        EditProfileActivity again = start(EditProfileActivity.class);
        waitUntil(() -> text(again, R.id.et_name).equals("Uma Lake"));
        again.findViewById(R.id.tvDeleteAccount).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> market().user("uma.lake@example.com", "1") == null);
        assertEquals(401, login("uma.lake@example.com", "secret123", "1"));
    }

    /** Logs in, opens the settings screen, waits for its toggle to show on and turns it off. */
    private <T extends Activity> T notificationsTurnedOff(Class<T> screen, String usertype, String email) throws Exception {
        logIn(usertype);
        T settings = start(screen);
        waitUntil(() -> shows(settings, R.id.iv_notifications_toggle, R.mipmap.toggle_new));
        assertEquals("Status updated successfully", toastAfter(settings, R.id.iv_notifications_toggle));
        assertTrue(shows(settings, R.id.iv_notifications_toggle, R.mipmap.toggle_off));
        // The server records notifications off as notificationStatus "2".
        assertEquals("2", market().user(email, usertype).get("notificationStatus").getAsString());
        return settings;
    }

    @Test
    public void userSettingsToggleNotificationsOpenTheRowsAndLogOut() throws Exception {
        SettingsActivity settings = notificationsTurnedOff(SettingsActivity.class, "1", "user1@example.com");
        // A newly started screen shows off too, so the state comes back from the server and not
        // from the first screen.
        SettingsActivity reopened = start(SettingsActivity.class);
        waitUntil(() -> shows(reopened, R.id.iv_notifications_toggle, R.mipmap.toggle_off));

        assertEquals("FAQActivity ChangePasswordActivity HelpActivity",
                rows(settings, R.id.rl_faq, R.id.rl_change_password, R.id.rl_help));

        settings.findViewById(R.id.rl_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitUntil(() -> nextScreen(settings) != null);
        assertEquals("SelectUserTypeActivity", nextScreen(settings));
        // Logging out empties the session's auth_key.
        assertEquals("", AppController.getInstance().getString("auth_key"));
    }

    @Test
    public void providerSettingsToggleNotificationsAndOpenEveryPage() throws Exception {
        ProviderSettingsActivity settings = notificationsTurnedOff(ProviderSettingsActivity.class, "2", "provider1@example.com");
        // Providers get no change-password row.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_change_password).getVisibility());

        assertEquals("FAQActivity AboutUsActivity TermsConditionsActivity PrivacyPolicyActivity DisclaimerActivity ContactActivity",
                rows(settings, R.id.rl_faq, R.id.rl_about_us, R.id.rl_terms, R.id.rl_privacy, R.id.rl_disclaimer, R.id.rl_contact_us));
        // The terms row is clicked again because `rows` consumed its first start. This time the
        // page is opened to check its loaded text.
        settings.findViewById(R.id.rl_terms).performClick();
        Activity terms = open(settings);
        waitUntil(() -> text(terms, R.id.tv_terms).equals("By using the app you accept these terms."));
    }

    @Test
    public void userAndProviderChangeTheirPasswords() throws Exception {
        logIn("1");
        ChangePasswordActivity user = start(ChangePasswordActivity.class);
        assertEquals("Password changed successfully", changePassword(user, R.id.btn_change_pass_save, "secret123", "lakeside77"));
        assertTrue(user.isFinishing());
        // The new password works at once, before any other step logs in.
        assertEquals(200, login("user1@example.com", "lakeside77", "1"));

        // Switches the session to the provider before the provider's own screen is started.
        logIn("2");
        ProviderChangePasswordActivity provider = start(ProviderChangePasswordActivity.class);
        assertEquals("Password changed successfully",
                changePassword(provider, R.id.btn_provider_change_pass_save, "secret123", "millroad88"));
        assertEquals(200, login("provider1@example.com", "millroad88", "2"));
        // Only the provider case also checks that the old password stops working.
        assertEquals(401, login("provider1@example.com", "secret123", "2"));
    }

    @Test
    public void faqExpandsAndHelpAndContactFormsReachTheServer() throws Exception {
        logIn("1");
        FAQActivity faq = start(FAQActivity.class);
        RecyclerView list = faq.findViewById(R.id.rv_faq);
        waitUntil(() -> list.getAdapter() != null);
        // Runs what is posted on the main looper for one simulated second, so the rows are bound
        // before they are counted.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("How do I post a job?", ((TextView) first.findViewById(R.id.tv_question)).getText().toString());
        // Answers start collapsed. A click on the row expands its own answer.
        assertEquals(View.GONE, first.findViewById(R.id.tv_answer).getVisibility());
        first.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Looked up again instead of reusing `first`, since the change may rebind the row to
        // another view.
        TextView answer = list.getChildAt(0).findViewById(R.id.tv_answer);
        assertEquals(View.VISIBLE, answer.getVisibility());
        assertEquals("Pick a category on the home screen and fill in the job form.", answer.getText().toString());

        HelpActivity help = start(HelpActivity.class);
        // The help form is prefilled from the logged-in user's profile, so the wait also proves
        // that profile has loaded.
        waitUntil(() -> text(help, R.id.et_email).equals("user1@example.com"));
        type(help, R.id.et_message, "The map does not open");
        assertEquals("Thank you, we will get back to you soon", toastAfter(help, R.id.btn_submit_help));
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.btn_contact_us).performClick();
        ContactusActivity contact = (ContactusActivity) open(main);
        waitUntil(() -> text(contact, R.id.et_name).equals("Uma User"));
        // The empty submit comes first, and the stored messages afterwards hold only the two that
        // were sent. That shows a refused form reaches no server.
        assertEquals("Please enter message", toastAfter(contact, R.id.btn_submit_contactus));
        type(contact, R.id.et_message, "Please call me back");
        assertEquals("Thank you, we will get back to you soon", toastAfter(contact, R.id.btn_submit_contactus));
        assertTrue(help.isFinishing() && contact.isFinishing());
        assertEquals("[The map does not open, Please call me back]",
                market().contactMessages().stream().map(m -> m.get("message").getAsString()).toList().toString());
    }

    @Test
    public void informationPagesShowTheirTextsAndTheMailScreenOpens() throws Exception {
        logIn("2");
        DisclaimerActivity disclaimer = start(DisclaimerActivity.class);
        waitUntil(() -> text(disclaimer, R.id.tv_disclaimer).equals("Providers are independent contractors."));
        PrivacyPolicyActivity privacy = start(PrivacyPolicyActivity.class);
        // The privacy screen also shows its text in tv_terms, and the expected text equals the
        // terms page.
        waitUntil(() -> text(privacy, R.id.tv_terms).equals("By using the app you accept these terms."));
        AboutUsActivity about = start(AboutUsActivity.class);
        assertEquals("About Us", text(about, R.id.toolbar_text));
        // The toolbar's left icon closes the screen.
        about.findViewById(R.id.iv_left).performClick();
        assertTrue(about.isFinishing());

        ContactActivity contact = start(ContactActivity.class);
        contact.findViewById(R.id.tvEmail).performClick();
        // The started intent wraps the mail intent in EXTRA_INTENT, as a chooser does.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Action, mailto: URI, first recipient and subject joined by single spaces.
        assertEquals(Intent.ACTION_SENDTO + " mailto: support@example.com Contact us", mail.getAction() + " " + mail.getData()
                + " " + mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0] + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void refusesWrongOldPasswordEmptyHelpMessageAndShortPhone() throws Exception {
        logIn("1");
        ChangePasswordActivity password = start(ChangePasswordActivity.class);
        assertEquals("Old password is incorrect", changePassword(password, R.id.btn_change_pass_save, "not-my-password", "lakeside77"));
        // A wrong old password leaves the stored one unchanged.
        assertEquals(200, login("user1@example.com", "secret123", "1"));

        HelpActivity help = start(HelpActivity.class);
        waitUntil(() -> text(help, R.id.et_name).equals("Uma User"));
        assertEquals("Please enter message", toastAfter(help, R.id.btn_submit_help));
        assertTrue(market().contactMessages().isEmpty());

        EditProfileActivity edit = start(EditProfileActivity.class);
        waitUntil(() -> text(edit, R.id.et_name).equals("Uma User"));
        // Three digits are refused before any request. A save needs at least ten, as "5550401000"
        // elsewhere shows.
        type(edit, R.id.et_phone, "555");
        assertEquals("Phone number cannot be less than 10 digit", toastAfter(edit, R.id.btn_edit_profile_save));
        // No refusal starts a screen or finishes one.
        assertNull(nextScreen(edit));
        assertTrue(!password.isFinishing() && !help.isFinishing() && !edit.isFinishing());
    }

    /** Opens the screen behind the failing gateway; returns it once it has shown the failure of its request. */
    private static <T extends Activity> T failedToLoad(Class<T> screen) {
        ShadowToast.reset();
        T opened = start(screen);
        // Each screen shows a toast when its first request fails. Waiting for it means the failure
        // has been handled before the test goes on.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return opened;
    }

    @Test
    public void userScreensShowAnErrorPageAnswerAsAFailure() throws Exception {
        logIn("1");
        behindFailingGateway();
        SettingsActivity settings = failedToLoad(SettingsActivity.class);
        List<Activity> screens = new ArrayList<>(List.of(settings, failedToLoad(ProfileActivity.class),
                failedToLoad(HelpActivity.class), failedToLoad(ContactusActivity.class)));
        settings.findViewById(R.id.rl_logout).performClick();
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The edit screen is opened after the logout attempt so that its own failure toast is the
        // one awaited.
        EditProfileActivity edit = failedToLoad(EditProfileActivity.class);
        type(edit, R.id.et_name, "Uma User");
        type(edit, R.id.tv_email, "user1@example.com");
        // A ten-digit number passes the local checks, so the save really sends a request, and the
        // toast it shows is the failure.
        type(edit, R.id.et_phone, "5550401000");
        assertNotNull(toastAfter(edit, R.id.btn_edit_profile_save));
        edit.findViewById(R.id.tvDeleteAccount).performClick();
        ShadowToast.reset();
        // The reset sits between the dialog opening and the confirm, so only a toast from the
        // delete request ends the wait.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        ChangePasswordActivity password = start(ChangePasswordActivity.class);
        assertNotNull(changePassword(password, R.id.btn_change_pass_save, "secret123", "lakeside77"));
        screens.addAll(List.of(edit, password));
        // After a failed answer no screen closes, and the account still exists although deletion
        // was confirmed.
        assertTrue(screens.stream().noneMatch(Activity::isFinishing));
        assertNotNull(market().user("user1@example.com", "1"));
    }

    @Test
    public void providerScreensShowAnErrorPageAnswerAsAFailure() throws Exception {
        logIn("2");
        ProviderSettingsActivity settings = start(ProviderSettingsActivity.class);
        // Settings and password screens finish loading before the gateway fails, so only the later
        // actions meet the failure.
        waitUntil(() -> shows(settings, R.id.iv_notifications_toggle, R.mipmap.toggle_new));
        ProviderChangePasswordActivity password = start(ProviderChangePasswordActivity.class);
        behindFailingGateway();
        assertNotNull(toastAfter(settings, R.id.iv_notifications_toggle));
        // A failed toggle keeps showing on.
        assertTrue(shows(settings, R.id.iv_notifications_toggle, R.mipmap.toggle_new));
        assertNotNull(changePassword(password, R.id.btn_provider_change_pass_save, "secret123", "millroad88"));
        assertTrue(!settings.isFinishing() && !password.isFinishing());
    }

    /** The device's geocoder for a position out of town: an address line, no locality. */
    @Implements(Geocoder.class)
    public static class FarmLaneGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            Address a = new Address(Locale.US);
            a.setAddressLine(0, "3 Farm Lane");
            // No locality is set, so the city is saved as an empty string.
            return List.of(a);
        }
    }

    @Test
    @Config(shadows = FarmLaneGeocoder.class)
    public void aPositionOutOfTownReplacesAddressAndCity() throws Exception {
        logIn("1");
        EditProfileActivity edit = start(EditProfileActivity.class);
        waitUntil(() -> text(edit, R.id.et_name).equals("Uma User"));
        type(edit, R.id.et_phone, "5550401000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location farm = new Location(LocationManager.GPS_PROVIDER);
        // Only latitude is set, and longitude keeps Location's default of 0.
        farm.setLatitude(39.9);
        shadowOf((LocationManager) edit.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, farm);
        edit.findViewById(R.id.iv_location_toggle).performClick();
        assertEquals("Profile updated successfully", toastAfter(edit, R.id.btn_edit_profile_save));
        JsonObject saved = market().user("user1@example.com", "1");
        // Both fields are overwritten: the address by the line and the city by the empty locality,
        // rather than the profile's earlier city being kept.
        assertEquals("3 Farm Lane|", saved.get("address").getAsString() + "|" + saved.get("city").getAsString());
    }
}
