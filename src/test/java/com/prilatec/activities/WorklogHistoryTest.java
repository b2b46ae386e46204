package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.com.workforce.Utils.AppContents;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.gson.JsonObject;
import com.prilatec.AppTest;
import com.prilatec.R;
import com.prilatec.adapters.HistoryOngoingAdapter;
import com.prilatec.models.PostOfflineData;
import com.prilatec.models.RequestsData;
import com.prilatec.stub.LocationApi;
import com.prilatec.utils.others.CustomProgressBar;
import com.prilatec.webServices.roomDatabase.WorkForceDataBase;
import com.prilatec.webServices.roomDatabase.daos.PendingUpdateJobDao;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Installs AddressBook for every test in this class.
 */
@Config(shadows = WorklogHistoryTest.AddressBook.class)
public class WorklogHistoryTest extends AppTest {
    /** The device's geocoder: the seeded addresses, and "Springfield" for any position. */
    @Implements(Geocoder.class)
    public static class AddressBook {
        /**
         * 25 Elm Street is job 104's address. 90 Plant Avenue is the destination that job 105's
         * navigation opens.
         */
        static final Map<String, double[]> PLACES = Map.of(
                "25 Elm Street, Springfield", new double[] {39.8000, -89.6500},
                "90 Plant Avenue, Springfield", new double[] {39.7800, -89.6200});

        @Implementation
        protected static boolean isPresent() {
            // Reports a geocoder as present so the app uses it instead of skipping lookups.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int max) {
            double[] p = PLACES.get(name);
            // An unknown name gives an empty list, which the unfindable-address test relies on.
            return p == null ? List.of() : List.of(address(p[0], p[1]));
        }

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            // Any position reverse-geocodes to Springfield, which becomes the job's start
            // location.
            return List.of(address(lat, lng));
        }

