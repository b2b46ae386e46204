package com.prilatec.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prilatec.AppTest;
import com.prilatec.R;
import com.prilatec.stub.ChatServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Chat, inbox and favourites between the seeded user 501 and provider 502.
 */
public class MessagesTest extends AppTest {
    private static final String SEEDED = "Hello Uma, I can come for the plumbing job on Monday.";

    /** What a list shows, a row a line: the given views of each row, an image as [image]. */
    private static String shown(Activity screen, int list, int... views) {
        RecyclerView rows = screen.findViewById(list);
        // A fixed measure and a 1000 by 4000 layout make the list create its row views. Without
        // them getChildCount stays 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            for (int id : views) {
                View v = rows.getChildAt(i).findViewById(id);
                // A view that is not visible reads "[image]". Views in a row are joined by " / "
                // and rows end in "\n", e.g. "Pat Provider / Hello…\n".
                out.append(v.getVisibility() == View.VISIBLE ? ((TextView) v).getText() : "[image]").append(id == views[views.length - 1] ? "\n" : " / ");
            }
        }
        return out.toString();
    }

    /** The main screen of the logged-in user or provider, its entry clicked: the screen it opens. */
    private static Activity fromMain(int entry) {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(entry).performClick();
        return open(main);
    }

    /** Opens the inbox from the main screen, waits for its only row, then opens that chat. */
    private static ChatActivity chat(String row) {
        Activity inbox = fromMain(R.id.btn_messages);
        // Waits until the inbox holds exactly this one row, so row 0 is that chat.
        waitUntil(() -> shown(inbox, R.id.rv_messages, R.id.tv_name, R.id.tv_msg).equals(row + "\n"));
        ((RecyclerView) inbox.findViewById(R.id.rv_messages)).getChildAt(0).performClick();
        return (ChatActivity) open(inbox);
    }

    private static void waitForChat(ChatActivity chat, String messages) {
        waitUntil(() -> shown(chat, R.id.rv_friend_chat, R.id.tv_chat_msg).equals(messages));
    }

    private static void send(ChatActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.et_messsage)).setText(text);
        chat.findViewById(R.id.iv_reply).performClick();
    }

    @Test
    public void userAndProviderExchangeATextAndAnImage() throws Exception {
        logIn("1");
        ChatActivity user = chat("Pat Provider / " + SEEDED);
        waitForChat(user, SEEDED + "\n");
        user.findViewById(R.id.iv_plus).performClick();
        // Item 0 answers with a bitmap under the "data" extra, and it is sent as an image message.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888)));
        waitForChat(user, SEEDED + "\n[image]\n");
        send(user, "See you on Monday");
        waitForChat(user, SEEDED + "\n[image]\nSee you on Monday\n");

        // Switches the session to the provider. The provider's inbox row shows the last text sent,
        // not the image.
        logIn("2");
        ChatActivity provider = chat("Uma User / See you on Monday");
        waitForChat(provider, SEEDED + "\n[image]\nSee you on Monday\n");
        send(provider, "Thanks");
        // The provider's reply reaches the user's chat, which is already open, without being
        // reopened.
        waitForChat(user, SEEDED + "\n[image]\nSee you on Monday\nThanks\n");
    }

    @Test
    public void anEmptyTextIsNotSent() throws Exception {
        logIn("1");
        ChatActivity user = chat("Pat Provider / " + SEEDED);
        waitForChat(user, SEEDED + "\n");
        // Whitespace alone counts as empty, is refused with a toast and is not stored.
        send(user, "   ");
        assertEquals("Please enter message", ShadowToast.getTextOfLatestToast());
        send(user, "Hi");
        waitForChat(user, SEEDED + "\nHi\n");
        // Only the seeded message and "Hi" are stored for the pair.
        assertEquals(2, server.chat().chat(ChatServer.pair("501", "502")).size());
    }

    @Test
    public void userTogglesAFavourite() throws Exception {
        logIn("1");
        Activity favourites = fromMain(R.id.btn_favourites);
        RecyclerView rows = favourites.findViewById(R.id.rv_favourites);
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 4000);
        ImageView heart = rows.getChildAt(0).findViewById(R.id.iv_fav);
        // The first row starts as a favourite, so the first click unselects it and the second
        // selects it again.
        heart.performClick();
        assertEquals(R.mipmap.heart_unselected, shadowOf(heart.getDrawable()).getCreatedFromResId());
        heart.performClick();
        assertEquals(R.mipmap.heart, shadowOf(heart.getDrawable()).getCreatedFromResId());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes files as a device does
    public void aPickedFileThatIsNoPictureIsNotSent() throws Exception {
        logIn("1");
        ChatActivity user = chat("Pat Provider / " + SEEDED);
        waitForChat(user, SEEDED + "\n");
        File notes = File.createTempFile("notes", ".jpg");
        // The bytes do not decode as a picture, so the picked file is refused before any send.
        Files.write(notes.toPath(), "not a picture".getBytes());
        user.findViewById(R.id.iv_plus).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowToast.reset();
        shadowOf(user).receiveResult(shadowOf(user).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));
        assertEquals("This file cannot be sent as a picture", ShadowToast.getTextOfLatestToast());
        // Only the seeded message remains.
        assertEquals(1, server.chat().chat(ChatServer.pair("501", "502")).size());
    }
}
