package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.EditText;

import app.com.workforce.Utils.AppContents;

import com.prilatec.AppTest;
import com.prilatec.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    /**
     * Fills both fields before the click, so each call replaces what the previous attempt left in
     * them.
     */
    private static void login(LoginActivity screen, String user, String password) {
        ((EditText) screen.findViewById(R.id.et_email)).setText(user);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void staffLogsInAndReachesTheMainScreen() {
        LoginActivity screen = launchApp();
        login(screen, "staff1", "secret123");
        // The login answer arrives asynchronously, so the next screen is read only once one has
        // been started.
        waitUntil(() -> nextScreen(screen) != null);
        assertEquals("LocationPermissionActivity", nextScreen(screen));
        assertTrue(preferences().getBoolean(AppContents.Keys.INSTANCE.getIS_LoGIN()));
        assertEquals("11", preferences().getUserId());

        // Location is granted before the permission screen opens, so pressing allow goes straight
        // on to the main screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationPermissionActivity permission = (LocationPermissionActivity) open(screen);
        permission.findViewById(R.id.btnAllowAccess).performClick();
        assertEquals("MainActivity", nextScreen(permission));
    }

    @Test
    public void refusesEmptyUsernameWrongPasswordAndNonStaff() {
        LoginActivity screen = launchApp();
        // The empty username is refused without a server call, so the toast can be read at once.
        login(screen, "", "secret123");
        assertEquals("Enter Username", ShadowToast.getTextOfLatestToast());

        login(screen, "staff1", "wrong-password");
        waitUntil(() -> "The user credentials were incorrect.".equals(ShadowToast.getTextOfLatestToast()));

        login(screen, "client1", "secret123");
        waitUntil(() -> "Invalid User".equals(ShadowToast.getTextOfLatestToast()));
        // None of the three refused attempts starts another screen.
        assertNull(nextScreen(screen));
    }
}
