/*
 * Hosts an embedded live-chat window behind a toolbar with a back button and a "Chat" title.
 * onCreate builds a chat configuration whose custom data carries the intent's "id_display" extra
 * under "WorklogInfo", then sets up, initializes and shows the chat window with this activity as
 * its listener. File pickers requested by the chat window start from here, and their results are
 * passed back to it. Chat errors appear as short toasts.
 */
package com.prilatec.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.livechatinc.inappchat.ChatWindowConfiguration;
import com.livechatinc.inappchat.ChatWindowErrorType;
import com.livechatinc.inappchat.ChatWindowView;
import com.livechatinc.inappchat.models.NewMessageModel;
import com.prilatec.R;

import java.util.HashMap;

public class ChatsdkAcitivity extends AppCompatActivity implements ChatWindowView.ChatWindowEventsListener {
    private ImageView ivBack;
    private TextView tvHeader;
    private FloatingActionButton startChatBtn;
    private ChatWindowView chatWindow;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chatsdk_acitivity);

        HashMap<String, String> customData = new HashMap<>();
        // If the intent has no "id_display" extra, getStringExtra returns null and that null is
        // stored under "WorklogInfo".
        customData.put("WorklogInfo",getIntent().getStringExtra("id_display"));

        ChatWindowConfiguration configuration = new ChatWindowConfiguration("LICENCE_NUMBER",
                "", "", "",
                customData);

        // The chat view id comes from com.prilatec.R, but the toolbar ids come from
        // com.app.workforce7.R. All three must exist in the inflated layout, or findViewById
        // returns null and the calls below throw.
        chatWindow = (ChatWindowView) findViewById(R.id.embedded_chat_window);
        tvHeader=findViewById(com.app.workforce7.R.id.toolbar_text);
        ivBack=findViewById(com.app.workforce7.R.id.iv_left);
        tvHeader.setText("Chat");

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The configuration and listener are attached before initialize, and showing the window
        // comes last.
        chatWindow.setUpWindow(configuration);
        chatWindow.setUpListener(this);
        chatWindow.initialize();
        chatWindow.showChatWindow();


    }

    @Override
    public void onChatWindowVisibilityChanged(boolean visible) {

    }

    @Override
    public boolean onError(ChatWindowErrorType errorType, int errorCode, String errorDescription) {
        // Only the description reaches the user; errorType and errorCode are ignored.
        Toast.makeText(this, errorDescription, Toast.LENGTH_SHORT).show();
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets chatWindow receive what a picker started in
        // onStartFilePickerActivity returns, with requestCode unchanged.
        chatWindow.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean handleUri(Uri uri) {
        return false;
    }

    @Override
    public void onStartFilePickerActivity(Intent intent, int requestCode) {
        this.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onNewMessage(NewMessageModel message, boolean windowVisible) {

    }
}
