// Stand-in for the meeting SDK's UI layer (com.zipow.videobox): only the members this app calls, over us.zoom.sdk.MeetingEngine.
package com.zipow.videobox;

import android.app.Application;
import android.content.Context;

/** Wraps the application context given to ZoomSDK.initialize. */
public class VideoBoxApplication extends Application {
    private static VideoBoxApplication sInstance;

    public static VideoBoxApplication getInstance() {
        return sInstance;
    }

    public static void attach(Context context) {
        if (sInstance == null) {
            sInstance = new VideoBoxApplication();
            sInstance.attachBaseContext(context);
        }
    }
}
