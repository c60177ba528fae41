/*
 * Page base that tells a first showing from a repeat one and ties network requests to a guid per
 * instance. The guid's requests are cancelled when the activity is destroyed.
 */
package com.welritor.xsupport.ui.input.page.base;

import android.content.Context;

import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.www.XConnectionManager;

public class BaseContentPage extends InputPage {

    protected final int page;
    protected int requestGuid;
    protected Context context;

    private boolean isResumeShow = false;

    public BaseContentPage(Context context, int page, PageDelegate delegate) {
        super(context, delegate);
        this.context = context;
        this.page = page;
        // Requests made under this guid are cancelled in onDestroyActivity.
        requestGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    protected void onShow(boolean isResume) {

    }

    @Override
    public void onShow() {
        super.onShow();
        // The first show passes false and sets the flag; later shows pass true until a back press
        // clears it. Example: show, show, back, show gives false, true, false.
        this.onShow(isResumeShow);
        if (!isResumeShow) {
            isResumeShow = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Clearing the flag makes the next show count as a first one again.
        isResumeShow = false;
    }

    protected boolean isResumeShow() {
        return isResumeShow;
    }

    @Override
    public void onDestroyActivity() {
        super.onDestroyActivity();
        XConnectionManager.getInstance().cancelRequestsForGuid(requestGuid);
    }
}
