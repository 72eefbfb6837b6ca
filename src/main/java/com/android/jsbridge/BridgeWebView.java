/*
 * Two-way message bridge between app code and the page's JavaScript in this WebView. doSend gives
 * an outgoing call an optional java_cb_N callback id. queueMessage then either buffers it in
 * startupQueue while a page is loading or passes it straight to dispatchToPage as a one-element
 * array. Incoming messages reach handleMessageFromPage on a binder thread, and onMain moves them
 * to the main thread. A message with responseId completes a stored callback; any other message
 * goes to its registered handler or to defaultHandler. callbacks, startupQueue and uniqueId are
 * read and written inside onMain or from the page-load callbacks.
 */
package com.android.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Messages are JSON objects with handlerName, data, callbackId, responseId, responseData.
 * The page calls handleMessageFromPage with one message; the app sends the page a JSON array of
 * messages through dispatchToPage, held back while a page is loading.
 */
public class BridgeWebView extends WebView implements WebViewJavascriptBridge {
    public static final String JS_INTERFACE = "WebViewJavascriptBridgeNative";
    private static final String TAG = "BridgeWebView";
    private static final String SCRIPT_ASSET = "WebViewJavascriptBridge.js";
    /**
     * Used when the page sent no callbackId, so handlers can call onCallBack every time and
     * nothing is sent back.
     */
    private static final CallBackFunction NO_REPLY = data -> { };
    /**
     * Static, so the asset is read once per process and shared by every BridgeWebView.
     */
    private static String bridgeScript;

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BridgeHandler defaultHandler = new DefaultHandler();
    /**
     * Non-null while a page loads, so outgoing messages are buffered; null after pageFinished, so
     * they are sent at once. Starts non-null, so messages sent before the first load wait for it.
     */
    private JSONArray startupQueue = new JSONArray();
    /**
     * Grows by one for each callback registered, giving ids java_cb_1, java_cb_2 and so on; ids
     * are unique only within this view.
     */
    private long uniqueId;

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        // The page reaches handleMessageFromPage through the object registered under the
        // JS_INTERFACE name.
        addJavascriptInterface(this, JS_INTERFACE);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    public void callHandler(String handlerName, String data, CallBackFunction callBack) {
        doSend(handlerName, data, callBack);
    }

    @Override
    public void send(String data) {
        doSend(null, data, null);
    }

    @Override
    public void send(String data, CallBackFunction responseCallback) {
        doSend(null, data, responseCallback);
    }

    /** The page's one way in: a message object as JSON text. */
    @JavascriptInterface
    public void handleMessageFromPage(final String json) {
        onMain(() -> {
            try {
                JSONObject m = new JSONObject(json);
                if (m.has("responseId")) {
                    // remove rather than get, so each callback answers once; a second reply with
                    // the same responseId finds nothing and is ignored.
                    CallBackFunction callback = callbacks.remove(m.getString("responseId"));
                    if (callback != null) {
                        callback.onCallBack(field(m, "responseData"));
                    }
                    return;
                }
                final String callbackId = field(m, "callbackId");
                CallBackFunction reply = callbackId == null ? NO_REPLY
                        : data -> queueMessage(message("responseId", callbackId, "responseData", data));
                // An unknown or missing handlerName falls back to defaultHandler.
                BridgeHandler handler = handlers.get(field(m, "handlerName"));
                (handler != null ? handler : defaultHandler).handler(field(m, "data"), reply);
            } catch (JSONException e) {
                Log.e(TAG, "bad message from page: " + json, e);
            }
        });
    }

    void pageStarted() {
        // Creates a queue only if none exists, so messages already buffered by an unfinished
        // earlier load are kept.
        if (startupQueue == null) {
            startupQueue = new JSONArray();
        }
    }

    void pageFinished() {
        // The script is injected first so _handleMessageFromNative exists before the buffered
        // queue is dispatched.
        loadUrl("javascript:" + script());
        JSONArray queue = startupQueue;
        // Cleared before dispatching so later messages go straight to the page and not into a
        // queue that nothing flushes.
        startupQueue = null;
        if (queue != null && queue.length() > 0) {
            dispatchToPage(queue.toString());
        }
    }

    private void doSend(final String handlerName, final String data, final CallBackFunction callback) {
        onMain(() -> {
            String callbackId = null;
            if (callback != null) {
                callbackId = "java_cb_" + (++uniqueId);
                callbacks.put(callbackId, callback);
            }
            queueMessage(message("handlerName", handlerName, "data", data, "callbackId", callbackId));
        });
    }

    private void queueMessage(JSONObject m) {
        if (startupQueue != null) {
            startupQueue.put(m);
        } else {
            dispatchToPage(new JSONArray().put(m).toString());
        }
    }

    // A javascript: URL is percent-decoded before it runs, and '#' would start a fragment.
    private void dispatchToPage(String json) {
        // Example: data 50% #1 is sent as 50%25 %231, which decoding turns back into 50% #1.
        loadUrl("javascript:WebViewJavascriptBridge._handleMessageFromNative("
                + json.replace("%", "%25").replace("#", "%23") + ");");
    }

    private void onMain(Runnable r) {
        // Runs inline when already on the main thread, so doSend called from UI code queues its
        // message before returning.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }

    private String script() {
        if (bridgeScript == null) {
            try (InputStream in = getContext().getAssets().open(SCRIPT_ASSET)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // read returns -1 at end of stream, which ends the loop.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                bridgeScript = out.toString("UTF-8");
            } catch (IOException e) {
                throw new IllegalStateException("missing asset " + SCRIPT_ASSET, e);
            }
        }
        return bridgeScript;
    }

    private static String field(JSONObject m, String key) {
        // A missing key and a JSON null both yield null, so callers test for absence with == null.
        return m.isNull(key) ? null : m.optString(key);
    }

    private static JSONObject message(String... keysAndValues) {
        JSONObject m = new JSONObject();
        try {
            // Arguments come in key, value pairs; putting a null value leaves that key out, so an
            // absent callbackId or handlerName is not sent.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                m.put(keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return m;
    }
}
