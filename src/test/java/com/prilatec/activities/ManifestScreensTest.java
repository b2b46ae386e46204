package com.prilatec.activities;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;

import com.google.gson.Gson;
import com.prilatec.AppTest;
import com.prilatec.models.PendingData;
import com.prilatec.models.RequestsData;
import com.prilatec.stub.State;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Every screen the manifest lists opens, logged in, with the extras its starters give, without a crash. */
@Config(shadows = WorklogHistoryTest.AddressBook.class)
public class ManifestScreensTest extends AppTest {
    @Test
    public void everyScreenOpens() throws Exception {
        staffLogin("staff1", "secret123");
        logIn("2");
        // Worklog 105 is turned into the app's form and read into both models, so each extra has
        // the type its screen reads.
        String worklog = State.forApp(server.state().worklog("11", "105")).toString();
        RequestsData request = new Gson().fromJson(worklog, RequestsData.class);
        PendingData pending = new Gson().fromJson(worklog, PendingData.class);
        List<String> crashed = new ArrayList<>();
        ActivityInfo[] screens = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        for (ActivityInfo screen : screens) {
            // One intent carries every extra any starter passes; a screen ignores the extras it
            // does not read.
            Intent intent = new Intent().setClassName(screen.packageName, screen.name)
                    .putExtra("RequestData", request).putExtra("JobData", request).putExtra("status", "")
                    .putExtra("latitude", "40.0").putExtra("longitude", "-75.0").putExtra("takeApproval", "1")
                    .putExtra("mail", "staff1@example.com").putExtra("user_type", "1")
                    .putExtra("category_id", "1").putExtra("jobId", "1").putExtra("friendId", "502").putExtra("category_name", "Plumbing");
            // "RequestDatas" differs by screen: a PendingData for the offline screen, the worklog
            // id for the approval screen, a RequestsData for the rest.
            if (screen.name.endsWith("OfflineActivity")) intent.putExtra("RequestDatas", pending);
            else if (screen.name.endsWith("JobApprovalActivity")) intent.putExtra("RequestDatas", request.getWorklogid());
            else intent.putExtra("RequestDatas", request);
            try {
                Activity open = Robolectric.buildActivity(Class.forName(screen.name).asSubclass(Activity.class), intent).setup().get();
                // Waiting 300 ms lets work started on opening run, so a late crash is still caught
                // inside this try.
                long end = System.currentTimeMillis() + 300;
                waitUntil(() -> System.currentTimeMillis() > end);
                open.finish();
            } catch (Throwable e) {
                e.printStackTrace();
                crashed.add(screen.name + ": " + e);
            }
        }
        // Comparing with an empty list puts each failing screen and its error in the failure
        // message.
        assertEquals(List.of(), crashed);
    }
}
