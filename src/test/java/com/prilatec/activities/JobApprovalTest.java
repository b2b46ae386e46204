package com.prilatec.activities;

import static com.prilatec.activities.JobCompletionTest.assertNow;
import static com.prilatec.activities.JobCompletionTest.inUtc;
import static com.prilatec.activities.JobCompletionTest.sign;
import static com.prilatec.activities.JobCompletionTest.type;
import static com.prilatec.activities.WorklogHistoryTest.details;
import static com.prilatec.activities.WorklogHistoryTest.devicePosition;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.provider.MediaStore;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prilatec.AppTest;
import com.prilatec.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@Config(shadows = WorklogHistoryTest.AddressBook.class)
public class JobApprovalTest extends AppTest {
    @Before
    public void device() {
        // Signature images are written through the media store, so each test needs the provider
        // registered.
        Robolectric.setupContentProvider(JobCompletionTest.MediaStoreProvider.class, MediaStore.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // The position is set before login, so the screens reached afterwards see it.
        devicePosition(39.78, -89.62);
    }

    /** Staff2 completes transmission job 202 and lands on its approval, listing the day's two worklogs. */
    private JobApprovalActivity approvalScreen() {
        HistoryDetailsActivity details = details("staff2", "secret456", "202");
        details.findViewById(R.id.btn_accept).performClick();
        // The completion's answer arrives on another thread; the approval screen is started only
        // after it.
        waitUntil(() -> "JobApprovalActivity".equals(nextScreen(details)));
        JobApprovalActivity screen = (JobApprovalActivity) open(details);
        RecyclerView list = screen.findViewById(R.id.rvRecyclerView);
        waitUntil(() -> list.getAdapter() != null);
        // A RecyclerView creates no rows until it is measured and laid out; 1000 by 2000 is room
        // for both rows.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // One row per worklog of the day: 202 of uid 13 and 301 of uid 14.
        assertEquals(2, list.getChildCount());
        return screen;
    }

    private JsonObject worklog(String uid, String id) {
        return server.state().worklog(uid, id);
    }

    @Test
    public void approvesTheDaysWorklogsWithTwoSignatures() {
        JobApprovalActivity screen = approvalScreen();
        type(screen, R.id.tvSigngedBy, "Pat Client");
        sign(screen.findViewById(R.id.signature_pad));
        type(screen, R.id.tvCheckedBY, "Lee Checker");
        sign(screen.findViewById(R.id.checkedBySignature_pad));
        screen.findViewById(R.id.btn_job_approval1).performClick();
        waitUntil(() -> worklog("14", "301").has("_approved"));
        for (JsonObject w : new JsonObject[] {worklog("13", "202"), worklog("14", "301")}) {
            // Joined into one string, so a failure shows all four fields at once.
            assertEquals("1 sign Pat Client Lee Checker", String.join(" ", w.get("_approved").getAsString(),
                    w.get("_submitted_for_approval_option").getAsString(), w.get("_signed_off_by").getAsString(), w.get("_checkedby_name").getAsString()));
            assertTrue(server.state().files().containsKey(w.get("_field_signature").getAsString()));
            assertTrue(server.state().files().containsKey(w.get("_checkedby_sign").getAsString()));
        }
        // The approved times of worklog 301 as its row in the list shows them.
        assertEquals("2024-05-13 08:30:00 2024-05-13 15:30:00", worklog("14", "301").get("_approved_start").getAsString() + " "
                + worklog("14", "301").get("_approved_end").getAsString());
        waitUntil(() -> screen.jobSuccessDialog != null);
        screen.jobSuccessDialog.findViewById(R.id.btn_rate).performClick();
        assertEquals("RequestHistoryActivity", nextScreen(screen));
    }

    @Test
    public void approvesTheDaysWorklogsByTheBackOfficeRoute() {
        JobApprovalActivity screen = approvalScreen();
        // The first press without a signature opens the option sheet; the second press submits the
        // chosen route.
        screen.findViewById(R.id.btn_job_approval1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tvOffice).performClick();
        screen.findViewById(R.id.btn_job_approval1).performClick();
        waitUntil(() -> worklog("13", "202").has("_approved"));
        assertEquals("backoffice", worklog("14", "301").get("_submitted_for_approval_option").getAsString());
        waitUntil(() -> screen.jobSuccessDialog != null);
        screen.jobSuccessDialog.findViewById(R.id.tv_skip).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusesASignatureWithoutSignerAndAnEndBeforeTheStart() {
        JobApprovalActivity screen = approvalScreen();
        sign(screen.findViewById(R.id.signature_pad));
        screen.findViewById(R.id.btn_job_approval1).performClick();
        // A signature alone is refused while the signer's name is empty.
        assertEquals("Please enter signed by", ShadowToast.getTextOfLatestToast());
        RecyclerView list = screen.findViewById(R.id.rvRecyclerView);
        list.getChildAt(1).findViewById(R.id.tvEndTime).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // 07:45 lies before the row's start, so the end precedes the start.
        picker.updateTime(7, 45);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        // Only the time changes; the row's date is kept.
        assertEquals("2024-05-13 07:45:00", ((TextView) list.getChildAt(1).findViewById(R.id.tvEndTime)).getText().toString());
        type(screen, R.id.tvSigngedBy, "Pat Client");
        screen.findViewById(R.id.btn_job_approval1).performClick();
        assertEquals("Time is not correct", ShadowToast.getTextOfLatestToast());
        assertTrue(!worklog("13", "202").has("_approved"));
    }

    @Test
    public void approvesWithASignatureWithoutStoragePermission() {
        // Overrides the grant made in the setup; the signature must still be uploaded.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        JobApprovalActivity screen = approvalScreen();
        type(screen, R.id.tvSigngedBy, "Pat Client");
        sign(screen.findViewById(R.id.signature_pad));
        screen.findViewById(R.id.btn_job_approval1).performClick();
        waitUntil(() -> worklog("14", "301").has("_approved"));
        assertTrue(server.state().files().containsKey(worklog("14", "301").get("_field_signature").getAsString()));
    }

    @Test
    public void sendsTheTrueInstantOfASignatureApprovalFromAnotherZone() {
        // The finish time must be the epoch milliseconds of the moment itself, whatever the
        // device's zone.
        inUtc(() -> {
            JobApprovalActivity screen = approvalScreen();
            type(screen, R.id.tvSigngedBy, "Pat Client");
            sign(screen.findViewById(R.id.signature_pad));
            screen.findViewById(R.id.btn_job_approval1).performClick();
            waitUntil(() -> worklog("14", "301").has("_approved"));
            assertNow(worklog("14", "301").get("_log_finish_time").getAsString());
        });
    }

    @Test
    public void sendsTheTrueInstantOfARouteApprovalFromAnotherZone() {
        inUtc(() -> {
            JobApprovalActivity screen = approvalScreen();
            screen.findViewById(R.id.btn_job_approval1).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tvOffice).performClick();
            screen.findViewById(R.id.btn_job_approval1).performClick();
            waitUntil(() -> worklog("14", "301").has("_approved"));
            assertNow(worklog("14", "301").get("_log_finish_time").getAsString());
        });
    }
}
