// Stand-in (placeholder) for the LiveChat chat-window-android library, which no registry serves: only what ChatsdkAcitivity calls.
package com.livechatinc.inappchat;

import java.util.HashMap;

public class ChatWindowConfiguration {
    public ChatWindowConfiguration(String licence, String group, String name, String email, HashMap<String, String> customData) {
    }
}
