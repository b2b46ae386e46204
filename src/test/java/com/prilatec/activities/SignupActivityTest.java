package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;

import com.prilatec.AppTest;
import com.prilatec.R;
import com.prilatec.activities.Signup.SignupActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SignupActivityTest extends AppTest {
    /**
     * An app resource URI, so the picker result resolves within the app package. The server later
     * stores exactly this string as user_picture.
     */
    private static final String PICTURE = "android.resource://com.prilatec/" + R.mipmap.check;

    /** Opens sign-up from login, picks a picture, fills the form and sends it. */
    private static SignupActivity signUp(String name, String mail, String password, String confirm) {
        LoginActivity login = launchApp();
        login.findViewById(R.id.tv_signup).performClick();
        SignupActivity screen = (SignupActivity) open(login);
        screen.findViewById(R.id.iv_picture).performClick();
        Intent pick = shadowOf(screen).getNextStartedActivity();
        // Confirms the picker intent before answering it with the picture.
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse(PICTURE)));
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_phone)).setText("+1 555 0400");
        ((EditText) screen.findViewById(R.id.et_email)).setText(mail);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        ((EditText) screen.findViewById(R.id.et_confirm_password)).setText(confirm);
        ((CheckBox) screen.findViewById(R.id.cb_terms)).setChecked(true);
        screen.findViewById(R.id.btn_signup).performClick();
        return screen;
    }

    @Test
    public void newStaffSignsUpAndLandsLoggedIn() {
        SignupActivity screen = signUp("newstaff", "new@example.com", "secret789", "secret789");
        waitUntil(() -> nextScreen(screen) != null);
        assertEquals("LocationPermissionActivity", nextScreen(screen));
        String uid = server.state().userByName("newstaff").uid();
        assertEquals(uid, preferences().getUserId());
        assertEquals(PICTURE,
                server.state().userByUid(uid).profile().get("user_picture").getAsString());
    }

    @Test
    public void refusesMismatchedPasswordsAndATakenName() {
        SignupActivity screen = signUp("newstaff", "new@example.com", "secret789", "secret788");
        // The mismatch is caught locally: no wait is needed and no user is created. The trailing
        // space is part of the message.
        assertEquals("Your password and Confirm password do not match ", ShadowToast.getTextOfLatestToast());
        assertNull(server.state().userByName("newstaff"));

        SignupActivity taken = signUp("staff1", "other@example.com", "secret789", "secret789");
        // A taken name is known only once the server answers, so the test waits for the toast. The
        // screen then stays put.
        waitUntil(() -> "The username staff1 is already taken.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(nextScreen(taken));
    }
}
