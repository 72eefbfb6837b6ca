/*
 * Lazily created singleton that starts the meeting SDK with a key, secret and domain read from
 * string resources. The SDK's initialisation result codes are forwarded unchanged to a
 * ZoomSDKInitializeListener, which adapts the ZmSDK listener type to that one.
 */
package com.cmcc.android.ysx.util;

import android.content.Context;

import com.android.zhumu.ZmSDK;
import com.android.zhumu.ZmSDKInitializeListener;
import com.cmcc.android.ysx.R;

import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * Initialises the meeting SDK with the key, secret and domain the app ships in its resources.
 */
public class ZhuMuSDK {

    private static ZhuMuSDK sInstance;

    public static synchronized ZhuMuSDK getInstance() {
        if (sInstance == null) {
            sInstance = new ZhuMuSDK();
        }
        return sInstance;
    }

    public void init(Context context, final ZoomSDKInitializeListener listener) {
        // The three resource strings are read from the given context each time init is called.
        ZmSDK.getInstance().initSDK(context, context.getString(R.string.zm_sdk_key),
                context.getString(R.string.zm_sdk_secret), context.getString(R.string.zm_sdk_domain),
                new ZmSDKInitializeListener() {
                    @Override
                    public void onZmSDKInitializeResult(int errorCode, int internalErrorCode) {
                        // Both codes pass through untouched; listener must be non-null by the time
                        // the SDK reports.
                        listener.onZoomSDKInitializeResult(errorCode, internalErrorCode);
                    }
                });
    }
}
