// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox.confapp;

import us.zoom.sdk.MeetingEngine;

/** Conference UI events: onUserEvent type 0 join / 1 leave, and chat messages sent in the meeting. */
public class ConfUI {
    private static final ConfUI sInstance = new ConfUI();

    public static ConfUI getInstance() {
        return sInstance;
    }

    public void addListener(IConfUIListener listener) {
        MeetingEngine.get().addConfUIListener(listener);
    }

    public void removeListener(IConfUIListener listener) {
        MeetingEngine.get().removeConfUIListener(listener);
    }

    public interface IConfUIListener {
        boolean onUserEvent(int type, long userId, int oldValue);

        boolean onChatMessageReceived(String messageId, long srcUserId, String srcUserName, long destUserId,
                                      String destUserName, String content, long time);
    }

    public static class SimpleConfUIListener implements IConfUIListener {
        public boolean onConfStatusChanged2(int event, long data) {
            return false;
        }

        public boolean onUserStatusChanged(int event, long userId) {
            return false;
        }

        public boolean onUserEvent(int type, long userId, int oldValue) {
            return false;
        }

        public boolean onChatMessageReceived(String messageId, long srcUserId, String srcUserName, long destUserId,
                                             String destUserName, String content, long time) {
            return false;
        }
    }
}
