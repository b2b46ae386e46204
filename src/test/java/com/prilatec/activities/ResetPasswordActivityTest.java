package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.prilatec.AppTest;
import com.prilatec.R;
import com.prilatec.stub.AccountApi;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ResetPasswordActivityTest extends AppTest {

    /** Asks for staff1's reset mail from login and returns the reset screen it opens. */
    private static ResetPasswordActivity requestReset(LoginActivity login) {
        // Goes from login through the forgotten-password form. The mail request must succeed
        // before the reset screen opens.
        login.findViewById(R.id.tv_forgot_password).performClick();
        ForgotPasswordActivity forgot = (ForgotPasswordActivity) open(login);
        ((EditText) forgot.findViewById(R.id.et_email)).setText("staff1@example.com");
        forgot.findViewById(R.id.btn_send_forgot).performClick();
        waitUntil(() -> nextScreen(forgot) != null);
        return (ResetPasswordActivity) open(forgot);
    }

    private static void reset(ResetPasswordActivity screen, String temp, String password) {
        ((EditText) screen.findViewById(R.id.et_temp_password)).setText(temp);
        ((EditText) screen.findViewById(R.id.et_new_password)).setText(password);
        screen.findViewById(R.id.btn_reset_password).performClick();
    }

    @Test
    public void resetsThePasswordAndLogsInWithTheNewOne() {
        LoginActivity login = launchApp();
        ResetPasswordActivity screen = requestReset(login);
        // The temporary password is read from the server, as the mail would carry it.
        reset(screen, server.module(AccountApi.class).temporaryPassword("staff1"), "newsecret1");
        // The reset screen finishes only after the server accepts the new password. Login is then
        // still underneath and is reused.
        waitUntil(screen::isFinishing);

        ((EditText) login.findViewById(R.id.et_email)).setText("staff1");
        ((EditText) login.findViewById(R.id.et_password)).setText("newsecret1");
        login.findViewById(R.id.btn_login).performClick();
        waitUntil(() -> nextScreen(login) != null);
        // A successful login moves on to the location permission screen.
        assertEquals("LocationPermissionActivity", nextScreen(login));
    }

    @Test
    public void refusesAWrongTemporaryPassword() {
        ResetPasswordActivity screen = requestReset(launchApp());
        reset(screen, "not-the-mailed-one", "newsecret1");
        waitUntil(() -> "The temporary password is not valid.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A refused reset leaves the stored password unchanged.
        assertEquals("secret123", server.state().userByName("staff1").password());
    }
}
