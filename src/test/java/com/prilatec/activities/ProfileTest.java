package com.prilatec.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.com.workforce.webServices.initWebService.BackendSetting;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.widget.AutocompleteActivity;
import com.google.gson.JsonObject;
import com.prilatec.AppTest;
import com.prilatec.R;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Profile screens: viewing, editing, deleting the account and adding details after a first login.
 */
public class ProfileTest extends AppTest {

    private static ProviderProfileActivity profileOfStaff1() {
        Activity main = mainScreen("staff1", "secret123");
        main.findViewById(R.id.btn_profile).performClick();
        ProviderProfileActivity profile = (ProviderProfileActivity) open(main);
        // An empty name means the profile has not loaded yet.
        waitUntil(() -> text(profile, R.id.tv_name).length() > 0);
        return profile;
    }

    private static ProviderEditProfileActivity editScreen() {
        ProviderProfileActivity profile = profileOfStaff1();
        profile.findViewById(R.id.btn_edit_profile).performClick();
        ProviderEditProfileActivity edit = (ProviderEditProfileActivity) open(profile);
        // Categories load asynchronously, and a selection made before they arrive is not applied.
        waitUntil(() -> ((Spinner) edit.findViewById(R.id.tv_category)).getCount() > 0);
        return edit;
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private JsonObject profileOf(String user) {
        return server.state().userByName(user).profile();
    }

    @Test
    public void staffSeesTheirProfile() {
        ProviderProfileActivity profile = profileOfStaff1();
        assertEquals("Sam Staff", text(profile, R.id.tv_name));
        assertEquals("staff1@example.com", text(profile, R.id.tv_email_value));
        assertEquals("Electrician", text(profile, R.id.tv_occupation_value));
        assertEquals("35", text(profile, R.id.tvWorkingDaysValue));
    }

    @Test
    public void editsProfileWithNewPictureAndAddress() throws Exception {
        ProviderEditProfileActivity edit = editScreen();
        assertEquals("35", text(edit, R.id.tvHourlyPrice));
        ((EditText) edit.findViewById(R.id.et_name)).setText("Sam Senior");
        ((EditText) edit.findViewById(R.id.tvHourlyPrice)).setText("42");
        ((Spinner) edit.findViewById(R.id.tv_category)).setSelection(2, false); // Carpenter
        // The category id is set by the spinner's selection callback, not by setSelection itself.
        waitUntil(() -> edit.getCategoryId().equals("8"));

        File picture = File.createTempFile("picture", ".png");
        // The picture's bytes are later compared with what the server serves, so it must go up
        // unchanged.
        Files.write(picture.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        edit.findViewById(R.id.iv_profile_pic).performClick();
        // Item 1 of the picker dialog is the gallery, as the ACTION_GET_CONTENT check below
        // confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent gallery = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
        shadowOf(edit).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // Wait for the progress dialog shown while the picture is handled to close.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        // The place the autocomplete screen hands back as its result.
        AutocompleteActivity.place = new Place("12 Main Street, Springfield", new LatLng(39.8, -89.6));
        edit.findViewById(R.id.tv_address).performClick();
        Intent search = shadowOf(edit).getNextStartedActivity();
        Activity places = Robolectric.buildActivity(AutocompleteActivity.class, search).setup().get();
        // Runs the autocomplete screen and feeds its result code and intent back to the edit
        // screen.
        shadowOf(edit).receiveResult(search, shadowOf(places).getResultCode(), shadowOf(places).getResultIntent());
        assertEquals("12 Main Street, Springfield", text(edit, R.id.tv_address));

        edit.findViewById(R.id.btn_edit_profile_save).performClick();
        waitUntil(edit::isFinishing);
        JsonObject p = profileOf("staff1");
        assertEquals("Sam Senior", p.get("field_full_name").getAsString());
        assertEquals("Carpenter", p.get("field_occupation").getAsString());
        assertEquals("42", p.get("field_hourly_rate").getAsString());
        // Stored as a relative path under /files/ whose name ends in picked_<digits>.jpg, whatever
        // the picked file was called.
        assertTrue(p.get("user_picture").getAsString().matches(".*/files/\\d+-picked_\\d+\\.jpg"));

        // A new profile screen reloads from the server, so this checks the saved values.
        ProviderProfileActivity again = Robolectric.buildActivity(ProviderProfileActivity.class).setup().get();
        waitUntil(() -> text(again, R.id.tv_name).equals("Sam Senior"));
        assertEquals("Carpenter", text(again, R.id.tv_occupation_value));
        // BackendSetting turns the stored relative path into a URL the picture can be fetched
        // from.
        URL shown = new URL(BackendSetting.INSTANCE.url(p.get("user_picture").getAsString()));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), shown.openStream().readAllBytes());
    }

