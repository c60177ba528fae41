/*
 * Shows a patient's health information page in a web view. onCreate styles the action bar, enables
 * DOM storage and keeps link navigation in the same web view. It then asks RequestManager for a
 * page URL for the "phone" extra and loads that URL only when the request succeeds.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.ui.activity.base.WebBaseActivity;

public class PatientHealthInfoActivity extends WebBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar bar = getMyActionBar();
        bar.setBackgroundColor(getResources().getColor(R.color.theme_primary_light));
        bar.setTitle("患者健康信息");
        bar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                // An item id of -1 finishes the activity.
                if (id == -1) {
                    finish();
                }
            }
        });
        WebView webView = getWebView();
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The link is loaded in this web view before the default result is returned.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        String phone = getIntent().getStringExtra("phone");
        RequestManager.getHealthInfoUrl(requestGuid, phone, new RequestManager.RequestDelegate<String>() {
            @Override
            public void run(String response, RequestManager.RequestError error) {
                // On error nothing is loaded and no message is shown.
                if (error == null) {
                    loadURL(response);
                    Log.e("url", response);
                }
            }
        });
    }

    /**
     * No extra work is done when a page finishes loading.
     */
    @Override
    protected void onWebPageCompleted() {

    }
}
