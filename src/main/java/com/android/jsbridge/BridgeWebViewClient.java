/*
 * Connects page-load events to the bridge: onPageStarted makes the view buffer outgoing messages,
 * and onPageFinished injects the script and flushes them, each after WebViewClient's own handling.
 */
package com.android.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Subclasses that override onPageStarted/onPageFinished must call super: it loads the bridge and flushes the queue. */
public class BridgeWebViewClient extends WebViewClient {
    /**
     * Kept as a BridgeWebView because the callbacks' view parameter is only a plain WebView.
     */
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.pageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.pageFinished();
    }
}
