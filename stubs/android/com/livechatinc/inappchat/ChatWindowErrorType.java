// Stand-in (placeholder) for the LiveChat chat-window-android library, which no registry serves: only what ChatsdkAcitivity calls.
package com.livechatinc.inappchat;

public enum ChatWindowErrorType {
}
