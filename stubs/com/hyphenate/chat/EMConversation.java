// Stand-in for the IM SDK (com.hyphenate): the messages exchanged with one peer.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    private final List<EMMessage> messages = new ArrayList<EMMessage>();

    synchronized void appendMessage(EMMessage msg) {
        messages.add(msg);
    }

    /**
     * Only the message's flag changes here, whereas the real SDK also lowers the conversation's
     * unread count.
     */
    public synchronized void markMessageAsRead(String msgId) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(msgId)) m.unread = false;
        }
    }
}
