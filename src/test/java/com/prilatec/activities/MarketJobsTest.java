package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prilatec.AppTest;
import com.prilatec.R;
import com.prilatec.utils.others.AppController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MarketJobsTest extends AppTest {

    /** The device's image collection: it gives each stored image the path of one file (the test registers its stream). */
    public static class Images extends ContentProvider {
        static final File FILE = new File(System.getProperty("java.io.tmpdir"), "signature.png");

        @Override public boolean onCreate() { return true; }
        /**
         * Always answers ".../1", the same URI the tests register an output stream for, so the
         * saved image lands in FILE.
         */
        @Override public Uri insert(Uri uri, ContentValues values) { return Uri.withAppendedPath(uri, "1"); }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 1; }
        @Override public int delete(Uri uri, String where, String[] args) { return 1; }
        @Override public String getType(Uri uri) { return "image/png"; }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            // MatrixCursor needs each row to be as long as the projection, so this serves only
            // one-column queries.
            MatrixCursor c = new MatrixCursor(projection);
            c.addRow(new Object[] {FILE.getPath()});
            return c;
        }
    }

    /** Posts to the marketplace route as the account with this auth key; returns the answer's body. */
    private JsonElement call(String authKey, String route, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + "api/" + route).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        // Multipart bodies are recognised by their leading "--b", the boundary part() writes.
        if (form.startsWith("--b")) c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        c.setRequestProperty("security_key", "workforce");
        // Empty for the login call, which is made before any key exists.
        c.setRequestProperty("auth_key", authKey);
        c.getOutputStream().write(form.getBytes());
        // Only the "body" field is returned; an answer that is not a JSON object throws here.
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream())).getAsJsonObject().get("body");
    }

    private String login(String email, String usertype) throws Exception {
        return call("", "login", "email=" + email + "&password=secret123&usertype=" + usertype)
                .getAsJsonObject().get("authKey").getAsString();
    }

    /** Logs the user in, posts a job for the day after tomorrow and logs the provider into the app; returns the user's key. */
    private String userPostsAndProviderLogsIn(String... addresses) throws Exception {
        String user = login("user1@example.com", "1");
        // Two days ahead in seconds: now + 172800, with the end 7200 seconds (two hours) later.
        long from = System.currentTimeMillis() / 1000 + 2 * 86400;
        for (String address : addresses) {
            // One request per address, so the jobs are listed in the order of the addresses.
            call(user, "service_request", "catId=1&providerCount=1&state=IL&city=Springfield&structure=Two+storeys&is_self=1&address="
                    + URLEncoder.encode(address, StandardCharsets.UTF_8) + "&fromdate=" + from + "&todate=" + (from + 7200));
        }
        // The provider's key goes into the app's own store, so the screens opened next act as the
        // provider.
        AppController.getInstance().setString("auth_key", login("provider1@example.com", "2"));
        AppController.getInstance().setString("user_type", "2");
        return user;
    }

    /** "jobId:status" of each job in the list that the route gives the account with this key. */
    private String jobs(String authKey, String route) throws Exception {
        // Gives "id:status" pairs joined by spaces, such as "12:1 13:1", and "" for an empty list.
        return StreamSupport.stream(call(authKey, route, "").getAsJsonArray().spliterator(), false)
                .map(j -> j.getAsJsonObject().get("jobId").getAsString() + ":" + j.getAsJsonObject().get("status").getAsString())
                .collect(Collectors.joining(" "));
    }

    private String requests() throws Exception {
        return jobs(AppController.getInstance().getString("auth_key"), "Job_request");
    }

    private static ProviderJobDetailsActivity details(String jobId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProviderJobDetailsActivity.class).putExtra("jobId", jobId);
        ProviderJobDetailsActivity details = Robolectric.buildActivity(ProviderJobDetailsActivity.class, intent).setup().get();
        // The category name shows only once the job has loaded; every posted job has category 1,
        // "Plumbing".
        waitUntil(() -> text(details, R.id.tv_cat_name).equals("Plumbing"));
        return details;
    }

    private static String text(android.app.Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static void clickAndWaitForClose(ProviderJobDetailsActivity details, int button) {
        details.findViewById(button).performClick();
        waitUntil(details::isFinishing);
    }

    private static void pickDate(JobCompletionInfoActivity screen, int field, Calendar day) {
        screen.findViewById(field).performClick();
        // The main looper is idled so the date dialog is shown before it is read, and again after
        // OK so the picked date is applied.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(JobCompletionInfoActivity screen, int field, int hour) {
        screen.findViewById(field).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TimePicker) popup.findViewById(R.id.timePicker)).setHour(hour);
        ((TimePicker) popup.findViewById(R.id.timePicker)).setMinute(30);
        popup.findViewById(R.id.btn_time_done).performClick();
    }

    private static String toastAfter(android.app.Activity screen, int button) {
        // Reset first so a toast from an earlier step is not taken for the answer to this click.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void providerMainScreenListsPostedJobsAndOpensThemAndTheEntries() throws Exception {
        userPostsAndProviderLogsIn("8 Elm Street, Springfield");
        // With one job posted, the list is a single "id:1", so the part before the colon is the
        // id.
        String jobId = requests().split(":")[0];
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        ListView rows = main.findViewById(R.id.lv_job_requests);
        waitUntil(() -> rows.getAdapter() != null);
        assertEquals(1, rows.getCount());
        // A row shows the category, the user's name and the address, one per line.
        assertEquals("Plumbing\nUma User\n8 Elm Street, Springfield", ((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString());
        rows.performItemClick(null, 0, 0);
        assertEquals(jobId, shadowOf(main).getNextStartedActivity().getStringExtra("jobId"));
        main.findViewById(R.id.btn_my_jobs).performClick();
        assertEquals("MyJobsActivity", nextScreen(main));
        main.findViewById(R.id.btn_provider_settings).performClick();
        assertEquals("ProviderSettingsActivity", nextScreen(main));
        main.findViewById(R.id.btn_settings).performClick();
        assertEquals("SettingsActivity", nextScreen(main));

        // Accepted on the server behind the app's back; the resume reloads the list without it.
        call(AppController.getInstance().getString("auth_key"), "accept_request", "jobId=" + jobId);
        screen.pause().resume();
        waitUntil(() -> rows.getCount() == 0);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_noRequests).getVisibility());
    }

    @Test
    public void providerAcceptsStartsAndCompletesAUsersJob() throws Exception {
        String user = userPostsAndProviderLogsIn("8 Elm Street, Springfield");
        String jobId = requests().split(":")[0];

        ProviderJobDetailsActivity request = details(jobId);
        assertEquals("8 Elm Street, Springfield|Uma User|Accept", text(request, R.id.tv_location) + "|"
                + text(request, R.id.tv_username) + "|" + text(request, R.id.btn_accept));
        clickAndWaitForClose(request, R.id.btn_accept);
        // Once accepted, the job leaves the provider's requests and the user's list shows status
        // 2.
        assertEquals(jobId + ":2", jobs(user, "myposts"));
        assertEquals("", requests());

        ProviderJobDetailsActivity accepted = details(jobId);
        assertEquals("Start Job", text(accepted, R.id.btn_accept));
        clickAndWaitForClose(accepted, R.id.btn_accept);
        assertEquals(jobId + ":6", jobs(user, "myposts"));
        // The user confirms the start, so MyJobs lists the job as ongoing.
        call(user, "confirm_start", "jobid=" + jobId);

        MyJobsActivity myJobs = Robolectric.buildActivity(MyJobsActivity.class).setup().get();
        RecyclerView ongoing = myJobs.findViewById(R.id.rv_ongoing);
        waitUntil(() -> ongoing.getAdapter() != null && ongoing.getChildCount() == 1);
        assertEquals("Ongoing|Uma User", text(ongoing.getChildAt(0), R.id.tv_status) + "|" + text(ongoing.getChildAt(0), R.id.tv_name));
        ongoing.getChildAt(0).performClick();
        ProviderJobDetailsActivity started = (ProviderJobDetailsActivity) open(myJobs);
        waitUntil(() -> started.findViewById(R.id.btn_jobcompleted).getVisibility() == View.VISIBLE);
        assertEquals("Complete Job", text(started, R.id.btn_jobcompleted));
        assertEquals(View.GONE, started.findViewById(R.id.btn_accept).getVisibility());

        started.findViewById(R.id.btn_jobcompleted).performClick();
        JobCompletionInfoActivity completion = (JobCompletionInfoActivity) open(started);
        waitUntil(() -> text(completion, R.id.tv_address).equals("8 Elm Street, Springfield"));
        Calendar day = Calendar.getInstance();
        // Both dates are two days ahead, the day the job was posted for.
        day.add(Calendar.DAY_OF_MONTH, 2);
        pickDate(completion, R.id.tv_start_date, day);
        pickDate(completion, R.id.tv_enddate, day);
        pickTime(completion, R.id.tv_start_time, 9);
        pickTime(completion, R.id.tv_end_time, 17);
        assertEquals("09:30 17:30", text(completion, R.id.tv_start_time) + " " + text(completion, R.id.tv_end_time));
        View pad = completion.findViewById(R.id.signature_pad);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            // DOWN, UP and MOVE are 0, 1 and 2, so the stroke touches x = 20, 80 and 50 at y = 40,
            // leaving a signature on the pad.
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 30 * action, 40, 0));
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // The signature is saved through MediaStore; the stub answers the insert with ".../1" and
        // the stream writes to the temp file.
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        shadowOf(completion.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                new FileOutputStream(Images.FILE));
        completion.findViewById(R.id.btn_submit).performClick();
        // Submitting is asynchronous; the approval dialog appears only after the server accepts.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btn_job_approval_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_job_approval_ok).performClick();
        assertTrue(completion.isFinishing());

        assertEquals(jobId + ":7", jobs(user, "Completed_job"));
        JsonObject done = call(user, "service_details", "jobid=" + jobId).getAsJsonObject();
        // Seconds are zeroed but milliseconds stay; dividing by 1000 drops them, giving the picked
        // day at 09:30:00 in seconds.
        day.set(Calendar.HOUR_OF_DAY, 9);
        day.set(Calendar.MINUTE, 30);
        day.set(Calendar.SECOND, 0);
        assertEquals(day.getTimeInMillis() / 1000, done.get("fromdate").getAsLong());
        // 17:30 minus 09:30 is 8 hours, 28800 seconds.
        assertEquals(8 * 3600, done.get("todate").getAsLong() - done.get("fromdate").getAsLong());

        MyJobsActivity after = Robolectric.buildActivity(MyJobsActivity.class).setup().get();
        RecyclerView completed = after.findViewById(R.id.rv_completed);
        waitUntil(() -> completed.getAdapter() != null && completed.getChildCount() == 1);
        assertEquals("Waiting|Uma User", text(completed.getChildAt(0), R.id.tv_status) + "|" + text(completed.getChildAt(0), R.id.tv_name));
    }

    @Test
    public void providerDeclinesARequestAndGivesUpAnAcceptedJob() throws Exception {
        String user = userPostsAndProviderLogsIn("8 Elm Street, Springfield", "3 Oak Lane, Springfield");
        // Removing ":1" from each "id:1" leaves the ids in the order posted.
        String[] ids = requests().replace(":1", "").split(" ");
        clickAndWaitForClose(details(ids[0]), R.id.btn_cancel);
        assertEquals(ids[1] + ":1", requests());

        clickAndWaitForClose(details(ids[1]), R.id.btn_accept);
        assertEquals("", requests());
        // Giving up an accepted job puts it back in the provider's requests.
        clickAndWaitForClose(details(ids[1]), R.id.btn_cancel);
        assertEquals(ids[1] + ":1", requests());
        // The user still sees both jobs as open, the declined one included.
        assertEquals(ids[0] + ":1 " + ids[1] + ":1", jobs(user, "myposts"));
    }

    @Test
    public void completionWithoutADateAndAcceptingACancelledJobAreRefused() throws Exception {
        String user = userPostsAndProviderLogsIn("8 Elm Street, Springfield", "3 Oak Lane, Springfield");
        String provider = AppController.getInstance().getString("auth_key");
        String[] ids = requests().replace(":1", "").split(" ");
        // The first job is moved to started through the routes alone, without the screens.
        call(provider, "accept_request", "jobId=" + ids[0]);
        call(provider, "start_notification", "jobId=" + ids[0]);
        call(user, "confirm_start", "jobid=" + ids[0]);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobCompletionInfoActivity.class).putExtra("jobId", ids[0]);
        JobCompletionInfoActivity completion = Robolectric.buildActivity(JobCompletionInfoActivity.class, intent).setup().get();
        waitUntil(() -> text(completion, R.id.tv_address).equals("8 Elm Street, Springfield"));
        assertEquals("Please select date", toastAfter(completion, R.id.btn_submit));
        // The refused submit leaves the job among the provider's ongoing jobs, at status 3.
        assertEquals(ids[0] + ":3", jobs(provider, "ongoing_jobs"));

        ProviderJobDetailsActivity request = details(ids[1]);
        // The user cancels after the details screen has loaded, so only the server can refuse the
        // accept.
        call(user, "user_cancelled_job", "jobId=" + ids[1]);
        assertEquals("This job can no longer be accepted", toastAfter(request, R.id.btn_accept));
        // Neither refusal closes its screen.
        assertTrue(!request.isFinishing() && !completion.isFinishing());
    }

    /** The user logs into the app; the provider's key is returned. */
    private String asUser() throws Exception {
        String provider = AppController.getInstance().getString("auth_key");
        logIn("1");
        return provider;
    }

    @Test
    public void userCancelsAnAcceptedRequestInTheHistoryAndOpensANotification() throws Exception {
        String user = userPostsAndProviderLogsIn("8 Elm Street, Springfield");
        String jobId = requests().split(":")[0];
        call(asUser(), "accept_request", "jobId=" + jobId);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_request_history).performClick();
        RecyclerView ongoing = open(main).findViewById(R.id.rvHistory);
        waitUntil(() -> ongoing.getAdapter() != null && ongoing.getChildCount() == 1);
        assertEquals("Pat Provider", text(ongoing.getChildAt(0), R.id.tv_name));
        ongoing.getChildAt(0).findViewById(R.id.btn_cancel).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ongoing.getAdapter().getItemCount() == 0);
        assertEquals(jobId + ":5", jobs(user, "myposts"));

        main.findViewById(R.id.btn_notifications).performClick();
        NotificationsActivity notes = (NotificationsActivity) open(main);
        RecyclerView rows = notes.findViewById(R.id.rv_notification);
        waitUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 1);
        assertEquals("Pat Provider accepted your job", text(rows.getChildAt(0), R.id.tv_message));
        rows.getChildAt(0).performClick();
        Intent next = shadowOf(notes).getNextStartedActivity();
        // Opening a notification starts the user's job details with that job's id.
        assertEquals(UserJobDetailsActivity.class.getName() + " " + jobId, next.getComponent().getClassName() + " " + next.getStringExtra("jobId"));
    }

    private static String part(String name, String value) {
        // Names ending in "sign" get a filename, which makes them file parts of the multipart
        // form.
        return "--b\r\nContent-Disposition: form-data; name=\"" + name + "\"" + (name.endsWith("sign") ? "; filename=\"s.png\"" : "")
                + "\r\n\r\n" + value + "\r\n";
    }

    @Test
    public void userConfirmsTheStartSignsTheCompletionAndReviews() throws Exception {
        String user = userPostsAndProviderLogsIn("8 Elm Street, Springfield");
        String jobId = requests().split(":")[0];
        String provider = asUser();
        call(provider, "accept_request", "jobId=" + jobId);
        call(provider, "start_notification", "jobId=" + jobId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserJobDetailsActivity.class).putExtra("jobId", jobId);
        UserJobDetailsActivity details = Robolectric.buildActivity(UserJobDetailsActivity.class, intent).setup().get();
        waitUntil(() -> details.findViewById(R.id.btn_confirm_start).getVisibility() == View.VISIBLE);
        assertEquals("Plumbing|8 Elm Street, Springfield|Provider asks to start", text(details, R.id.tv_cat_name) + "|"
                + text(details, R.id.tv_location) + "|" + text(details, R.id.tv_status));
        details.findViewById(R.id.btn_confirm_start).performClick();
        waitUntil(() -> text(details, R.id.tv_status).equals("Started"));

        // The times are one hour (3600 seconds) apart; "--b--" closes the form.
        call(provider, "complete_notification", part("jobid", jobId) + part("fromdate", "1700000000") + part("todate", "1700003600")
                + part("provider_sign", "x") + "--b--\r\n");
        UserJobDetailsActivity completed = Robolectric.buildActivity(UserJobDetailsActivity.class, intent).setup().get();
        waitUntil(() -> completed.findViewById(R.id.ll_confirm_complete).getVisibility() == View.VISIBLE);
        // Confirming before signing is refused.
        assertEquals("Please sign to confirm the completion", toastAfter(completed, R.id.btn_confirm_complete));
        View pad = completed.findViewById(R.id.signature_pad);
        // The pad is given a 600 by 300 size so the stroke at x 20 to 80, y 40 falls inside it.
        pad.layout(0, 0, 600, 300);
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            pad.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 20 + 30 * action, 40, 0));
        }
        Robolectric.setupContentProvider(Images.class, MediaStore.AUTHORITY);
        shadowOf(completed.getContentResolver()).registerOutputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1"),
                new FileOutputStream(Images.FILE));
        completed.findViewById(R.id.btn_confirm_complete).performClick();
        waitUntil(() -> "JobCompletedRatingActivity".equals(nextScreen(completed)));
        assertEquals(jobId + ":4", jobs(user, "Completed_job"));
        RequestHistoryActivity history = Robolectric.buildActivity(RequestHistoryActivity.class).setup().get();
        RecyclerView done = history.findViewById(R.id.rvCompleted);
        waitUntil(() -> done.getAdapter() != null && done.getChildCount() == 1);
        assertEquals("Complete Job", text(done.getChildAt(0), R.id.tv_status_value));

        android.app.Activity rating = open(completed);
        rating.findViewById(R.id.btn_post_comment).performClick();
        ReviewActivity review = (ReviewActivity) open(rating);
        review.findViewById(R.id.btn_review_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_review_done).performClick();
        assertEquals("MainActivity", nextScreen(review));
    }

    @Test
    public void providerJobScreensShowTheErrorPageOfAFailingGateway() throws Exception {
        userPostsAndProviderLogsIn("8 Elm Street, Springfield");
        String jobId = requests().split(":")[0];
        // Both screens load the job on opening, so each should show the gateway's 502 in a toast
        // and stay open.
        behindFailingGateway();
        for (Class<? extends android.app.Activity> screen : java.util.List.of(ProviderJobDetailsActivity.class, JobCompletionInfoActivity.class)) {
            ShadowToast.reset();
            android.app.Activity opened = Robolectric.buildActivity(screen,
                    new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("jobId", jobId)).setup().get();
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("502") && !opened.isFinishing());
        }
    }
}
