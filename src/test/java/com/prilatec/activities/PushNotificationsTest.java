package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.provider.FirebaseInitProvider;
import com.google.gson.JsonObject;
import com.prilatec.AppTest;
import com.prilatec.R;
import com.zaldelio.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class PushNotificationsTest extends AppTest {
    /**
     * JUnit makes a new test instance per test, so each test gets its own service.
     */
    private final MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

    private void push(String type, String contractId, String message) {
        RemoteMessage.Builder m = new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("push_type", type).addData("message_to_display", message);
        // contract_id is optional. Without it the notification id is 0, as the expected table
        // shows.
        if (contractId != null) m.addData("contract_id", contractId);
        service.onMessageReceived(m.build());
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void eachPushTypeShowsItsNotificationOpeningTheMainScreen() {
        Activity main = mainScreen("staff1", "secret123");
        waitUntil(() -> ((RecyclerView) main.findViewById(R.id.rv_requests)).getAdapter() != null);
        // With every worklog Accepted, no open request is left. The refresh after a type 1 push
        // therefore ends with the empty-list label shown.
        for (JsonObject w : server.state().worklogs()) w.addProperty("worklog_status_name", "Accepted");
        push("1", "7", "A new job request");
        waitUntil(() -> main.findViewById(R.id.tv_noRequests).getVisibility() == View.VISIBLE);
        push("2", "8", "Your job starts soon");
        push("3", null, "Message from the office");
        assertEquals(3, shadowOf(notifications()).size());
        String[][] expected = {{"7", "newOfferNotifications", "A new job request"},
                {"8", "contractReminderNotifications", "Your job starts soon"},
                {"0", "adminNotifications", "Message from the office"}};
        for (String[] e : expected) {
            // Notifications are posted under their contract id parsed as an int.
            Notification n = shadowOf(notifications()).getNotification(Integer.parseInt(e[0]));
            assertEquals("com.orvitas.salsa." + e[1], n.getChannelId());
            assertEquals(e[2], shadowOf(n).getContentText().toString());
            assertEquals("Workforce", shadowOf(n).getContentTitle().toString());
            assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void aNonNumericContractIdShowsNothing() {
        // The parse failure leaves onMessageReceived before anything is posted.
        assertThrows(NumberFormatException.class, () -> push("1", "C-17", "A new job request"));
        assertEquals(0, shadowOf(notifications()).size());
    }

    @Test
    public void aNewTokenReachesTheServerAfterLogin() {
        // Android creates the manifest's providers (here FirebaseInitProvider) as the process starts.
        Robolectric.setupContentProvider(FirebaseInitProvider.class, "com.app.workforce7.firebaseinitprovider");
        // The token arrives before anyone is logged in. It reaches the user's record only after
        // login, hence the wait.
        service.onNewToken("device-token-1");
        mainScreen("staff1", "secret123");
        JsonObject user = server.state().userByUid("11").profile();
        waitUntil(() -> user.has("fcm_token"));
        assertEquals("device-token-1", user.get("fcm_token").getAsString());
    }
}
