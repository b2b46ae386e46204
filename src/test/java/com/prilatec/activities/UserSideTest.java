package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.AppTest;
import com.prilatec.R;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserSideTest extends AppTest {

    /** The main screen of the logged-in marketplace user, with its categories loaded. */
    private MainActivity userMain() throws Exception {
        // Logs in as "1", unlike the provider tests' "2".
        logIn("1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> categories(main).getAdapter() != null);
        return main;
    }

    private static RecyclerView categories(Activity main) {
        return main.findViewById(R.id.rv_category);
    }

    /** The category names the list shows. */
    private static String shown(Activity main) {
        RecyclerView rows = categories(main);
        // RecyclerView creates child rows only in layout. Without measure and layout,
        // getChildCount is 0. A 1000 by 2000 box fits all four categories.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        // Trims the trailing space; an empty list gives "".
        return names.toString().trim();
    }

    @Test
    public void userSearchesTheCategoriesAndOpensOneToPostAJob() throws Exception {
        MainActivity main = userMain();
        assertEquals("Plumbing Electrical Cleaning Painting", shown(main));

        EditText search = main.findViewById(R.id.et_search);
        search.setText("in");
        // The filter matches substrings: Plumbing, Cleaning and Painting contain "in", Electrical
        // does not.
        assertEquals("Plumbing Cleaning Painting", shown(main));
        search.setText("gardening");
        assertEquals("", shown(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_noCategory).getVisibility());
        search.setText("ELEC");
        // Matching ignores case, so "ELEC" finds Electrical and the empty label is hidden again.
        assertEquals("Electrical", shown(main));
        assertEquals(View.GONE, main.findViewById(R.id.tv_noCategory).getVisibility());

        categories(main).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostJobActivity.class.getName(), next.getComponent().getClassName());
        // The extras carry the category's own id, "2", not its position 0 in the filtered list.
        assertEquals("2", next.getStringExtra("category_id"));
        assertEquals("Electrical", next.getStringExtra("category_name"));
    }

    private static void pickDate(Activity screen, int view, int daysAhead) {
        // Relative to today, so the start is always tomorrow and the end the day after.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, daysAhead);
        screen.findViewById(view).performClick();
        // Lets the click show the date dialog before it is fetched.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar.MONTH and updateDate both count months from 0, so the value passes through
        // unchanged.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pickTime(Activity screen, int view, int hour) {
        screen.findViewById(view).performClick();
        Dialog popup = ShadowDialog.getLatestDialog();
        ((TimePicker) popup.findViewById(R.id.timePicker)).setHour(hour);
        ((TimePicker) popup.findViewById(R.id.timePicker)).setMinute(0);
        popup.findViewById(R.id.btn_time_done).performClick();
    }

    /** Opens the job form of the Plumbing category and fills it for the user's own job at the address. */
    private static PostJobActivity jobForm(String address) {
        Intent category = new Intent().putExtra("category_id", "1").putExtra("category_name", "Plumbing");
        // Started with the extras a category tap sends, under the app's package name.
        PostJobActivity form = Robolectric.buildActivity(PostJobActivity.class,
                category.setClassName("com.app.workforce7", PostJobActivity.class.getName())).setup().get();
        ((EditText) form.findViewById(R.id.et_provider_needed)).setText("2");
        ((EditText) form.findViewById(R.id.et_structure_number)).setText("S-14");
        form.findViewById(R.id.tv_user_type).performClick();
        // The user-type tap opens a chooser, and the individual option is picked from it.
        form.getTvIndividual().performClick();
        ((EditText) form.findViewById(R.id.et_address)).setText(address);
        ((EditText) form.findViewById(R.id.et_city)).setText("Springfield");
        ((EditText) form.findViewById(R.id.et_state)).setText("IL");
        pickDate(form, R.id.iv_date, 1);
        pickDate(form, R.id.iv_enddate, 2);
        pickTime(form, R.id.tv_start_time, 9);
        pickTime(form, R.id.tv_end_time, 17);
        return form;
    }

    private static String toastAfterSubmit(Activity form) {
        // Cleared so the wait below ends only on this submit's toast.
        ShadowToast.reset();
        form.findViewById(R.id.btn_private_submit).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void userPostsAJobAndTheFormRefusesAMissingAddress() throws Exception {
        logIn("1");
        // An empty address is refused before anything is sent.
        assertEquals("Please select address", toastAfterSubmit(jobForm("")));

        PostJobActivity form = jobForm("12 Elm Street");
        assertEquals("Plumbing", ((TextView) form.findViewById(R.id.toolbar_text)).getText().toString());
        assertEquals("Job posted successfully", toastAfterSubmit(form));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_block_ok).performClick();
        assertEquals("MainActivity", nextScreen(form));
    }

    @Test
    public void userSeesTheirPostsFromTheMainScreen() throws Exception {
        MainActivity main = userMain();
        toastAfterSubmit(jobForm("12 Elm Street"));
        toastAfterSubmit(jobForm("3 Oak Lane"));

        main.findViewById(R.id.btn_my_post).performClick();
        Activity posts = open(main);
        RecyclerView rows = posts.findViewById(R.id.rv_my_post);
        // Posts are fetched asynchronously. Two rows means both jobs posted above arrived.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        // The second post shows in the second row, in posting order.
        assertEquals("3 Oak Lane", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_userlocation)).getText().toString());
        assertEquals("Plumbing", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void theJobFormShowsTheErrorPageOfAFailingGateway() throws Exception {
        logIn("1");
        PostJobActivity form = jobForm("12 Elm Street");
        // Set after the form is filled, so only the submit meets the failing gateway.
        behindFailingGateway();
        String toast = toastAfterSubmit(form);
        // The toast carries the gateway's 502 status, and the form stays open for another try.
        assertTrue(toast, toast.contains("502") && !form.isFinishing());
    }
}