    @Test
    public void deletesTheAccountAndTheLoginStopsWorking() {
        ProviderEditProfileActivity edit = editScreen();
        edit.findViewById(R.id.tvDeleteAccount).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> nextScreen(edit) != null);
        assertEquals("SplashActivity", nextScreen(edit));
        // The access token is cleared to an empty string.
        assertEquals("", preferences().get_access_token());
        assertNull(server.state().userByName("staff1"));

        LoginActivity screen = launchApp();
        ((EditText) screen.findViewById(R.id.et_email)).setText("staff1");
        ((EditText) screen.findViewById(R.id.et_password)).setText("secret123");
        screen.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> "The user credentials were incorrect.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void newWorkerAddsDetailsAfterLogin() {
        // Staff3 has no profile details yet, so login leads to the add-details screen.
        Activity screen = staffLogin("staff3", "secret789");
        assertEquals("AddProfileActivity", nextScreen(screen));
        AddProfileActivity add = (AddProfileActivity) open(screen);
        Spinner occupation = add.findViewById(R.id.tv_field_of_work);
        // Nothing is picked by the test; the first occupation is taken as the default.
        waitUntil(() -> occupation.getSelectedView() != null); // the first occupation, Plumber
        // Lets the spinner's initial selection callback run before the form is filled.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) add.findViewById(R.id.et_year_of_expr)).setText("2");
        ((EditText) add.findViewById(R.id.etCity)).setText("Ogdenville");
        ((EditText) add.findViewById(R.id.et_bio)).setText("Pipes and drains.");
        ((EditText) add.findViewById(R.id.etPrice)).setText("30");
        add.findViewById(R.id.btn_add_profile_complete).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_details_submission_success_done) != null);

        JsonObject p = profileOf("staff3");
        assertEquals("Plumber", p.get("field_occupation").getAsString());
        assertEquals("Ogdenville", p.get("field_city").getAsString());
        assertEquals("30", p.get("field_hourly_rate").getAsString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_details_submission_success_done).performClick();
        assertEquals("MainActivity", nextScreen(add));
    }

    @Test
    public void editRefusesAnEmptyName() {
        ProviderEditProfileActivity edit = editScreen();
        ((EditText) edit.findViewById(R.id.et_name)).setText("  ");
        edit.findViewById(R.id.btn_edit_profile_save).performClick();
        assertEquals("Please enter name", ShadowToast.getTextOfLatestToast());
        // The server profile is unchanged after the refusal.
        assertEquals("Sam Staff", profileOf("staff1").get("field_full_name").getAsString());
    }

    @Test
    public void editKeepsTheOccupationWhenTheSpinnerIsLeftAlone() {
        ProviderEditProfileActivity edit = editScreen();
        // Runs the spinner's initial selection callback, which must keep the existing occupation.
        shadowOf(Looper.getMainLooper()).idle();
        edit.findViewById(R.id.btn_edit_profile_save).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Electrician", profileOf("staff1").get("field_occupation").getAsString());
    }

    @Test
    public void occupationReportedWithoutItsRowViewIsTaken() {
        AddProfileActivity add = (AddProfileActivity) open(staffLogin("staff3", "secret789"));
        Spinner occupation = add.findViewById(R.id.tv_field_of_work);
        waitUntil(() -> occupation.getSelectedView() != null);
        shadowOf(Looper.getMainLooper()).idle();
        // A spinner whose rows are not laid out yet reports its selection with no row view.
        occupation.getOnItemSelectedListener().onItemSelected(occupation, null, 1, 1);
        add.findViewById(R.id.btn_add_profile_complete).performClick();
        // The error names the experience field, so the occupation check passed and validation
        // moved on.
        assertEquals("Please enter working experience", ShadowToast.getTextOfLatestToast());
    }
}
