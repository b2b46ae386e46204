package com.prilatec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.com.workforce.Utils.AppContents;
import app.com.workforce.Utils.HelperPreferences;
import app.com.workforce.webServices.initWebService.BackendSetting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilatec.activities.SplashActivity;
import com.prilatec.utils.others.AppController;
import com.prilatec.R;
import com.prilatec.stub.StubServer;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Runs the app against a fresh stand-in backend on loopback, started and stopped around each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;
    private HttpServer gateway;

    @Before
    public void startBackend() throws Exception {
        server = StubServer.start(0);
        System.setProperty(BackendSetting.PROPERTY, server.baseUrl());
        System.setProperty(BackendSetting.SOCKET_PROPERTY, server.chat().url());
    }

    @After
    public void stopBackend() throws Exception {
        // Cleared so a later test without this setup does not reach a stopped server.
        System.clearProperty(BackendSetting.PROPERTY);
        System.clearProperty(BackendSetting.SOCKET_PROPERTY);
        server.stop();
        // The gateway exists only in tests that called behindFailingGateway.
        if (gateway != null) gateway.stop(0);
        // A process-wide singleton: the next test gets its own, without this test's screens as receivers.
        Field local = LocalBroadcastManager.class.getDeclaredField("mInstance");
        // The field is private, so it is cleared by reflection.
        local.setAccessible(true);
        local.set(null, null);
    }

    /**
     * Points the app at a gateway that answers every request with an HTML error page (502), as a
     * proxy in front of a backend that is down does; the next test starts with the stand-in again.
     */
    protected void behindFailingGateway() throws IOException {
        gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", ex -> {
            // The page is HTML, not JSON, so the app sees both an error status and a body it
            // cannot parse.
            byte[] page = "<html><body><h1>502 Bad Gateway</h1></body></html>".getBytes();
            ex.getResponseHeaders().set("Content-Type", "text/html");
            // The declared length must equal the bytes written next.
            ex.sendResponseHeaders(502, page.length);
            ex.getResponseBody().write(page);
            ex.close();
        });
        gateway.start();
        System.setProperty(BackendSetting.PROPERTY, "http://127.0.0.1:" + gateway.getAddress().getPort() + "/");
    }

    /** Idles the main looper until the condition holds (network answers arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 15-second deadline turns a condition that never holds into a test failure instead of a
        // hang.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            // Idling runs the answers that other threads have posted to the main thread; the short
            // sleep gives those threads time to post.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static HelperPreferences preferences() {
        return HelperPreferences.get(RuntimeEnvironment.getApplication());
    }

    /** Starts the app as a user does and returns the screen that the splash hands over to. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T launchApp() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitUntil(() -> !preferences().get_Session_id().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppContents.Defaults.INSTANCE.getSPLASH_DISPLAY_LENGTH()));
        // Unchecked: a caller expecting the wrong screen gets a ClassCastException at its own
        // assignment.
        return (T) open(splash);
    }

    /** Starts the marketplace from its own launcher entry (the one that is not the staff app's splash). */
    protected static Activity launchMarketplace() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ActivityInfo entry = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0).stream()
                .map(r -> r.activityInfo).filter(a -> !a.name.equals(SplashActivity.class.getName())).findFirst().get();
        return show(main.setClassName(entry.packageName, entry.name));
    }

    /** Builds and shows the activity that the given one started last. */
    protected static Activity open(Activity from) {
        // getNextStartedActivity consumes the recorded intent, so a second call on the same screen
        // yields a later one or null.
        return show(shadowOf(from).getNextStartedActivity());
    }

    /** Builds and shows the activity that the intent names. */
    private static Activity show(Intent next) {
        try {
            return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in through the login screen; returns it once it has started the next screen. */
    protected static Activity staffLogin(String user, String password) {
        Activity screen = launchApp();
        ((EditText) screen.findViewById(R.id.et_email)).setText(user);
        ((EditText) screen.findViewById(R.id.et_password)).setText(password);
        screen.findViewById(R.id.btn_login).performClick();
        // Peeks rather than consumes, so the caller can still open the started screen.
        waitUntil(() -> nextScreen(screen) != null);
        return screen;
    }

    /** Logs in through the login screen and follows the location permission screen to the main screen. */
    protected static Activity mainScreen(String user, String password) {
        Activity login = staffLogin(user, password);
        // Granted before the permission screen opens, so Allow goes straight on to the main
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity permission = open(login);
        permission.findViewById(R.id.btnAllowAccess).performClick();
        return open(permission);
    }

    /** Logs in through the stand-in's login route; returns its answer's code. */
    protected int login(String email, String password, String usertype) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/login").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("security_key", "workforce");
        // The values go unencoded, so they must not contain '&' or '='.
        c.getOutputStream().write(("email=" + email + "&password=" + password + "&usertype=" + usertype).getBytes());
        // On failure the session is left as it was.
        if (c.getResponseCode() != 200) return c.getResponseCode();
        JsonObject body = JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonObject().getAsJsonObject("body");
        AppController session = AppController.getInstance();
        // The app reads these keys by exact name, letter case included.
        session.setString("userId", body.get("id").getAsString());
        session.setString("USerID", body.get("username").getAsString());
        session.setString("profileImage", body.get("profileImage").getAsString());
        session.setString("auth_key", body.get("authKey").getAsString());
        session.setString("user_type", usertype);
        session.setString("login_type", body.get("loginType").getAsString());
        return 200;
    }

    /** Logs in as the seeded user (usertype 1) or provider (2) the way a verified OTP login does. */
    protected void logIn(String usertype) throws Exception {
        assertEquals(200, login(usertype.equals("1") ? "user1@example.com" : "provider1@example.com", "secret123", usertype));
    }

    protected static String nextScreen(Activity from) {
        Intent next = shadowOf(from).peekNextStartedActivity();
        // Keeps only the simple class name: ".activities.MainActivity" becomes "MainActivity".
        return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }
}
