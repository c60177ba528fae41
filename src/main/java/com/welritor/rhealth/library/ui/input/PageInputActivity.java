/*
 * Base activity for paged input flows. It maps an input type code to the page that edits it and
 * keeps the action bar back arrow matched to each page shown. It also ties network requests to the
 * activity's life: onCreate draws a per-instance guid, and onDestroy cancels every request filed
 * under that guid. Subclasses should tag their requests with requestGuid. finish dismisses any
 * progress toast before the activity closes.
 */
package com.welritor.rhealth.library.ui.input;

import android.os.Bundle;

import com.welritor.android.ui.input.PageInputBaseActivity;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.www.XConnectionManager;
import com.welritor.rhealth.library.R;
import com.welritor.rhealth.library.ui.cell.ProgressToast;
import com.welritor.rhealth.library.ui.input.pages.DatePage;
import com.welritor.rhealth.library.ui.input.pages.LookupPage;
import com.welritor.rhealth.library.ui.input.pages.TimePage;
import com.welritor.rhealth.library.ui.input.pages.ValuePage;

public abstract class PageInputActivity<V extends InputPage> extends PageInputBaseActivity<V> {

    /**
     * Tag obtained once in onCreate; onDestroy cancels all requests issued with it as a group.
     */
    protected int requestGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    public void setPage(int stackIndex, boolean back, boolean animated, IPageTemplate template, Bundle params, boolean removeLast) {
        super.setPage(stackIndex, back, animated, template, params, removeLast);
        // Runs after the base class has switched pages, so getPage returns the page just shown. A
        // null drawable leaves no back arrow for pages that do not ask for one.
        getMyActionBar().setBackButtonDrawable(
                getPage(stackIndex, back).needBackButton()
                        ? getResources().getDrawable(R.drawable.ic_ab_back)
                        : null);
    }


    protected void destroyRequestByGuid() {
        XConnectionManager.getInstance().cancelRequestsForGuid(requestGuid);
    }

    @Override
    public void onDestroy() {
        // Pending requests are cancelled before the base teardown runs.
        destroyRequestByGuid();
        super.onDestroy();
    }

    @Override
    public void finish() {
        ProgressToast.cancel();
        super.finish();
    }

    @Override
    protected void onTogglePage(int fromPage, int toPage) {

    }

    @Override
    protected InputPage onCreateInputItemView(int type) {
        // Type codes 103, 108, 110, 111 and 112 share the value page; 104, 109 and 105 get the
        // date, time and lookup pages. Any other code returns null.
        if (type == 103
                || type == 108
                || type == 110
                || type == 111
                || type == 112) {
            return new ValuePage(this, this);
        } else if (type == 104) {
            return new DatePage(this, this);
        } else if (type == 109) {
            return new TimePage(this, this);
        } else if (type == 105) {
            return new LookupPage(this, this);
        }
        return null;
    }
}
