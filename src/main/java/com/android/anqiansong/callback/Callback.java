/*
 * Receives a request's result: subclasses must implement onSuccess, while the failure,
 * upload-progress and download-progress hooks default to doing nothing.
 */
package com.android.anqiansong.callback;

import com.android.anqiansong.response.ErrorInfo;

public abstract class Callback<T> {
    public abstract void onSuccess(T data);

    public void onFailed(ErrorInfo errorInfo) {
    }

    public void onUploadProgress(long current, long max, float percent, long networkSpeed) {
    }

    public void onDownloadProgress(long current, long max, float percent, long networkSpeed) {
    }
}
