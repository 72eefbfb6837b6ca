/*
 * Holds one shared registry of listeners for the result of the incoming-call screen and relays
 * each answer or rejection to all of them. Listeners are kept in registration order in a plain
 * list, and onAnswered calls them in that order. Only getInstance is synchronized; the list is
 * not.
 */
package com.cmcc.android.ysx.activity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InComingCallAnsweredCallBack {
    private static InComingCallAnsweredCallBack mInComingCallAnsweredCallBack;
    private List<IInComingCallAnsweredListener> mInComingCallAnsweredListeners = new ArrayList<IInComingCallAnsweredListener>();

    public static synchronized InComingCallAnsweredCallBack getInstance() {
        if(mInComingCallAnsweredCallBack == null) {
            mInComingCallAnsweredCallBack = new InComingCallAnsweredCallBack();
        }
        return mInComingCallAnsweredCallBack;
    }


    /**
     * InComingCallActivity passes answerStatus 1 for an answer and 0 for a rejection, with the
     * meeting number as a string.
     */
    public interface IInComingCallAnsweredListener {
        void onAnswered(int answerStatus, String meetingID, String meetingNum);//当前接听
    }

    public void addInComingCallAnsweredListener(IInComingCallAnsweredListener listener) {
        mInComingCallAnsweredListeners.add(listener);
    }


    public void removeInComingCallAnsweredListener(IInComingCallAnsweredListener listener) {
        Iterator<IInComingCallAnsweredListener> it = mInComingCallAnsweredListeners.iterator();
        while(it.hasNext()) {
            IInComingCallAnsweredListener iListener = it.next();
            // Matches by identity rather than equals, and removes only the first match when a
            // listener was added twice.
            if(iListener == listener) {
                it.remove();
                break;
            }
        }
    }

    public void onAnswered(int answerStatus, String meetingID, String meetingNum) {
        for(IInComingCallAnsweredListener listener : mInComingCallAnsweredListeners) {
            listener.onAnswered(answerStatus, meetingID, meetingNum);
        }
    }

}
