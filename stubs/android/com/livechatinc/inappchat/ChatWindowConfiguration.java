// Stand-in for the LiveChat chat-window-android SDK (not served by Maven Central): the window's
// settings, of which only the custom variables are shown. Not the real SDK.
package com.livechatinc.inappchat;

import java.util.HashMap;

public class ChatWindowConfiguration {
    final HashMap<String, String> customParams;

    /**
     * Drops all but the custom variables.
     */
    public ChatWindowConfiguration(String licenceNumber, String groupId, String visitorName, String visitorEmail,
                                   HashMap<String, String> customParams) {
        this.customParams = customParams;
    }
}
