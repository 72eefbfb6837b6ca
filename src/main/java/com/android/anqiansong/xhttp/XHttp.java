/*
 * Builds a form-encoded POST from an XPost's params and requestUrl and runs it through one shared
 * OkHttpClient with enqueue. okhttp calls onFailure and onResponse on its own worker threads.
 * Every outcome is then posted to a Handler on the main looper, so Callback methods always run on
 * the UI thread. Both failure paths go through failed, which supplies a fallback message.
 */
package com.android.anqiansong.xhttp;

import android.os.Handler;
import android.os.Looper;

import com.android.anqiansong.callback.Callback;
import com.android.anqiansong.request.XPost;
import com.android.anqiansong.response.ErrorInfo;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends requests on okhttp's threads and answers the callback on the main thread.
 */
public class XHttp {
    /**
     * One client for all requests, so its connection pool and dispatcher threads are reused.
     */
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * POSTs params as form fields to requestUrl; the body text goes to onSuccess, a transport
     * failure or a non-2xx status to onFailed.
     */
    public static void request(XPost xPost, final Callback<String> callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (xPost.params != null) {
            for (Map.Entry<String, Object> e : xPost.params.entrySet()) {
                // Each value is turned into text with String.valueOf, so a null value is sent as
                // the text "null" and is not skipped.
                form.add(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        Request request = new Request.Builder().url(xPost.requestUrl).post(form.build()).build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                failed(callback, NetCode.STATE_ERROR, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        failed(callback, response.code(), response.message());
                        return;
                    }
                    // The body is read here on okhttp's thread; only the finished string crosses
                    // to the main thread.
                    final String body = response.body().string();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        public void run() {
                            callback.onSuccess(body);
                        }
                    });
                } catch (IOException e) {
                    failed(callback, NetCode.STATE_ERROR, e.getMessage());
                } finally {
                    // Closing in finally releases the response on every path, including the early
                    // return for a non-2xx status.
                    response.close();
                }
            }
        });
    }

    private static void failed(final Callback<String> callback, int code, String message) {
        // A null or empty message, for example a 500 with no reason phrase, becomes
        // NetCode.RESUQST_FAILED.
        final ErrorInfo info = new ErrorInfo(code, message == null || message.isEmpty() ? NetCode.RESUQST_FAILED : message);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                callback.onFailed(info);
            }
        });
    }
}
