/*
 * Fragment counterpart of the paged input activity: it tags requests with a guid created in
 * onCreate and cancels them in onDestroy, and records the current and value page on each setPage.
 * It builds the same page-code-to-InputPage mapping, passing the inherited context field rather
 * than itself as the first argument. Unlike the activity, it leaves the action bar back button
 * alone.
 */
package com.welritor.xsupport.ui.input;

import android.os.Bundle;

import com.welritor.android.ui.input.PageInputBaseFragment;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.www.XConnectionManager;
import com.welritor.xsupport.ui.input.page.inputpage.DatePage;
import com.welritor.xsupport.ui.input.page.inputpage.DateTimePage;
import com.welritor.xsupport.ui.input.page.inputpage.LookupPage;
import com.welritor.xsupport.ui.input.page.inputpage.NumberUnitPage;
import com.welritor.xsupport.ui.input.page.inputpage.RelationPage;
import com.welritor.xsupport.ui.input.page.inputpage.TimePage;
import com.welritor.xsupport.ui.input.page.inputpage.ValuePage;

public abstract class PageInputFragment<V extends InputPage> extends PageInputBaseFragment<V> {
    protected int requestGuid;
    /**
     * Updated only when setPage is called with ignoreReset false; currentPage follows every call.
     */
    protected int currentValuePageId = 0;
    protected int currentPage = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    @Override
    public void setPage(final int page, boolean ignoreReset, boolean goBack, IPageTemplate pageTemplate, Bundle arguments, boolean code) {
        currentPage = page;
        if (!ignoreReset) {
            currentValuePageId = page;
        }

        super.setPage(page, ignoreReset, goBack, pageTemplate, arguments, code);
    }

    @Override
    protected void onTogglePage(int currentPage, int nextPage) {

    }

    protected void destroyRequestByGuid() {
        // Subclasses can call this to drop this fragment's pending requests before onDestroy.
        XConnectionManager.getInstance().cancelRequestsForGuid(requestGuid);
    }

    @Override
    public void onDestroy() {
        //注销本页面发起的请求
        destroyRequestByGuid();
        super.onDestroy();
    }

    /**
     * 创建页面入口
     *
     * @return 对应类型的输入页面，无匹配类型时为 null
     */
    @Override
    protected InputPage onCreateInputItemView(final int page) {
        // Same codes and classes as the activity; an unlisted code returns null.
        InputPage inputPageView = null;
        if (page == 110 ||
                page == 111 ||
                page == 113) {
            inputPageView = new ValuePage<>(context, this);
        } else if (page == 103) {
            inputPageView = new DatePage(context, this);
        } else if (page == 104) {
            inputPageView = new TimePage(context, this);
        } else if (page == 108 || page == 109) {
            inputPageView = new LookupPage(this.context, this);
        } else if (page == 115) {
            inputPageView = new NumberUnitPage(context, this);
        } else if (page == 117) {
            inputPageView = new RelationPage(context, this);
        } else if (page == 105) {
            inputPageView = new DateTimePage(context, this);
        }
        return inputPageView;
    }
}
