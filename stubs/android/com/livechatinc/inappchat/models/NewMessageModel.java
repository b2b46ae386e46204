// Stand-in for the LiveChat chat-window-android SDK (not served by Maven Central): a message that
// arrives in the chat; the stand-in receives none. Not the real SDK.
package com.livechatinc.inappchat.models;

public class NewMessageModel {
}
