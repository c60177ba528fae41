/*
 * Builds an action bar above a WebView that takes the remaining height, with JavaScript on, and
 * turns page progress reaching 100 into a call to onWebPageCompleted. Subclasses call loadURL only
 * after onCreate, since the WebView is created there.
 */
package com.welritor.rhealth.doctor.ui.activity.base;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A screen of an action bar over a WebView; subclasses load a page with loadURL and hear when it
 * has fully loaded.
 */
public abstract class WebBaseActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBarLayout.LinearLayoutContainer root = new ActionBarLayout.LinearLayoutContainer(this);
        ActionBar actionBar = new ActionBar(this);
        root.addView(actionBar);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Only full progress triggers the callback; intermediate values are ignored.
                if (newProgress == 100) {
                    onWebPageCompleted();
                }
            }
        });
        root.addView(webView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 0, 1f));
        setContentView(root, actionBar);
    }

    public WebView getWebView() {
        return webView;
    }

    public void loadURL(String url) {
        webView.loadUrl(url);
    }

    protected abstract void onWebPageCompleted();
}
