// Stand-in for the IM SDK (com.hyphenate): message listeners and the conversations, one per peer.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMMessageListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private final CopyOnWriteArrayList<EMMessageListener> listeners = new CopyOnWriteArrayList<EMMessageListener>();
    private final Map<String, EMConversation> conversations = new HashMap<String, EMConversation>();

    public void addMessageListener(EMMessageListener listener) {
        listeners.addIfAbsent(listener);
    }

    // Conversations live in memory only, so there is nothing to load.
    public void loadAllConversations() {
    }

    public synchronized EMConversation getConversation(String id) {
        return conversations.get(id);
    }

    void receive(String peer, EMMessage msg) {
        synchronized (this) {
            EMConversation c = conversations.get(peer);
            if (c == null) {
                c = new EMConversation();
                conversations.put(peer, c);
            }
            c.appendMessage(msg);
        }
        final List<EMMessage> list = Collections.singletonList(msg);
        // Listeners are called on the main thread here, whereas the real SDK calls
        // onMessageReceived from a background thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                for (EMMessageListener l : listeners) {
                    l.onMessageReceived(list);
                }
            }
        });
    }

    synchronized void clear() {
        conversations.clear();
    }
}
