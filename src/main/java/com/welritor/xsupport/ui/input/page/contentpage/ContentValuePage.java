/*
 * Abstract page base that stores a page number and a request guid per instance and cancels that
 * guid's requests when the activity is destroyed. A back press leaves through returnPage, and
 * subclasses supply update.
 */
package com.welritor.xsupport.ui.input.page.contentpage;

import android.content.Context;

import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.android.www.XConnectionManager;

public abstract class ContentValuePage extends InputPage {

    protected final int page;
    protected int requestGuid;

    public ContentValuePage(Context context, int page, PageDelegate delegate) {
        super(context, delegate);
        this.page = page;
        requestGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    public void onBackPressed() {
        returnPage(true, null, null, true);
    }

    public abstract void update();

    protected int createSubItemId(int subItemId) {
        // Ids stay distinct between pages only while subItemId is 0 to 9. Page 2 with 11 gives 31,
        // the same id as page 3 with 1.
        return page * 10 + subItemId;
    }

    public int getPageId() {
        return page;
    }

    @Override
    public void onDestroyActivity() {
        // Pending requests are cancelled before the inherited teardown runs.
        XConnectionManager.getInstance().cancelRequestsForGuid(requestGuid);
        super.onDestroyActivity();
    }
}
