// Stand-in for the LiveChat chat-window-android SDK (not served by Maven Central): instead of the
// web chat window, a plain text that names the chat and its custom variables. Not the real SDK.
package com.livechatinc.inappchat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.livechatinc.inappchat.models.NewMessageModel;

import java.util.Map;

public class ChatWindowView extends FrameLayout {
    private final TextView text;
    private ChatWindowConfiguration configuration;
    private ChatWindowEventsListener listener;

    public ChatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        text = new TextView(context);
        text.setPadding(32, 32, 32, 32);
        addView(text);
        setVisibility(View.GONE);
    }

    public void setUpWindow(ChatWindowConfiguration configuration) {
        this.configuration = configuration;
    }

    public void setUpListener(ChatWindowEventsListener listener) {
        this.listener = listener;
    }

    public void initialize() {
        StringBuilder s = new StringBuilder("Live chat with support");
        for (Map.Entry<String, String> e : configuration.customParams.entrySet()) {
            s.append('\n').append(e.getKey()).append(": ").append(e.getValue());
        }
        text.setText(s);
    }

    public void showChatWindow() {
        setVisibility(View.VISIBLE);
        listener.onChatWindowVisibilityChanged(true);
    }

    /**
     * Empty here; the SDK takes a picked upload file from it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public interface ChatWindowEventsListener {
        void onChatWindowVisibilityChanged(boolean visible);

        void onNewMessage(NewMessageModel message, boolean windowVisible);

        void onStartFilePickerActivity(Intent intent, int requestCode);

        boolean onError(ChatWindowErrorType errorType, int errorCode, String errorDescription);

        boolean handleUri(Uri uri);
    }
}
