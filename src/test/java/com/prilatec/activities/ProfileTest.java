package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.prilatec.AppTest;
import com.prilatec.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProfileTest extends AppTest {

    /** Logs in through the login screen; returns it once it has started the next screen. */
    private static LoginActivity login(String user, String password) {
        LoginActivity screen = launchApp();
        ((EditText) screen.findViewById(R.id.et_email)).setText(user);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> nextScreen(screen) != null);
        return screen;
    }

    private JsonObject profileOf(String user) {
        return server.state().userByName(user).profile();
    }

    @Test
    public void newWorkerAddsDetailsAfterLogin() {
        LoginActivity screen = login("staff3", "secret789");
        assertEquals("AddProfileActivity", nextScreen(screen));
        AddProfileActivity add = (AddProfileActivity) open(screen);
        Spinner occupation = add.findViewById(R.id.tv_field_of_work);
        waitUntil(() -> occupation.getSelectedView() != null); // the first occupation, Plumber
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
}
