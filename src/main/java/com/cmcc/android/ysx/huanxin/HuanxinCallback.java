/*
 * Keeps one shared registry of IHuanxinImListener objects and passes each incoming message on to
 * all of them. Callers get the shared instance from getInstance, then register and later
 * unregister listeners. Whoever receives a meeting invitation or a device list calls the matching
 * onHuanxinIm overload, which calls the same overload on every registered listener in registration
 * order.
 */
package com.cmcc.android.ysx.huanxin;

import android.util.Log;

import com.cmcc.android.ysx.entry.InviteMeeting;
import com.cmcc.android.ysx.entry.SipDeviceInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 环信即时通信消息收发的回调，当有消息时，
 * 通知所有注册监听器进行事件分发
 *
 */
public class HuanxinCallback {
    private static HuanxinCallback mHuanxinCallback;

    //监听器列表
    private List<IHuanxinImListener> mHuanxinListeners = new ArrayList<>();

    /**
     * Creates the single instance lazily, and the method is synchronized so concurrent first calls
     * cannot build two registries.
     */
    public synchronized static HuanxinCallback getInstance() {
        if (mHuanxinCallback == null) {
            mHuanxinCallback = new HuanxinCallback();
        }
        return mHuanxinCallback;
    }

    //添加监听器，注册事件
    public void addHuanxinImListener(IHuanxinImListener listener) {
        Log.d("", "huanxin :addHuanxinImListener()");
        // Duplicates are kept, so a listener added twice is notified twice.
        mHuanxinListeners.add(listener);
    }

    //删除监听器，取消事件
    public void removeHuanxinImListener(IHuanxinImListener listener) {
        Iterator<IHuanxinImListener> iterator = mHuanxinListeners.iterator();
        while (iterator.hasNext()) {
            IHuanxinImListener iListener = iterator.next();
            // Matches by identity, not equals, and stops at the first hit, so one call removes
            // only one of several duplicate registrations.
            if (iListener == listener) {
                iterator.remove();
                break;
            }
        }
    }

    //将会议消息分发给所有监听器
    public void onHuanxinIm(InviteMeeting inviteMeeting) {
        Iterator<IHuanxinImListener> iterator = mHuanxinListeners.iterator();
        while (iterator.hasNext()) {
            IHuanxinImListener listener = iterator.next();
            listener.onHuanxinIm(inviteMeeting);
        }
    }

    //将设备列表消息分发给所有监听器
    public void onHuanxinIm(List<SipDeviceInfo> dialList) {
        Iterator<IHuanxinImListener> iterator = mHuanxinListeners.iterator();
        while (iterator.hasNext()) {
            IHuanxinImListener listener = iterator.next();
            listener.onHuanxinIm(dialList);
        }
    }

}
