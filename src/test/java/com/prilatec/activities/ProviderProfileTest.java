package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prilatec.AppTest;
import com.prilatec.R;
import com.prilatec.stub.MarketApi;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ProviderProfileTest extends AppTest {

    /**
     * Reads the stored user record directly, with the same "2" that logIn and otpFor take, so
     * assertions see what the app actually sent.
     */
    private JsonObject provider(String email) {
        return server.module(MarketApi.class).user(email, "2");
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The labels a list of working days shows, in order. */
    private static List<String> days(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.rv_working_days);
        List<String> out = new ArrayList<>();
        // getChildCount counts only the rows the RecyclerView has attached, not the adapter's
        // whole list. Each row is assumed to be a TextView itself.
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i)).getText().toString());
        return out;
    }

    private static int count(Activity screen, int list) {
        // Counts adapter items, so it works whether or not the list has been laid out.
        return ((RecyclerView) screen.findViewById(list)).getAdapter().getItemCount();
    }

    /** Picks a picture from the gallery with the picker that the view opens. */
    private static void pickPicture(Activity screen, int view) throws Exception {
        // A real file gives the returned URI something readable. The three bytes only make it
        // non-empty; no assertion reads them.
        File picture = File.createTempFile("work", ".jpg");
        Files.write(picture.toPath(), new byte[] {1, 2, 3});
        screen.findViewById(view).performClick();
        // Index 1 is the second entry of the chooser that the click opens.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // Answers the activity that the chooser started with RESULT_OK and the file's URI, as the
        // picker would.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(picture)));
        // Runs the result handling posted to the main looper, so callers can assert on the updated
        // list straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The provider's home, then the profile it opens, once loaded. */
    private ProviderProfileActivity profile() throws Exception {
        logIn("2");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_profile).performClick();
        ProviderProfileActivity profile = (ProviderProfileActivity) open(main);
        // The portfolio loads asynchronously, so a non-empty list marks the profile as loaded. The
        // idle that follows runs any UI updates still queued.
        waitUntil(() -> count(profile, R.id.rv_portfolio) > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return profile;
    }

    private static ProviderEditProfileActivity edit(ProviderProfileActivity profile) {
        profile.findViewById(R.id.btn_edit_profile).performClick();
        ProviderEditProfileActivity edit = (ProviderEditProfileActivity) open(profile);
        // Categories arrive asynchronously. The selected-category assertion is meaningless until
        // the spinner has items.
        waitUntil(() -> ((Spinner) edit.findViewById(R.id.tv_category)).getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        return edit;
    }

    /** Taps a portfolio image's delete button and confirms. */
    private static void deleteImage(ProviderEditProfileActivity edit, int position) {
        RecyclerView portfolio = edit.findViewById(R.id.rv_portfolio);
        portfolio.getChildAt(position).findViewById(R.id.iv_delete).performClick();
        // Deletion asks for confirmation, so one tap alone would delete nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept_yes).performClick();
    }

    @Test
    public void providerSeesProfileWithWorkingDaysAndPortfolio() throws Exception {
        ProviderProfileActivity profile = profile();
        assertEquals("Pat Provider", text(profile, R.id.tv_name));
        assertEquals("Plumbing", text(profile, R.id.tv_occupation_value));
        assertEquals("Leaks fixed the same day.", text(profile, R.id.tv_bio_desc));
        // "TUS" is the label exactly as the app shows it.
        assertEquals(List.of("MON", "TUS", "WED"), days(profile));
        assertEquals(2, count(profile, R.id.rv_portfolio));
    }

    @Test
    public void providerEditsWorkingDaysAndPortfolio() throws Exception {
        ProviderProfileActivity profile = profile();
        ProviderEditProfileActivity edit = edit(profile);
        assertEquals("Plumbing", ((Spinner) edit.findViewById(R.id.tv_category)).getSelectedItem());
        RecyclerView week = edit.findViewById(R.id.rv_working_days);
        week.getChildAt(1).performClick(); // MON off
        week.getChildAt(5).performClick(); // FRI on
        pickPicture(edit, R.id.iv_portfolio);
        // Two seeded images plus the picked one.
        assertEquals(3, count(edit, R.id.rv_portfolio));

        RecyclerView portfolio = edit.findViewById(R.id.rv_portfolio);
        // Tapping an image opens it full size. The cross must close that dialog before the next
        // tap reaches the list.
        portfolio.getChildAt(0).performClick();
        Dialog full = ShadowDialog.getLatestDialog();
        full.findViewById(R.id.iv_cross).performClick();
        assertTrue(!full.isShowing());
        // Deleting goes to the server at once, without Save. Only image 602 is left in the stored
        // portfolio.
        deleteImage(edit, 0);
        waitUntil(() -> count(edit, R.id.rv_portfolio) == 2);
        assertEquals("[{\"id\":\"602\",\"images\":\"bathroom.jpg\",\"isAdded\":\"false\"}]",
                provider("provider1@example.com").getAsJsonArray("portfolio").toString());

        type(edit, R.id.tvHourlyPrice, "30");
        type(edit, R.id.et_phone, "5550402000");
        // Cleared so the toast read below can only come from this save.
        ShadowToast.reset();
        edit.findViewById(R.id.btn_edit_profile_save).performClick();
        waitUntil(edit::isFinishing);
        assertEquals("Profile updated successfully", ShadowToast.getTextOfLatestToast());
        JsonObject saved = provider("provider1@example.com");
        // Stored day numbers are the row position plus one. MON off and FRI on turn MON,TUS,WED
        // into TUS,WED,FRI, which is stored as 3,4,6.
        assertEquals("3,4,6|30|5550402000", saved.get("workingday").getAsString() + "|" + saved.get("price").getAsString() + "|"
                + saved.get("phone").getAsString());
        assertEquals(2, saved.getAsJsonArray("portfolio").size());
        // The picked image is appended after the remaining seeded one, under a name starting with
        // "picked_".
        assertTrue(saved.getAsJsonArray("portfolio").get(1).getAsJsonObject().get("images").getAsString().startsWith("picked_"));

        // The profile stays behind the edit screen, so onResume is called directly to make it
        // reload.
        profile.onResume();
        waitUntil(() -> days(profile).equals(List.of("TUS", "WED", "FRI")));
    }

    @Test
    public void providerSignsUpAndAddsServiceProfileWithPhotos() throws Exception {
        Activity select = launchMarketplace();
        select.findViewById(R.id.provider_btn).performClick();
        Activity welcome = open(select);
        type(welcome, R.id.et_name, "Pia Provider");
        type(welcome, R.id.et_email, "pia@example.com");
        type(welcome, R.id.et_phone, "5550123456");
        type(welcome, R.id.et_password, "secret123");
        welcome.findViewById(R.id.btn_signup).performClick();
        waitUntil(() -> nextScreen(welcome) != null);
        Activity otp = open(welcome);
        // The code is created on the server after sign-up is sent, so the test waits until it
        // exists before typing it.
        waitUntil(() -> server.module(MarketApi.class).otpFor("pia@example.com", "2") != null);
        type(otp, R.id.otpPin, server.module(MarketApi.class).otpFor("pia@example.com", "2"));
        otp.findViewById(R.id.btn_submit_otp).performClick();
        waitUntil(() -> nextScreen(otp) != null);

        AddProfileActivity add = (AddProfileActivity) open(otp);
        Spinner category = add.findViewById(R.id.tv_field_of_work);
        waitUntil(() -> category.getCount() > 0);
        // Spinner position 2 is stored as catId 3, checked below.
        category.setSelection(2); // Cleaning
        type(add, R.id.et_year_of_expr, "3");
        type(add, R.id.etCity, "Ogdenville");
        type(add, R.id.et_bio, "Offices at night.");
        type(add, R.id.etPrice, "20");
        pickPicture(add, R.id.tv_add_photo);
        pickPicture(add, R.id.tv_add_photo);
        ((RecyclerView) add.findViewById(R.id.rv_photos)).getChildAt(1).findViewById(R.id.iv_cross).performClick();
        assertEquals(1, count(add, R.id.rv_photos));
        add.findViewById(R.id.btn_add_profile_complete).performClick();
        // The record is checked while the success dialog is still up. Only Done moves on to
        // MainActivity.
        waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_details_submission_success_done) != null);

        JsonObject saved = provider("pia@example.com");
        assertEquals("3|Ogdenville|20|1", saved.get("catId").getAsString() + "|" + saved.get("city").getAsString() + "|"
                + saved.get("price").getAsString() + "|" + saved.getAsJsonArray("portfolio").size());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_details_submission_success_done).performClick();
        assertEquals("MainActivity", nextScreen(add));
    }

    @Test
    public void refusesAnImageDeletedElsewhereAShortPhoneAndAMissingExperience() throws Exception {
        ProviderProfileActivity profile = profile();
        ProviderEditProfileActivity first = edit(profile);
        // Both edit screens load the portfolio before either deletes. The second keeps showing the
        // image that the first removes.
        ProviderEditProfileActivity second = edit(profile);
        deleteImage(first, 0);
        waitUntil(() -> count(first, R.id.rv_portfolio) == 1);
        ShadowToast.reset();
        deleteImage(second, 0);
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The server refuses the second delete, and that screen's list keeps both images.
        assertEquals("No such image", ShadowToast.getTextOfLatestToast());
        assertEquals(2, count(second, R.id.rv_portfolio));

        type(second, R.id.et_phone, "555");
        second.findViewById(R.id.btn_edit_profile_save).performClick();
        // Phone length is checked before anything is sent, so the toast is there without waiting
        // and the screen stays open.
        assertEquals("Phone number cannot be less than 10 digit", ShadowToast.getTextOfLatestToast());
        assertTrue(!second.isFinishing());

        // Built directly with every field empty. The toast then names the working experience.
        AddProfileActivity add = Robolectric.buildActivity(AddProfileActivity.class).setup().get();
        waitUntil(() -> ((Spinner) add.findViewById(R.id.tv_field_of_work)).getCount() > 0);
        shadowOf(Looper.getMainLooper()).idle();
        add.findViewById(R.id.btn_add_profile_complete).performClick();
        assertEquals("Please enter working experience", ShadowToast.getTextOfLatestToast());
    }
}
