package com.prilatec.activities;

import static com.prilatec.activities.WorklogHistoryTest.details;
import static com.prilatec.activities.WorklogHistoryTest.devicePosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.prilatec.AppTest;
import com.prilatec.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = WorklogHistoryTest.AddressBook.class)
public class JobCompletionTest extends AppTest {
    /** The device's media store: each inserted image is a file in the cache folder, found by its path. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        /**
         * Every item is reported as a JPEG.
         */
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        /**
         * Reports one changed row without storing anything.
         */
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 1; }

        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), "image" + ContentUris.parseId(uri) + ".jpg");
        }

        @Override public Uri insert(Uri uri, ContentValues values) {
            // nanoTime makes each inserted id distinct; no file exists until the item is opened
            // for writing.
            return ContentUris.withAppendedId(uri, System.nanoTime());
        }

        @Override public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // Mode "w" creates and truncates the file, so writing to a fresh item makes its cache
            // file.
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Answers with the item's file path in the DATA column, for code that reads the file
            // path from the store.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {file(uri).getAbsolutePath()});
            return c;
        }

        @Override public int delete(Uri uri, String where, String[] args) {
            // The file path must come as the first selection argument; without arguments this
            // throws.
            return new File(args[0]).delete() ? 1 : 0;
        }
    }

    @Before
    public void device() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        devicePosition(39.78, -89.62);
    }

    private JsonObject worklog(String uid, String id) {
        return server.state().worklog(uid, id);
    }

    /** Staff1's ongoing delivery 105: its completion screen, opened from the job's details. */
    private static JobCompletionApprovalActivity completionScreen() {
        HistoryDetailsActivity details = details("staff1", "secret123", "105");
        details.findViewById(R.id.btn_accept).performClick();
        // The cast fails if accept started any screen other than the completion screen.
        return (JobCompletionApprovalActivity) open(details);
    }

    static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static void sign(View pad) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // One stroke of five events sharing a down time, 20 ms apart, moving from (20,40) to
            // (140,100) in steps of (30,15).
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + 20L * i, actions[i], 20 + 30 * i, 40 + 15 * i, 0));
        }
    }

    @Test
    public void completesAJobWithTheClientsSignature() {
        JobCompletionApprovalActivity screen = completionScreen();
        type(screen, R.id.tvEmployeID, "E-77");
        type(screen, R.id.tvAccount, "ACC-3");
        type(screen, R.id.tvCopyTo, "boss@example.com");
        type(screen, R.id.tvSigngedBy, "Pat Client");
        ((CheckBox) screen.findViewById(R.id.cbLuchTime)).setChecked(true);
        sign(screen.findViewById(R.id.signature_pad));
        screen.findViewById(R.id.btn_job_approval).performClick();
        // Completion is stored asynchronously, so the test waits for the status rather than
        // reading it at once.
        waitUntil(() -> "Job Completed".equals(worklog("11", "105").get("worklog_status_name").getAsString()));
        JsonObject w = worklog("11", "105");
        // The signature route stores "2"; the back office route stores "1".
        assertEquals("2", w.get("submitted_for_approval").getAsString());
        assertEquals("Pat Client", w.get("_signed_off_by").getAsString());
        assertEquals("field_signature", server.state().files().get(w.get("_field_signature").getAsString()).get("field").getAsString());
        // "Yes" comes from the checked lunch box.
        assertEquals("E-77 ACC-3 boss@example.com Yes 2024-05-10 07:00:00", String.join(" ", w.get("_client_employee_id").getAsString(),
                w.get("_client_account_id").getAsString(), w.get("_field_copy_to").getAsString(), w.get("break_time").getAsString(),
                w.get("log_start_date_display").getAsString()));
        waitUntil(() -> screen.jobSuccessDialog != null);
        screen.jobSuccessDialog.findViewById(R.id.btn_rate).performClick();
        assertEquals("MainActivity", nextScreen(screen));
    }

    @Test
    public void completesAJobByTheBackOfficeRoute() {
        JobCompletionApprovalActivity screen = completionScreen();
        screen.findViewById(R.id.btn_job_approval).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, sheet.findViewById(R.id.et_email).getVisibility()); // no supervisor email
        assertEquals(View.GONE, sheet.findViewById(R.id.et_submit_by_signature).getVisibility());
        sheet.findViewById(R.id.tvOffice).performClick();
        screen.findViewById(R.id.btn_job_approval).performClick();
        waitUntil(() -> "Job Completed".equals(worklog("11", "105").get("worklog_status_name").getAsString()));
        assertEquals("backoffice", worklog("11", "105").get("_submitted_for_approval_option").getAsString());
        assertEquals("1", worklog("11", "105").get("submitted_for_approval").getAsString());
        waitUntil(() -> screen.jobSuccessDialog != null);
        screen.jobSuccessDialog.findViewById(R.id.tv_skip).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesAnEmptySignatureAndAJobNoLongerOngoing() {
        JobCompletionApprovalActivity screen = completionScreen();
        type(screen, R.id.tvSigngedBy, "Pat Client");
        screen.findViewById(R.id.btn_job_approval).performClick();
        // The two spaces are part of the app's message, matched exactly.
        assertEquals("Please enter  signature", ShadowToast.getTextOfLatestToast());
        // With no signer and no signature, the press opens the option sheet instead.
        type(screen, R.id.tvSigngedBy, "");
        screen.findViewById(R.id.btn_job_approval).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOffice).performClick();
        worklog("11", "105").addProperty("worklog_status_name", "Job Completed"); // completed on another device meanwhile
        screen.findViewById(R.id.btn_job_approval).performClick();
        waitUntil(() -> "Only an ongoing job can be completed (this one is Job Completed).".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void completesATransmissionJobAndGoesOnToItsApproval() {
        HistoryDetailsActivity screen = details("staff2", "secret456", "202");
        screen.findViewById(R.id.btn_accept).performClick();
        waitUntil(() -> "JobApprovalActivity".equals(nextScreen(screen)));
        JsonObject w = worklog("13", "202");
        assertEquals("Job Completed 1 39.78 -89.62", String.join(" ", w.get("worklog_status_name").getAsString(),
                w.get("submitted_for_approval").getAsString(), w.get("_field_end_lat").getAsString(), w.get("_field_end_long").getAsString()));
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The approval screen receives the request id through this extra.
        assertEquals("6002", next.getStringExtra("RequestDatas"));
    }

    @Test
    public void explainsATransmissionTimeLogThatOverlapsAnotherJob() {
        HistoryDetailsActivity screen = details("staff2", "secret456", "203");
        screen.findViewById(R.id.btn_accept).performClick();
        // The reason dialog is the one with a text field; waiting on that tells it apart from any
        // earlier dialog.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etText) != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        assertTrue(((android.widget.TextView) warning.findViewById(R.id.text)).getText().toString().contains("overlaps WO-9104"));
        assertEquals("Ongoing", worklog("13", "203").get("worklog_status_name").getAsString());
        warning.findViewById(R.id.btn_accept_yes).performClick();
        // An empty reason is refused, and the worklog stays ongoing.
        assertEquals("Enter Reason", ShadowToast.getTextOfLatestToast());
        ((EditText) warning.findViewById(R.id.etText)).setText("Storm repairs ran over");
        warning.findViewById(R.id.btn_accept_yes).performClick();
        waitUntil(() -> "Job Completed".equals(worklog("13", "203").get("worklog_status_name").getAsString()));
        assertEquals("Storm repairs ran over", worklog("13", "203").get("_notify_admin_message").getAsString());
        waitUntil(screen::isFinishing);
    }

    /** Runs the steps on a device whose zone is UTC, not New York. */
    static void inUtc(Runnable steps) {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is JVM-wide, so it is restored in finally even when a step fails;
        // otherwise later tests would run in UTC.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        try {
            steps.run();
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    static void assertNow(String millis) {
        // Within one minute of now; on failure the message shows the value received.
        assertTrue(millis, Math.abs(Long.parseLong(millis) - System.currentTimeMillis()) < 60000);
    }

    @Test
    public void completesAJobWithTheClientsSignatureWithoutStoragePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        JobCompletionApprovalActivity screen = completionScreen();
        type(screen, R.id.tvSigngedBy, "Pat Client");
        sign(screen.findViewById(R.id.signature_pad));
        screen.findViewById(R.id.btn_job_approval).performClick();
        waitUntil(() -> "Job Completed".equals(worklog("11", "105").get("worklog_status_name").getAsString()));
        assertTrue(server.state().files().containsKey(worklog("11", "105").get("_field_signature").getAsString()));
    }

    @Test
    public void anExpiredTokenOnTheHistoryAfterACompletionRetriesTheHistory() throws Exception {
        JobCompletionApprovalActivity screen = completionScreen();
        // The history fetched after completion then still lists an ongoing job.
        worklog("11", "104").addProperty("worklog_status_name", "Ongoing");
        // Cleared, so the wait below can see it set again.
        preferences().saveTrackLocation(false);
        screen.findViewById(R.id.btn_job_approval).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOffice).performClick();
        screen.findViewById(R.id.btn_job_approval).performClick();
        // The completion's answer waits on the main looper; the token expires before the history fetch that follows it.
        while (!"Job Completed".equals(worklog("11", "105").get("worklog_status_name").getAsString())) Thread.sleep(10);
        server.state().expireAccessTokens();
        waitUntil(() -> preferences().getTrackLocation());
        // This refusal would mean the completion itself was sent again, rather than only the
        // history.
        assertTrue(!"Only an ongoing job can be completed (this one is Job Completed).".equals(ShadowToast.getTextOfLatestToast()));
    }
}
