package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import app.com.workforce.Utils.AppContents;
import app.com.workforce.Utils.HelperPreferences;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Not an AppTest. The routing decision depends only on the login flag in preferences.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private Intent screenAfterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Moves the main looper clock forward by the splash length so the delayed start runs. A
        // shorter idle leaves the splash unfinished.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppContents.Defaults.INSTANCE.getSPLASH_DISPLAY_LENGTH()));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void opensLoginWhenNobodyIsLoggedIn() {
        assertEquals(LoginActivity.class.getName(), screenAfterSplash().getComponent().getClassName());
    }

    @Test
    public void opensMainScreenWhenLoggedIn() {
        // Setting the login flag alone is enough to route to MainActivity.
        HelperPreferences.get(RuntimeEnvironment.getApplication())
                .saveBoolean(AppContents.Keys.INSTANCE.getIS_LoGIN(), true);
        assertEquals(MainActivity.class.getName(), screenAfterSplash().getComponent().getClassName());
    }
}
