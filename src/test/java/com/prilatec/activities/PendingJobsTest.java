package com.prilatec.activities;

import static com.prilatec.activities.JobCompletionTest.sign;
import static com.prilatec.activities.JobCompletionTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.google.gson.JsonObject;
import com.prilatec.AppTest;
import com.prilatec.R;
import com.prilatec.fcm.CheckInternetService;
import com.prilatec.models.PendingData;
import com.prilatec.models.PostOfflineData;
import com.prilatec.stub.OfflineApi;
import com.prilatec.webServices.roomDatabase.WorkForceDataBase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Pending jobs screen tests: caching for offline use, the offline completion queue and its upload,
 * location tracking and location permission.
 */
public class PendingJobsTest extends AppTest {
    /** The device's image store: inserted image N is written to the file whose path is its _data column. */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Last id handed out, so the first insert gets 1. The provider is set up anew in each
         * test, so ids restart there.
         */
        int count;

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/jpeg"; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Ids only match the output streams registered in freshProcess for ids 1 and 2. A
            // third insert would get id 3, which has no stream.
            return ContentUris.withAppendedId(uri, ++count);
        }

        /**
         * One cache file per id; for example, id 2 maps to signature2.jpg. Writes and reads of
         * that id meet in the same file.
         */
        static File file(long id) {
            return new File(RuntimeEnvironment.getApplication().getCacheDir(), "signature" + id + ".jpg");
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // Only the _data column is returned, whatever projection is asked for, with exactly
            // one row.
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {file(ContentUris.parseId(uri)).getAbsolutePath()});
            return c;
        }
    }

    /** Each test starts as a fresh process: the database and the broadcast manager are one per process. */
    @Before
    public void freshProcess() throws Exception {
        // These singletons outlive a test. Clearing them by reflection keeps a database or
        // receivers bound to the previous test's application from leaking into this one.
        for (Field f : new Field[] {WorkForceDataBase.class.getDeclaredField("INSTANCE"),
                LocalBroadcastManager.class.getDeclaredField("mInstance")}) {
            f.setAccessible(true);
            f.set(null, null);
        }
        // Registered under the media authority, so image inserts made through MediaStore land in
        // this provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Storage is granted by default. signedJobsAreSentWithoutStoragePermission revokes it to
        // cover the case where none is granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Streams exist only for ids 1 and 2, enough for the signatures one test writes.
        for (long id = 1; id <= 2; id++) {
            File file = MediaStoreProvider.file(id);
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStreamSupplier(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), () -> {
                        try {
                            // Writes go to the same file that query reports for this id, so the
                            // bytes read back are the bytes written.
                            return new FileOutputStream(file);
                        } catch (IOException e) {
                            // The supplier cannot throw a checked exception, so a missing file
                            // fails the test instead.
                            throw new AssertionError(e);
                        }
                    });
        }
    }

    /**
     * The same instance for the whole test, because freshProcess clears the cached instance first.
     */
    static WorkForceDataBase db() {
        return WorkForceDataBase.Companion.getDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * Each poll advances the main looper by 500 ms, so posted and delayed work runs while waiting.
     */
    static void idleUntil(java.util.function.BooleanSupplier condition) {
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }

    /**
     * A null active network reads as offline; on means a connected Wi-Fi network.
     */
    static void network(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(on ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /**
     * Robolectric does no layout pass, and without one the list creates no view holders, so
     * findViewHolderForAdapterPosition would return null. The 4000 px height leaves room for every
     * row here.
     */
    static RecyclerView rows(Activity pending) {
        RecyclerView rv = pending.findViewById(R.id.rvPendingJobs);
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    /** Main screen, then the pending jobs screen, once the worker's two jobs are cached. */
    Activity cachedPendingJobs() {
        Activity main = mainScreen("staff1", "secret123");
        main.findViewById(R.id.btn_pending).performClick();
        Activity pending = open(main);
        // Waiting for both rows ensures the jobs were fetched and cached before any test goes
        // offline.
        idleUntil(() -> rows(pending).getAdapter().getItemCount() == 2);
        // Returns the main screen, not the list screen it opened.
        return main;
    }

    /** Offline: 104 (Service) signed, 105 (Delivery) sent to the back office. */
    void completeBothOffline() {
        // Offline before the screen opens, so the list comes from the cache.
        network(false);
        Activity pending = Robolectric.buildActivity(PendingJobsActivity.class).setup().get();
        rows(pending).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnCompleteJob).performClick();
        Activity signed = open(pending);
        assertTrue(signed instanceof JobCompletionApprovalOfflineActivity);
        // An 80 x 40 all-black bitmap counts as a drawn signature.
        Bitmap ink = Bitmap.createBitmap(80, 40, Bitmap.Config.ARGB_8888);
        ink.eraseColor(Color.BLACK);
        ((SignaturePad) signed.findViewById(R.id.signature_pad)).setSignatureBitmap(ink);
        ((EditText) signed.findViewById(R.id.tvSigngedBy)).setText("Pat Client");
        signed.findViewById(R.id.btn_job_approval).performClick();
        // The dialog with btn_rate appears only after the signed completion is accepted.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate) != null);

        rows(pending).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.btnCompleteJob).performClick();
        Activity dispatch = open(pending);
        assertTrue(dispatch instanceof JobDispatchApprovalOfflineActivity);
        // The first click opens the choice dialog, tvOffice picks the back office, and the second
        // click submits.
        dispatch.findViewById(R.id.btn_job_approval).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOffice).performClick();
        dispatch.findViewById(R.id.btn_job_approval).performClick();
        // Both completions are in the queue, in the order they were made.
        idleUntil(() -> db().pojoUpdatePendingDao().getPendingOfflineUpdates().size() == 2);
    }

    /** Staff2's cached transmission job 202: the day's completed worklog of the crew (301) is approved with two signatures. */
    @Test
    public void aCachedTransmissionJobIsApprovedOnItsApprovalScreen() {
        Activity main = mainScreen("staff2", "secret456");
        main.findViewById(R.id.btn_pending).performClick();
        Activity pending = open(main);
        idleUntil(() -> rows(pending).getAdapter().getItemCount() > 0);
        rows(pending).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btnCompleteJob).performClick();
        JobApprovalOfflineActivity screen = (JobApprovalOfflineActivity) open(pending);
        idleUntil(() -> ((RecyclerView) screen.findViewById(R.id.rvRecyclerView)).getAdapter() != null);
        type(screen, R.id.tvSigngedBy, "Pat Client");
        sign(screen.findViewById(R.id.signature_pad));
        type(screen, R.id.tvCheckedBY, "Lee Checker");
        sign(screen.findViewById(R.id.checkedBySignature_pad));
        screen.findViewById(R.id.btn_job_approval1).performClick();
        idleUntil(() -> screen.jobSuccessDialog != null);
        // Staff2's job leads to the crew's worklog 301, which is where the approval is stored.
        JsonObject w = server.state().worklog("14", "301");
        assertEquals("1 sign Pat Client Lee Checker", String.join(" ", w.get("_approved").getAsString(),
                w.get("_submitted_for_approval_option").getAsString(), w.get("_signed_off_by").getAsString(), w.get("_checkedby_name").getAsString()));
        // A signature field holds a key into the server's files, so each signature was uploaded.
        assertTrue(server.state().files().containsKey(w.get("_field_signature").getAsString()));
        assertTrue(server.state().files().containsKey(w.get("_checkedby_sign").getAsString()));
        screen.jobSuccessDialog.findViewById(R.id.tv_skip).performClick();
        // Skip closes the screen without opening another.
        assertTrue(screen.isFinishing() && nextScreen(screen) == null);
    }

    @Test
    public void pendingJobsAreCachedAndListedWithoutNetwork() {
        cachedPendingJobs();
        network(false);
        Activity offline = Robolectric.buildActivity(PendingJobsActivity.class).setup().get();
        RecyclerView rv = rows(offline);
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("Maintenance,WO-9004", ((android.widget.TextView) rv.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.tv_category)).getText().toString());
    }

    @Test
    public void completionsMadeOfflineAreQueuedAndLeaveTheList() {
        cachedPendingJobs();
        completeBothOffline();
        List<PostOfflineData> queue = db().pojoUpdatePendingDao().getPendingOfflineUpdates();
        // The queue keeps completion order: 104 first, then 105.
        assertEquals("104", queue.get(0).getId());
        assertEquals("sign", queue.get(0).getSubmitted_for_approvar_option());
        assertFalse(queue.get(0).getField_signature().isEmpty());
        assertEquals("105", queue.get(1).getId());
        // A back-office completion carries no signature.
        assertEquals("", queue.get(1).getField_signature());
        // The list hides jobs marked submitted, so it only empties once every cached job is
        // marked.
        idleUntil(() -> db().pojoPendingDao().getPendingJobList().stream().allMatch(PendingData::isSubmitted));
        Activity offline = Robolectric.buildActivity(PendingJobsActivity.class).setup().get();
        assertEquals(0, rows(offline).getAdapter().getItemCount());
        // Nothing reaches the server while offline.
        assertTrue(server.module(OfflineApi.class).completions().isEmpty());
    }

    /** The network comes back: the system starts CheckInternetService, whose broadcast drains the queue. */
    void networkBack() {
        network(true);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Changing the shadow's active network does not notify registered callbacks, so
        // onAvailable is called on each one by hand.
        for (ConnectivityManager.NetworkCallback cb : shadowOf(cm).getNetworkCallbacks()) cb.onAvailable(cm.getActiveNetwork());
        // The callback only records the service start. The test checks it and then runs the
        // service itself.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckInternetService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(CheckInternetService.class, service).create().startCommand(0, 1);
    }

    @Test
    public void queueIsUploadedWhenTheNetworkIsBackAndAFailedRowIsRetried() {
        cachedPendingJobs();
        completeBothOffline();
        // Marking 105 Completed on the server first makes its upload refused, so 105 must stay
        // queued.
        JsonObject delivery = server.state().worklog("11", "105");
        delivery.addProperty("worklog_status_name", "Completed");
        networkBack();
        // The refused row is left in the queue and no longer flagged uploading, which lets a later
        // drain pick it up.
        idleUntil(() -> db().pojoUpdatePendingDao().getPendingOfflineUpdates().size() == 1
                && !db().pojoUpdatePendingDao().getPendingOfflineUpdates().get(0).isUploading());
        assertEquals("105", db().pojoUpdatePendingDao().getPendingOfflineUpdates().get(0).getId());
        JsonObject signed = server.module(OfflineApi.class).completions().get(0);
        assertEquals("104", signed.get("id").getAsString());
        // After upload, the signature field holds the numeric id of the uploaded file.
        assertTrue(signed.get("field_signature").getAsString().matches("\\d+"));
        assertEquals("Completed", server.state().worklog("11", "104").get("worklog_status_name").getAsString());

        // Back to Ongoing, so the retry of 105 is accepted.
        delivery.addProperty("worklog_status_name", "Ongoing");
        networkBack();
        idleUntil(() -> db().pojoUpdatePendingDao().getPendingOfflineUpdates().isEmpty());
        // Index 1 is the retried 105, sent only after 104.
        assertEquals("backoffice", server.module(OfflineApi.class).completions().get(1).get("submitted_for_approvar_option").getAsString());
    }

    /** The offline completion screen of a cached job, opened as the pending jobs screen opens it. */
    static Activity offlineScreen(Class<? extends Activity> type, String id) {
        // get() throws when the id is not cached, failing the test early.
        PendingData job = db().pojoPendingDao().getPendingJobList().stream().filter(j -> j.getId().equals(id)).findFirst().get();
        // The extras mirror the intent the pending jobs screen builds; the keys are used as they
        // stand.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra("RequestDatas", job)
                .putExtra("status", "").putExtra("takeApproval", "1").putExtra("latitude", "0.0").putExtra("longitude", "0.0")).setup().get();
    }

    static void sendSigned(Activity screen) {
        type(screen, R.id.tvSigngedBy, "Pat Client");
        sign(screen.findViewById(R.id.signature_pad));
        screen.findViewById(R.id.btn_job_approval).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    static void sendToBackOffice(Activity screen) {
        screen.findViewById(R.id.btn_job_approval).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOffice).performClick();
        screen.findViewById(R.id.btn_job_approval).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The queue drains, and each job's completion reached the stand-in once (a resend is refused there, as the job is done). */
    void sentOnceEach(String... ids) {
        idleUntil(() -> db().pojoUpdatePendingDao().getPendingOfflineUpdates().isEmpty());
        // Two more seconds of wall-clock time give a late duplicate send time to show up.
        long settled = System.currentTimeMillis() + 2000;
        waitUntil(() -> System.currentTimeMillis() > settled);
        // received() lists every request, refused ones included, so a resend shows up here even
        // though the server refused it.
        assertEquals(List.of(ids), server.module(OfflineApi.class).received().stream().map(c -> c.get("id").getAsString()).sorted().toList());
        assertEquals(ids.length, server.module(OfflineApi.class).completions().size());
    }

    @Test
    public void theCompletionScreenSendsEachQueuedRecordOnce() {
        cachedPendingJobs();
        network(false);
        // 105 is queued while offline. Back online, completing 104 also drains the queue, and 105
        // must go out once.
        sendToBackOffice(offlineScreen(JobDispatchApprovalOfflineActivity.class, "105"));
        network(true);
        sendToBackOffice(offlineScreen(JobCompletionApprovalOfflineActivity.class, "104"));
        sentOnceEach("104", "105");
    }

    @Test
    public void theDispatchScreenSendsEachQueuedRecordOnce() {
        cachedPendingJobs();
        network(false);
        sendSigned(offlineScreen(JobCompletionApprovalOfflineActivity.class, "104"));
        network(true);
        sendToBackOffice(offlineScreen(JobDispatchApprovalOfflineActivity.class, "105"));
        sentOnceEach("104", "105");
    }

    /** Android 10 and later grant no storage permission, and the signature needs none there. */
    @Test
    public void signedJobsAreSentWithoutStoragePermission() {
        cachedPendingJobs();
        // Denied only after caching, so the listing runs with the default grants.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        sendSigned(offlineScreen(JobCompletionApprovalOfflineActivity.class, "104"));
        sendSigned(offlineScreen(JobDispatchApprovalOfflineActivity.class, "105"));
        sentOnceEach("104", "105");
        for (JsonObject c : server.module(OfflineApi.class).completions()) {
            assertTrue(server.state().files().containsKey(c.get("field_signature").getAsString()));
        }
    }

    @Test
    public void aRefusedCompletionIsShownAndStaysQueued() {
        cachedPendingJobs();
        // Online, so the completion is sent at once and refused.
        server.state().worklog("11", "105").addProperty("worklog_status_name", "Completed"); // done on another device
        sendToBackOffice(offlineScreen(JobDispatchApprovalOfflineActivity.class, "105"));
        idleUntil(() -> "Only an accepted or ongoing job can be completed (this one is Completed).".equals(ShadowToast.getTextOfLatestToast()));
        // The refused record stays queued and is released, so a later drain retries it.
        idleUntil(() -> !db().pojoUpdatePendingDao().getPendingOfflineUpdates().get(0).isUploading());
    }

    /** Both onCreate and onResume drain the queue, while the database is busy: each record still goes out once. */
    @Test
    public void aQueuedRecordIsUploadedOnceWhenTheScreenOpens() {
        cachedPendingJobs();
        completeBothOffline();
        int files = server.state().files().size();
        network(true);
        // The write transaction stays open while setup runs onCreate and onResume, and each of
        // them starts a drain.
        SupportSQLiteDatabase busy = db().getOpenHelper().getWritableDatabase();
        busy.beginTransaction();
        try {
            Robolectric.buildActivity(PendingJobsActivity.class).setup();
            busy.setTransactionSuccessful();
        } finally {
            busy.endTransaction();
        }
        idleUntil(() -> db().pojoUpdatePendingDao().getPendingOfflineUpdates().isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, server.module(OfflineApi.class).completions().size());
        // Only the signed 104 uploads a file, while the back-office 105 has none. An upload done
        // twice would add two.
        assertEquals(files + 1, server.state().files().size());
    }

    @Test
    public void trackingStopsWhenNoAcceptedJobIsOngoing() {
        Activity main = mainScreen("staff1", "secret123");
        // With 105 done there is no ongoing accepted job, so opening the list must clear the
        // tracking flag set below.
        server.state().worklog("11", "105").addProperty("worklog_status_name", "Job Completed");
        preferences().saveTrackLocation(true);
        main.findViewById(R.id.btn_pending).performClick();
        open(main);
        idleUntil(() -> !preferences().getTrackLocation());
    }

    @Test
    public void aDeniedLocationPermissionIsReportedNotAskedAgain() {
        network(false);
        ActivityController<PendingJobsActivity> controller = Robolectric.buildActivity(PendingJobsActivity.class).setup();
        PendingJobsActivity pending = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(pending).getLastRequestedPermission();
        // Request code 1, with both requested permissions denied. The result array must match the
        // two permissions asked for.
        pending.onRequestPermissionsResult(1, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Pausing and resuming is what the screen sees when the system permission dialog closes.
        // onResume must not ask again.
        controller.pause().resume(); // the permission dialog closes
        // assertSame shows that no new request was recorded.
        assertSame(asked, shadowOf(pending).getLastRequestedPermission());
        assertEquals("Location permission is needed to find your location", ShadowToast.getTextOfLatestToast());
    }

    /** A fix one second after the last one. */
    static void fix(double lat) {
        // Advances the looper clock first, so each fix carries a later elapsed time than the one
        // before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(-89.65);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        // Delivers the simulated fix to the registered listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void locationUpdatesStopWhileTheScreenIsPaused() {
        network(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<PendingJobsActivity> screen = Robolectric.buildActivity(PendingJobsActivity.class).setup();
        screen.pause();
        fix(39.81);
        // A fix that arrives while paused is not recorded, so the latitude keeps its initial 0.0.
        assertEquals(0.0, screen.get().getLat(), 0);
        screen.resume();
        fix(39.82);
        assertEquals(39.82, screen.get().getLat(), 1e-9);
    }
}
