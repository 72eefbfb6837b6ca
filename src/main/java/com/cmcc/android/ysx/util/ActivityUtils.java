/*
 * Keeps a weak reference to the activity resumed most recently. The reference is updated from
 * lifecycle callbacks registered on the Application, so other code can reach the foreground
 * activity without keeping it alive.
 */
package com.cmcc.android.ysx.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Tracks the most recently resumed activity; init must be called once from the Application.
 */
public class ActivityUtils {

    /**
     * Weak so a finished activity can still be garbage-collected; get() may therefore return null
     * even while the reference is set.
     */
    private static WeakReference<Activity> sCurrentActivity;

    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                sCurrentActivity = new WeakReference<Activity>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Clears only when the destroyed activity is still the remembered one: if B
                // resumed after A, A's destruction leaves B in place.
                if (getCurrentActivity() == activity) {
                    sCurrentActivity = null;
                }
            }
        });
    }

    /**
     * Null before any resume, after the remembered activity is destroyed, or once it has been
     * collected.
     */
    public static Activity getCurrentActivity() {
        return sCurrentActivity == null ? null : sCurrentActivity.get();
    }
}
