/*
 * Lazily created singleton that owns one OkHttpClient, so requests made here share its connection
 * pool and threads. queryNotVipCount posts the current user's token as a form body and turns the
 * server's data text into an int count. The answer arrives asynchronously through
 * ModelJsonCallBack on okhttp's thread.
 */
package com.cmcc.android.ysx.http;

import com.cmcc.android.ysx.util.AppUtil;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Singleton for the okhttp calls made outside HttpServiceImpl.
 */
public class OkhttpManage {
    private static OkhttpManage instance;
    private final OkHttpClient mClient = new OkHttpClient();

    /**
     * synchronized so threads racing at first use all get the same instance.
     */
    public synchronized static OkhttpManage getInstance() {
        if (instance == null) {
            instance = new OkhttpManage();
        }
        return instance;
    }

    /**
     * How many meetings the logged-in (trial) user has joined. Answers on okhttp's thread.
     */
    public void queryNotVipCount(final ICountCallBackListener listener) {
        // The token is read when the call is made, so AppUtil must already hold a logged-in user.
        FormBody body = new FormBody.Builder()
                .add("Token", AppUtil.getInstance().getUser().getToken())
                .build();
        Request request = new Request.Builder().url(HttpUrl.url_get_meeting_count).post(body).build();
        mClient.newCall(request).enqueue(new ModelJsonCallBack() {
            @Override
            public void onSuccess(int code, String data) {
                try {
                    // Data that isn't a whole decimal number, such as "3.5", text or null, goes to
                    // countCallBackFail with the success code instead of throwing on okhttp's
                    // thread.
                    listener.countCallBackSuccess(Integer.parseInt(data));
                } catch (NumberFormatException e) {
                    listener.countCallBackFail(code, data);
                }
            }

            @Override
            public void onFail(int code, String error) {
                listener.countCallBackFail(code, error);
            }
        });
    }
}
