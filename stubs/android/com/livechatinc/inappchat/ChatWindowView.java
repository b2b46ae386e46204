// Stand-in (placeholder) for the LiveChat chat-window-android library, which no registry serves: only what ChatsdkAcitivity calls.
package com.livechatinc.inappchat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.livechatinc.inappchat.models.NewMessageModel;

public class ChatWindowView extends FrameLayout {
    public interface ChatWindowEventsListener {
        void onChatWindowVisibilityChanged(boolean visible);

        void onNewMessage(NewMessageModel message, boolean windowVisible);

        void onStartFilePickerActivity(Intent intent, int requestCode);

        boolean onError(ChatWindowErrorType errorType, int errorCode, String errorDescription);

        boolean handleUri(Uri uri);
    }

    public ChatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUpWindow(ChatWindowConfiguration configuration) {
    }

    public void setUpListener(ChatWindowEventsListener listener) {
    }

    public void initialize() {
    }

    public void showChatWindow() {
    }

    public void onActivityResult_2(int requestCode, int resultCode, Intent data) {
    }
}
