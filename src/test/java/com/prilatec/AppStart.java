package com.prilatec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.com.workforce.Utils.AppContents;
import app.com.workforce.webServices.initWebService.BackendSetting;

import com.prilatec.stub.StubServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): the stand-in server, then each launcher entry under Robolectric, followed to its
 * first screen, whose visible text is printed and whose screenshot goes to target/start-<entry>.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Port 0 lets the system pick a free port unless -Dstub.port names a fixed one.
        StubServer server = StubServer.start(Integer.getInteger("stub.port", 0));
        System.setProperty(BackendSetting.PROPERTY, server.baseUrl());
        System.setProperty(BackendSetting.SOCKET_PROPERTY, server.chat().url());
        System.out.println("stand-in backend: " + server.baseUrl());

        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        for (ResolveInfo entry : packages.queryIntentActivities(main, 0)) {
            System.out.println("launcher entry: " + entry.loadLabel(packages));
            // A copy of the launcher intent with an explicit class, so the entry starts as the
            // launcher would start it.
            show(entry.activityInfo.name, new Intent(main).setClassName(entry.activityInfo.packageName, entry.activityInfo.name));
        }
        server.stop();
    }

    /** Starts a launcher entry, follows it to its first screen, prints its text and writes its screenshot. */
    private static void show(String launcher, Intent launch) throws Exception {
        Activity entry = Robolectric.buildActivity(Class.forName(launcher).asSubclass(Activity.class), launch).setup().get();
        // Idling for the splash length lets a delayed hand-over fire; otherwise no next activity
        // would be recorded yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppContents.Defaults.INSTANCE.getSPLASH_DISPLAY_LENGTH()));
        Intent next = shadowOf(entry).getNextStartedActivity();
        // An entry that starts nothing is its own first screen.
        Activity first = next == null ? entry
                : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("first screen: " + first.getClass().getSimpleName());
        View root = first.getWindow().getDecorView();
        printText(root);
        // createBitmap throws if the decor view was never laid out and has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Named after the launcher entry, not the first screen, so two entries reaching the same
        // screen keep separate files; the target folder must already exist.
        File png = new File("target/start-" + entry.getClass().getSimpleName() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printText(View view) {
        // isShown is false for any view under a hidden parent, so a hidden subtree prints nothing.
        if (!view.isShown()) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) System.out.println("  " + text.getText());
            else if (view instanceof EditText && text.getHint() != null) System.out.println("  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) printText(((ViewGroup) view).getChildAt(i));
        }
    }
}