        static Address address(double lat, double lng) {
            Address a = new Address(Locale.US);
            a.setLatitude(lat);
            a.setLongitude(lng);
            a.setLocality("Springfield");
            return a;
        }
    }

    static void devicePosition(double lat, double lng) {
        Context app = RuntimeEnvironment.getApplication();
        // Permission is granted first so the app may read the position at all.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        // The same fix is set for every provider, so it does not matter which one the app asks.
        for (String p : lm.getAllProviders()) shadowOf(lm).setLastKnownLocation(p, l);
    }

    private static RequestHistoryActivity history() {
        return history("staff1", "secret123");
    }

    /** Logs in and opens the worker's accepted and ongoing jobs. */
    static RequestHistoryActivity history(String user, String password) {
        return history(mainScreen(user, password));
    }

    static RequestHistoryActivity history(Activity main) {
        main.findViewById(R.id.btn_history).performClick();
        RequestHistoryActivity history = (RequestHistoryActivity) open(main);
        RecyclerView list = history.findViewById(R.id.rvHistory);
        waitUntil(() -> list.getAdapter() != null);
        // Laid out so view holders exist. findViewHolderForAdapterPosition returns null for rows
        // never laid out. 4000 px fits both jobs.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return history;
    }

    private static RecyclerView.ViewHolder row(RequestHistoryActivity history, String id) {
        RecyclerView list = history.findViewById(R.id.rvHistory);
        List<RequestsData> data = ((HistoryOngoingAdapter) list.getAdapter()).getDataList();
        // Rows are found by job id, not position, so list order does not matter.
        for (int i = 0; i < data.size(); i++) if (data.get(i).getId().equals(id)) return list.findViewHolderForAdapterPosition(i);
        throw new AssertionError("no row " + id);
    }

    /** The details of one job, opened from its row as the worker does. */
    private static HistoryDetailsActivity details(String id) {
        return details("staff1", "secret123", id);
    }

    static HistoryDetailsActivity details(String user, String password, String id) {
        RequestHistoryActivity history = history(user, password);
        row(history, id).itemView.performClick();
        return (HistoryDetailsActivity) open(history);
    }

    private JsonObject worklog(String id) {
        return server.state().worklog("11", id);
    }

    @Test
    public void listsAcceptedAndOngoingJobsAndOpensTheirScreens() {
        devicePosition(39.80, -89.65);
        RequestHistoryActivity history = history();
        assertEquals(2, ((RecyclerView) history.findViewById(R.id.rvHistory)).getAdapter().getItemCount());
        RecyclerView.ViewHolder delivery = row(history, "105");

        delivery.itemView.findViewById(R.id.tvTrack).performClick();
        Intent track = shadowOf(history).getNextStartedActivity();
        assertEquals(TrackActivity.class.getName(), track.getComponent().getClassName());
        assertEquals("WO-9005", ((RequestsData) track.getParcelableExtra("JobData")).getId_display());

        delivery.itemView.findViewById(R.id.copy).performClick();
        assertEquals("WO-9005", shadowOf(history).getNextStartedActivity().getStringExtra("id_display"));

        delivery.itemView.findViewById(R.id.tvNavigation).performClick();
        // The geocoded position of 90 Plant Avenue, with mode d.
        assertEquals("google.navigation:q=39.78,-89.62&mode=d", shadowOf(history).getNextStartedActivity().getDataString());

        delivery.itemView.performClick();
        Intent open = shadowOf(history).getNextStartedActivity();
        assertEquals(HistoryDetailsActivity.class.getName(), open.getComponent().getClassName());
        // Row 105 carries worklog 5005; row ids and worklog ids differ.
        assertEquals("5005", ((RequestsData) open.getParcelableExtra("RequestData")).getWorklogid());
        assertEquals("Ongoing Jobs", open.getStringExtra("status"));
    }

    @Test
    public void startsAnAcceptedJobNearItsAddress() {
        devicePosition(39.8010, -89.6500); // about 110 m from the job, 500 m allowed
        HistoryDetailsActivity screen = details("104");
        screen.findViewById(R.id.btn_accept).performClick();
        // The position is posted after the start succeeds, so waiting for it covers the whole
        // start.
        waitUntil(() -> server.module(LocationApi.class).position("11") != null);
        assertEquals("Ongoing", worklog("104").get("worklog_status_name").getAsString());
        assertEquals("Springfield", worklog("104").get("_field_start_location").getAsString());
        assertTrue(preferences().getBoolean(AppContents.Keys.INSTANCE.getTrack_location()));
        // The device's latitude at the moment of starting is sent as the first tracked position.
        assertEquals("39.801", server.module(LocationApi.class).position("11").get("current_lat").getAsString());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesToStartFarFromTheAddressAndLogsThePosition() {
        devicePosition(39.8300, -89.6500); // about 3.3 km away
        HistoryDetailsActivity screen = details("104");
        screen.findViewById(R.id.btn_accept).performClick();
        assertEquals("Please proceed to location before starting job.", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> !server.module(LocationApi.class).locationLogs().isEmpty());
        JsonObject log = server.module(LocationApi.class).locationLogs().get(0);
        assertEquals("5004", log.get("worklog_id").getAsString());
        assertEquals("25 Elm Street, Springfield", log.get("job_address").getAsString());
        // 0.03° of latitude north is about 3.3 km, far beyond the 500 m allowed.
        assertTrue(Double.parseDouble(log.get("distance").getAsString()) > 3000);
        assertEquals("Accepted", worklog("104").get("worklog_status_name").getAsString());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void drawsTheRouteAndArrivalTimeOnTheMap() {
        // About 1.1 km north of the job. The route runs from the device (39.81) to the address
        // (39.80).
        devicePosition(39.8100, -89.6500);
        HistoryDetailsActivity screen = details("104");
        List<Object[]> calls = new ArrayList<>();
        // CameraUpdateFactory needs its delegate set before the screen builds camera updates.
        // Those calls go into the same list.
        CameraUpdateFactory.zza(fake(ICameraUpdateFactoryDelegate.class, calls));
        screen.onMapReady(new GoogleMap(fake(IGoogleMapDelegate.class, calls))); // Play services' part
        // The route is drawn after an asynchronous lookup. Each entry's second element is the
        // call's first argument.
        waitUntil(() -> calls.stream().anyMatch(c -> c[1] instanceof PolylineOptions));
        PolylineOptions route = (PolylineOptions) calls.stream().filter(c -> c[1] instanceof PolylineOptions).findFirst().get()[1];
        assertEquals(39.81, route.getPoints().get(0).latitude, 1e-5);
        assertEquals(39.80, route.getPoints().get(route.getPoints().size() - 1).latitude, 1e-5);
        // The arrival time appears as h:mmAM/PM in the marker title.
        assertTrue(calls.stream().anyMatch(c -> c[1] instanceof MarkerOptions
                && ((MarkerOptions) c[1]).getTitle().matches("Reached at \\d{1,2}:\\d\\d[AP]M")));
    }

    @Test
    public void completingAnOngoingJobTurnsTrackingOn() {
        devicePosition(39.78, -89.62);
        HistoryDetailsActivity screen = details("105");
        screen.findViewById(R.id.btn_accept).performClick();
        assertEquals("JobCompletionApprovalActivity", nextScreen(screen));
        // Tracking is turned on asynchronously after the approval screen opens.
        waitUntil(() -> preferences().getBoolean(AppContents.Keys.INSTANCE.getTrack_location()));
    }

    /** The device moves there a second after its last position. */
    private static void move(double lat, double lng) {
        // Advances the clock a second so each fix is newer than the last. The elapsed time comes
        // from that advanced clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    private String trackedLat() {
        JsonObject p = server.module(LocationApi.class).position("11");
        return p == null ? null : p.get("current_lat").getAsString();
    }

    @Test
    public void sendsThePositionWhileAJobIsOngoing() {
        devicePosition(39.8010, -89.6500);
        worklog("105").addProperty("worklog_status_name", "Job Completed"); // 104 will be the only job under way
        Activity main = mainScreen("staff1", "secret123");
        RequestHistoryActivity history = history(main);
        row(history, "104").itemView.performClick();
        open(history).findViewById(R.id.btn_accept).performClick();
        waitUntil(() -> preferences().getBoolean(AppContents.Keys.INSTANCE.getTrack_location()));
        move(39.8020, -89.6510);
        // Each move must reach the server before the next, so the second check cannot pass on the
        // first fix.
        waitUntil(() -> "39.802".equals(trackedLat()));
        move(39.8030, -89.6520);
        waitUntil(() -> "39.803".equals(trackedLat()));

        history = history(main);
        row(history, "104").itemView.performClick();
        HistoryDetailsActivity details = (HistoryDetailsActivity) open(history);
        details.findViewById(R.id.btn_accept).performClick();
        JobCompletionApprovalActivity completion = (JobCompletionApprovalActivity) open(details);
        completion.findViewById(R.id.btn_job_approval).performClick();
        // Choosing the office option in the dialog lets the second tap complete the job and turn
        // tracking off.
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOffice).performClick();
        completion.findViewById(R.id.btn_job_approval).performClick();
        waitUntil(() -> !preferences().getBoolean(AppContents.Keys.INSTANCE.getTrack_location()));
        move(39.8040, -89.6530);
        long quiet = System.currentTimeMillis() + 1000; // time enough for a position to arrive
        waitUntil(() -> System.currentTimeMillis() > quiet);
        // No fix after tracking stopped reached the server; the last one sent still stands.
        assertEquals("39.803", trackedLat());
    }

    @Test
    public void serverRefusesToStartAJobThatIsNoLongerAccepted() {
        devicePosition(39.8010, -89.6500);
        HistoryDetailsActivity screen = details("104");
        worklog("104").addProperty("worklog_status_name", "Ongoing"); // started on another device meanwhile
        screen.findViewById(R.id.btn_accept).performClick();
        // The app's own check passed against its stale copy, so the refusal comes from the server.
        waitUntil(() -> "Only an accepted job can be started (this one is Ongoing).".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }

    /** A stand-in for a Play services map interface: records each call, answers with more of the same. */
    @SuppressWarnings("unchecked")
    private static <T> T fake(Class<T> type, List<Object[]> calls) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            // Records the method name and its first argument, or null when there is none.
            calls.add(new Object[] {method.getName(), args == null || args.length == 0 ? null : args[0]});
            Class<?> r = method.getReturnType();
            // Interface results get another recording proxy, so chained calls keep working. Other
            // results are false, zero or null.
            if (r.isInterface()) return fake(r, calls);
            if (r == boolean.class) return false;
            // Zero of the matching type for float, double and long; an int zero for other
            // primitives.
            if (r.isPrimitive() && r != void.class) return r == float.class ? 0f : r == double.class ? 0d : r == long.class ? 0L : 0;
            return null;
        });
    }

    @Test
    public void detailsStopLocationUpdatesWhilePausedAndReleaseTheirReceiverWhenClosed() throws Exception {
        // Clears the LocalBroadcastManager singleton so receivers left over from earlier tests do
        // not show up in mActions below.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        devicePosition(39.80, -89.65);
        RequestHistoryActivity history = history();
        row(history, "104").itemView.performClick();
        ActivityController<HistoryDetailsActivity> screen = Robolectric.buildActivity(HistoryDetailsActivity.class,
                shadowOf(history).getNextStartedActivity()).setup();
        screen.pause();
        move(39.81, -89.65);
        shadowOf(Looper.getMainLooper()).idle();
        // While paused, the fix at 39.81 is not delivered and the screen keeps 39.80.
        assertEquals(39.80, screen.get().getLat(), 1e-9);
        screen.resume();
        move(39.82, -89.65);
        shadowOf(Looper.getMainLooper()).idle();
        // After resuming, the next fix is taken up again.
        assertEquals(39.82, screen.get().getLat(), 1e-9);
        screen.pause().stop().destroy();
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        // Once the screen is destroyed, no receiver is left for action "22".
        assertFalse(((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()))).containsKey("22"));
    }

    @Test
    public void theTrackingCheckIsRepeatedAfterAnExpiredToken() {
        devicePosition(39.78, -89.62);
        HistoryDetailsActivity screen = details("105");
        // With tracking off and tokens expired, the check fails once. It must be repeated after
        // the token refresh for the flag to turn true.
        preferences().saveTrackLocation(false);
        server.state().expireAccessTokens();
        screen.findViewById(R.id.btn_accept).performClick();
        waitUntil(() -> preferences().getTrackLocation());
    }

    @Test
    public void aSignatureRefusedByTheServerIsLeftForTheNextTry() throws Exception {
        devicePosition(39.80, -89.65);
        HistoryDetailsActivity screen = details("104");
        PendingUpdateJobDao queue = WorkForceDataBase.Companion.getDatabase(RuntimeEnvironment.getApplication()).pojoUpdatePendingDao();
        PostOfflineData row = new PostOfflineData();
        row.setId("104");
        // The row is marked as uploading. After the refused upload the flag must be cleared so a
        // later try picks the row up again.
        row.setUploading(true);
        // The DAO insert is a suspend function, so it runs blocking here.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, next) -> queue.insertAllOfflinePendingJobItems(new ArrayList<>(List.of(row)), next));
        File signature = new File(RuntimeEnvironment.getApplication().getCacheDir(), "signature.png");
        Files.write(signature.toPath(), new byte[] {1, 2, 3});
        try {
            behindFailingGateway();
            screen.onUplodFile("field_signature", signature, row);
            waitUntil(() -> queue.getPendingOfflineUpdates().stream().noneMatch(PostOfflineData::isUploading));
        } finally {
            // The database outlives this test, so the row is removed even when the wait fails.
            queue.deleteJob("104");
        }
    }

    @Test
    public void navigationToADeliveryAddressThatCannotBeFoundIsNotStarted() {
        devicePosition(39.80, -89.65);
        worklog("105").addProperty("drop_off_location", "1 Unknown Road");
        RequestHistoryActivity history = history();
        row(history, "105").itemView.findViewById(R.id.tvNavigation).performClick();
        assertNull(shadowOf(history).getNextStartedActivity());
        assertEquals("Unable to find this address", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theProgressDialogClosesOnceAWarningReasonIsSent() throws Exception {
        devicePosition(39.78, -89.62);
        // staff2's job 203. Completing it asks for a warning reason before finishing.
        HistoryDetailsActivity screen = details("staff2", "secret456", "203");
        screen.findViewById(R.id.btn_accept).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.etText) != null);
        Dialog warning = ShadowDialog.getLatestDialog();
        ((EditText) warning.findViewById(R.id.etText)).setText("Storm repairs ran over");
        warning.findViewById(R.id.btn_accept_yes).performClick();
        waitUntil(screen::isFinishing);
        // Reads the progress bar's private dialog to check that it was dismissed, not just hidden
        // behind the finished screen.
        Field progress = CustomProgressBar.class.getDeclaredField("dialog");
        progress.setAccessible(true);
        assertFalse(((Dialog) progress.get(screen.getMCustomProgress())).isShowing());
    }
}
