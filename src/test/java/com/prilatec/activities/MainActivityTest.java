package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonObject;
import com.prilatec.AppTest;
import com.prilatec.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {
    /**
     * Kept as a field so tests can pause and resume the main screen to make it reload.
     */
    private ActivityController<MainActivity> main;

    /** Logs staff1 in and opens the main screen the way the login flow does. */
    private MainActivity loginAsStaff() {
        Activity login = staffLogin("staff1", "secret123");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Activity permission = open(login);
        permission.findViewById(R.id.btnAllowAccess).performClick();
        // Built from the intent the permission screen started, so the main screen gets the same
        // extras as in the real flow.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(permission).getNextStartedActivity()).setup();
        // The list is filled only after the server answers; an adapter means the first load has
        // finished.
        waitUntil(() -> rows().getAdapter() != null);
        return main.get();
    }

    private RecyclerView rows() {
        return main.get().findViewById(R.id.rv_requests);
    }

    private String titles() {
        StringBuilder s = new StringBuilder();
        // A RecyclerView creates no child views until it is measured and laid out; the 10000-pixel
        // height lets every row be created, so the child count covers the whole list.
        rows().measure(0, 0);
        rows().layout(0, 0, 1080, 10000);
        for (int i = 0; i < rows().getChildCount(); i++) {
            // Each title ends with ';', so an empty list gives "" and three rows give "A;B;C;".
            s.append(((TextView) rows().getChildAt(i).findViewById(R.id.tv_name)).getText()).append(';');
        }
        return s.toString();
    }

    private View row(String title) {
        // Called only for its layout pass, so the rows exist before they are searched.
        titles();
        for (int i = 0; i < rows().getChildCount(); i++) {
            View row = rows().getChildAt(i);
            if (((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals(title)) return row;
        }
        throw new AssertionError("no row " + title);
    }

    private JsonObject worklog(String id) {
        // Worklogs are read from the stub server's state under user "11", the id the login stores.
        return server.state().worklog("11", id);
    }

    private void answer(String title, int button, String reason) {
        row(title).findViewById(button).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A reason is typed only when one is given, as on the reject path.
        if (reason != null) ((EditText) dialog.findViewById(R.id.etText)).setText(reason);
        dialog.findViewById(R.id.btn_accept_yes).performClick();
    }

    private static String textOf(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        // Joins the text of every TextView in the tree depth-first; views that are neither text
        // nor groups add nothing.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s.append(textOf(((ViewGroup) v).getChildAt(i)));
        return s.toString();
    }

    @Test
    public void staffSeesTheirPendingRequests() {
        loginAsStaff();
        // Rows keep the order the server lists them in.
        assertEquals("Replace light fittings;Deliver spare parts;Install network cabinet;", titles());
        assertEquals(View.GONE, main.get().findViewById(R.id.tv_noRequests).getVisibility());
    }

    @Test
    public void acceptsAndRejectsFromTheList() {
        loginAsStaff();
        answer("Replace light fittings", R.id.btn_accept_my_reuests, null);
        // The accepted request leaves the list once the asynchronous refresh is done.
        waitUntil(() -> "Deliver spare parts;Install network cabinet;".equals(titles()));
        assertEquals("Accepted", worklog("101").get("worklog_status_name").getAsString());

        answer("Install network cabinet", R.id.btn_cancel_my_reuests, "Van is in the workshop");
        waitUntil(() -> "Deliver spare parts;".equals(titles()));
        assertEquals("Van is in the workshop", worklog("103").get("cancellation_reason").getAsString());
    }

    @Test
    public void detailsAcceptTrackAndChat() {
        loginAsStaff();
        row("Deliver spare parts").findViewById(R.id.tvCopy).performClick();
        Activity chat = open(main.get());
        assertTrue(textOf(chat.findViewById(R.id.embedded_chat_window)).contains("WorklogInfo: WO-9002"));

        row("Deliver spare parts").findViewById(R.id.btn_request_my_reuests).performClick();
        ProviderJobDetailsActivity details = (ProviderJobDetailsActivity) open(main.get());
        assertEquals("Deliver spare parts", ((TextView) details.findViewById(R.id.tv_name)).getText().toString());
        details.findViewById(R.id.tvTrack).performClick();
        Activity track = open(details);
        assertEquals("4 Depot Road, Springfield", ((TextView) track.findViewById(R.id.tv_pickup)).getText().toString());
        assertEquals("90 Plant Avenue, Springfield", ((TextView) track.findViewById(R.id.tv_dropoff)).getText().toString());

        details.findViewById(R.id.btn_accept).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_accept_yes).performClick();
        waitUntil(details::isFinishing);
        assertEquals("Accepted", worklog("102").get("worklog_status_name").getAsString());
        // Pausing and resuming makes the main screen reload the list, so the request accepted on
        // the details screen drops out.
        main.pause().resume();
        waitUntil(() -> "Replace light fittings;Install network cabinet;".equals(titles()));
    }

    @Test
    public void logoutClearsTheUserAndReturnsToTheStart() {
        loginAsStaff().findViewById(R.id.iv_logout).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("", preferences().getUserId());
        assertEquals("SplashActivity", nextScreen(main.get()));
    }

    @Test
    public void jobRequestBroadcastRefreshesTheList() {
        loginAsStaff();
        // All three are marked accepted on the server first, so the reload the broadcast triggers
        // finds nothing and shows the empty-list label.
        for (String id : new String[] {"101", "102", "103"}) worklog(id).addProperty("worklog_status_name", "Accepted");
        LocalBroadcastManager.getInstance(main.get()).sendBroadcast(new Intent("JobRequest"));
        waitUntil(() -> main.get().findViewById(R.id.tv_noRequests).getVisibility() == View.VISIBLE);
        assertEquals("", titles());
    }

    @Test
    public void refusesEmptyReasonAndAnsweredRequestAndRenewsAnExpiredToken() {
        loginAsStaff();
        // A reason of only spaces counts as empty.
        answer("Replace light fittings", R.id.btn_cancel_my_reuests, "  ");
        assertEquals("Enter Reason", ShadowToast.getTextOfLatestToast());
        // The refusal leaves the dialog open and the worklog still at "0".
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("0", worklog("101").get("accepted").getAsString());

        // The request is marked answered on the server behind the app's back, so the app's accept
        // is refused.
        worklog("102").addProperty("accepted", "-1");
        worklog("102").addProperty("worklog_status_name", "Rejected");
        answer("Deliver spare parts", R.id.btn_accept_my_reuests, null);
        waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("This job request has already been answered"));

        // After the tokens expire the accept still has to go through, so the app must renew its
        // token and retry.
        server.state().expireAccessTokens();
        answer("Install network cabinet", R.id.btn_accept_my_reuests, null);
        waitUntil(() -> "Accepted".equals(worklog("103").get("worklog_status_name").getAsString()));
    }
}
