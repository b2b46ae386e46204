package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.AppTest;
import com.prilatec.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class UserSideTest extends AppTest {

    /** The main screen of the logged-in marketplace user, with its categories loaded. */
    private MainActivity userMain() throws Exception {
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
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 2000);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            names.append(((TextView) rows.getChildAt(i).findViewById(R.id.tv_name)).getText()).append(' ');
        }
        return names.toString().trim();
    }

    @Test
    public void userSearchesTheCategoriesAndOpensOneToPostAJob() throws Exception {
        MainActivity main = userMain();
        assertEquals("Plumbing Electrical Cleaning Painting", shown(main));

        EditText search = main.findViewById(R.id.et_search);
        search.setText("in");
        assertEquals("Plumbing Cleaning Painting", shown(main));
        search.setText("gardening");
        assertEquals("", shown(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_noCategory).getVisibility());
        search.setText("ELEC");
        assertEquals("Electrical", shown(main));
        assertEquals(View.GONE, main.findViewById(R.id.tv_noCategory).getVisibility());

        categories(main).getChildAt(0).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(PostJobActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("category_id"));
        assertEquals("Electrical", next.getStringExtra("category_name"));
    }
}
