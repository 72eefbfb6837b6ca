/*
 * Base AsyncTask that runs a subclass's doInBackgroundSafely inside a catch-all, so a thrown
 * exception is logged and the result handed on is null.
 */
package com.cmcc.android.ysx.util.logutil.async;

import android.os.AsyncTask;

/**
 * AsyncTask whose background work may throw: an exception is logged and the result is null.
 */
public abstract class SafeTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    /**
     * final so subclasses can't bypass the catch; a null result may mean failure or a real null.
     */
    @Override
    protected final Result doInBackground(Params... params) {
        try {
            return doInBackgroundSafely(params);
        } catch (Exception e) {
            android.util.Log.e("SafeTask", "background work failed", e);
            return null;
        }
    }

    protected abstract Result doInBackgroundSafely(Params... params) throws Exception;
}
