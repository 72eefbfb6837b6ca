/*
 * Opens the page for starting or renewing an account in a WebView with JavaScript and DOM storage
 * on, with a back control that closes the screen. The back key steps through the page history
 * first and closes the screen only when no history is left. onDestroy releases the WebView before
 * the activity goes.
 */
package com.cmcc.android.ysx.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cmcc.android.ysx.R;
import com.cmcc.android.ysx.util.StringUtil;

/**
 * 开通/续费页：加载 extra "regurl"，标题为 extra "title"（为空时用网页标题）。
 */
public class NewUserRegisterWebviewActivity extends BaseActivity {

    private WebView mWebView;
    private TextView mTitleTv;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_webview);
        mTitleTv = (TextView) findViewById(R.id.tv_register_title);
        mWebView = (WebView) findViewById(R.id.wv_register);
        final String title = getIntent().getStringExtra("title");
        mTitleTv.setText(title);
        findViewById(R.id.tv_register_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView and does not pass it to
        // a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // title is read once from the intent, so when it is empty every later page title
                // replaces the header.
                if (StringUtil.isEmptyOrNull(title)) {
                    mTitleTv.setText(pageTitle);
                }
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("regurl"));
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
