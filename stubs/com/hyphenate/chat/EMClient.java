// Stand-in for the IM SDK (com.hyphenate): an in-process IM client that keeps who is logged in,
// the listeners and the conversations; the IM server's side delivers through deliverTextMessage.
package com.hyphenate.chat;

import android.os.Handler;
import android.os.Looper;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;

import java.util.concurrent.CopyOnWriteArrayList;

public class EMClient {
    private static final EMClient instance = new EMClient();
    private final EMChatManager chatManager = new EMChatManager();
    private final EMGroupManager groupManager = new EMGroupManager();
    private final CopyOnWriteArrayList<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
    private volatile String currentUser;

    public static EMClient getInstance() {
        return instance;
    }

    /**
     * Empty here, whereas the real SDK's init starts the client with the given options.
     */
    public void init(android.content.Context context, EMOptions options) {
    }

    public EMChatManager chatManager() {
        return chatManager;
    }

    public EMGroupManager groupManager() {
        return groupManager;
    }

    /**
     * Empty here, whereas the real SDK turns its debug logging on or off.
     */
    public void setDebugMode(boolean debugMode) {
    }

    public void addConnectionListener(EMConnectionListener listener) {
        connectionListeners.addIfAbsent(listener);
    }

    // The password is taken, not checked; an empty user name is refused (101, invalid user name).
    public void login(String userName, String password, EMCallBack callback) {
        if (userName == null || userName.isEmpty()) {
            callback.onError(101, "invalid user name");
            return;
        }
        currentUser = userName;
        // The callback runs at once on the caller's thread here, whereas the real SDK answers
        // asynchronously from its own thread.
        callback.onSuccess();
        post(new Runnable() {
            public void run() {
                for (EMConnectionListener l : connectionListeners) {
                    l.onConnected();
                }
            }
        });
    }

    public void logout(boolean unbindToken, EMCallBack callback) {
        currentUser = null;
        chatManager.clear();
        callback.onSuccess();
    }

    // IM server's side: a text message from `from` to the logged-in user; false when nobody is.
    public boolean deliverTextMessage(String from, String text) {
        String me = currentUser;
        if (me == null) {
            return false;
        }
        chatManager.receive(from, new EMMessage(from, me, new EMTextMessageBody(text)));
        return true;
    }

    // IM server's side: the connection is lost; 206 (logged in elsewhere), 207 (account removed)
    // and 305 (restricted) also end the session.
    public void disconnect(final int errorCode) {
        if (errorCode == 206 || errorCode == 207 || errorCode == 305) {
            currentUser = null;
        }
        post(new Runnable() {
            public void run() {
                for (EMConnectionListener l : connectionListeners) {
                    l.onDisconnected(errorCode);
                }
            }
        });
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
