package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.prilatec.AppTest;
import com.prilatec.R;
import com.prilatec.stub.MarketApi;
import com.prilatec.stub.signin.SocialSignInActivity;
import com.prilatec.utils.others.AppController;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Sign-up, log-in, password reset, OTP and social sign-in as they run from the marketplace's first
 * screen.
 */
public class MarketSignupTest extends AppTest {

    /** Picks the role on the marketplace's first screen and returns the welcome screen it opens. */
    private static WelcomeScreenActivity welcome(int roleButton) {
        Activity select = launchMarketplace();
        select.findViewById(roleButton).performClick();
        return (WelcomeScreenActivity) open(select);
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void fill(Activity screen, String name, String email, String password) {
        type(screen, R.id.et_name, name);
        type(screen, R.id.et_email, email);
        type(screen, R.id.et_phone, "5550123456");
        type(screen, R.id.et_password, password);
    }

    private static String toastAfter(Activity screen, int button) {
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    private OTPActivity otpScreen(Activity welcome, String email, String usertype) {
        // Both sign-up and log-in lead to the OTP screen, so this first waits for the welcome
        // screen to start it.
        waitUntil(() -> nextScreen(welcome) != null);
        OTPActivity otp = (OTPActivity) open(welcome);
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing()); // the first code has been sent
        // The server now holds a code for exactly this email and usertype, which later steps type
        // in.
        assertNotNull(server.module(MarketApi.class).otpFor(email, usertype));
        return otp;
    }

    private OTPActivity signUp(int roleButton, String name, String email, String usertype) {
        WelcomeScreenActivity welcome = welcome(roleButton);
        fill(welcome, name, email, "secret123");
        welcome.findViewById(R.id.btn_signup).performClick();
        return otpScreen(welcome, email, usertype);
    }

    /**
     * A password log-in also has to pass the OTP screen, so this returns that screen and does not
     * go straight to main.
     */
    private OTPActivity logIn(WelcomeScreenActivity welcome) {
        type(welcome, R.id.et_email, "user1@example.com");
        type(welcome, R.id.et_password, "secret123");
        welcome.findViewById(R.id.btn_login).performClick();
        return otpScreen(welcome, "user1@example.com", "1");
    }

    @Test
    public void providerSignsUpUserLogsInAndAsksForPasswordReset() {
        OTPActivity providerOtp = signUp(R.id.provider_btn, "Pia Provider", "pia@example.com", "2");
        // The provider button signs up with usertype "2", the user button with "1".
        assertEquals("2", providerOtp.getUserType());
        assertEquals("Pia Provider", server.module(MarketApi.class).user("pia@example.com", "2").get("username").getAsString());

        WelcomeScreenActivity user = welcome(R.id.user_btn);
        OTPActivity otp = logIn(user);
        // The seeded user1 account has id "501".
        assertEquals("501", otp.getUserId());
        assertEquals("1", otp.getUserType());

        assertEquals("A link to reset your password has been sent to user1@example.com",
                toastAfter(user, R.id.tv_forgot_password));
    }

    @Test
    public void userSignsUpResendsAndVerifiesTheCodeThenReachesMain() {
        OTPActivity otp = signUp(R.id.user_btn, "Una New", "una@example.com", "1");

        assertEquals("Phone check your email", toastAfter(otp, R.id.tv_resend_otp));
        // The code is read from the server after the resend, so the newest code is typed.
        type(otp, R.id.otpPin, server.module(MarketApi.class).otpFor("una@example.com", "1"));
        otp.findViewById(R.id.btn_submit_otp).performClick();
        waitUntil(() -> nextScreen(otp) != null);

        assertEquals("MainActivity", nextScreen(otp));
        AppController session = AppController.getInstance();
        // Verifying stores the OTP screen's auth key, the usertype, the name under "USerID" and
        // the server's id under "userId" in the session.
        assertEquals(otp.getAuthKey(), session.getString("auth_key"));
        assertNotEquals("", session.getString("auth_key"));
        assertEquals("1", session.getString("user_type"));
        assertEquals("Una New", session.getString("USerID"));
        assertEquals(server.module(MarketApi.class).user("una@example.com", "1").get("id").getAsString(), session.getString("userId"));
        assertTrue(server.module(MarketApi.class).user("una@example.com", "1").get("_verified").getAsBoolean());
    }

    @Test
    public void refusesBadInputTakenEmailWrongPasswordUnknownEmailAndWrongCode() {
        WelcomeScreenActivity welcome = welcome(R.id.user_btn);
        fill(welcome, "Uma Again", "user1@example.com", "123");
        // The short password is refused first. Each correction then uncovers the next refusal:
        // taken email, wrong password, unknown email.
        assertEquals("Password cannot be less than 6 characters", toastAfter(welcome, R.id.btn_signup));
        type(welcome, R.id.et_password, "secret123");
        assertEquals("This email is already registered", toastAfter(welcome, R.id.btn_signup));
        type(welcome, R.id.et_password, "wrong-password");
        assertEquals("Invalid email or password", toastAfter(welcome, R.id.btn_login));
        type(welcome, R.id.et_email, "nobody@example.com");
        assertEquals("This email is not registered", toastAfter(welcome, R.id.tv_forgot_password));
        // None of these refusals started a screen.
        assertNull(nextScreen(welcome));

        OTPActivity otp = logIn(welcome);
        String code = server.module(MarketApi.class).otpFor("user1@example.com", "1");
        // Always types a code different from the real one: "1111" if the real one is "0000",
        // otherwise "0000".
        type(otp, R.id.otpPin, code.equals("0000") ? "1111" : "0000");
        assertEquals("Invalid OTP", toastAfter(otp, R.id.btn_submit_otp));
        assertNull(nextScreen(otp));
    }

    /** Taps a social sign-in entry; the sign-in service hands back the account it was given, if any. */
    private static void socialSignIn(Activity welcome, String[] account) {
        // Set before the click, because the sign-in activity reads this static field when it is
        // built.
        SocialSignInActivity.account = account;
        welcome.findViewById(R.id.btn_google).performClick();
        Intent asked = shadowOf(welcome).getNextStartedActivity();
        // Built from the very intent the welcome screen started, and its result code and data are
        // handed back as that request's answer.
        Activity service = Robolectric.buildActivity(SocialSignInActivity.class, asked).setup().get();
        shadowOf(welcome).receiveResult(asked, shadowOf(service).getResultCode(), shadowOf(service).getResultIntent());
    }

    @Test
    public void userSignsInWithASocialAccountAndHasNoPasswordToChange() {
        WelcomeScreenActivity welcome = welcome(R.id.user_btn);
        // Without an account, the sign-in answers nothing usable and no screen follows.
        socialSignIn(welcome, null);
        assertNull(nextScreen(welcome));

        socialSignIn(welcome, new String[] {"g-4711", "gina@example.com"});
        OTPActivity otp = otpScreen(welcome, "gina@example.com", "1");
        type(otp, R.id.otpPin, server.module(MarketApi.class).otpFor("gina@example.com", "1"));
        otp.findViewById(R.id.btn_submit_otp).performClick();
        waitUntil(() -> nextScreen(otp) != null);
        Activity home = open(otp);
        // A social sign-in sets login_type "2", and the settings screen then hides the
        // change-password row.
        assertEquals("2", AppController.getInstance().getString("login_type"));
        home.findViewById(R.id.btn_settings).performClick();
        Activity settings = open(home);
        assertEquals(View.GONE, settings.findViewById(R.id.rl_change_password).getVisibility());
    }
}
