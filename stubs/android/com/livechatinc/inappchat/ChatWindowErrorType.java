// Stand-in for the LiveChat chat-window-android SDK (not served by Maven Central): the error kinds
// a chat window reports; the stand-in reports none. Not the real SDK.
package com.livechatinc.inappchat;

public enum ChatWindowErrorType {
}
