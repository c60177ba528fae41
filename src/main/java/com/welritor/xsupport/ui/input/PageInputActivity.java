/*
 * Base activity for paged input screens. It tags network requests with a per-instance guid from
 * XConnectionManager and cancels them on destroy, tracks which page is shown, and sets or clears
 * the action bar back button after each page switch. It also maps numeric page type codes to
 * concrete InputPage views.
 */
package com.welritor.xsupport.ui.input;

import android.os.Bundle;

import com.welritor.android.ui.input.PageInputBaseActivity;
import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.www.XConnectionManager;
import com.welritor.xsupport.R;
import com.welritor.xsupport.ui.components.ProgressToast;
import com.welritor.xsupport.ui.input.page.inputpage.DatePage;
import com.welritor.xsupport.ui.input.page.inputpage.DateTimePage;
import com.welritor.xsupport.ui.input.page.inputpage.LookupPage;
import com.welritor.xsupport.ui.input.page.inputpage.NumberUnitPage;
import com.welritor.xsupport.ui.input.page.inputpage.RelationPage;
import com.welritor.xsupport.ui.input.page.inputpage.TimePage;
import com.welritor.xsupport.ui.input.page.inputpage.ValuePage;

public abstract class PageInputActivity<V extends InputPage> extends PageInputBaseActivity<V> {
    /**
     * Generated in onCreate; requests made with it are cancelled in onDestroy.
     */
    protected int requestGuid;
    /**
     * Changes only when setPage is called with ignoreReset false, while currentPage follows every
     * call.
     */
    protected int currentValuePageId = 0;
    protected int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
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
        /**
         * 设置返回键
         */
        if (getPage(currentPage, ignoreReset).needBackButton()) {
            getMyActionBar().setBackButtonDrawable(getResources().getDrawable(R.drawable.ic_ab_back));
        } else {
            getMyActionBar().setBackButtonDrawable(null);
        }
    }

    @Override
    protected void onTogglePage(int currentPage, int nextPage) {

    }

    protected void destroyRequestByGuid() {
        XConnectionManager.getInstance().cancelRequestsForGuid(requestGuid);
    }

    @Override
    public void onDestroy() {
        //注销本页面发起的请求
        destroyRequestByGuid();
        // Requests are cancelled before the base class tears the activity down.
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides any ProgressToast still showing once the activity is no longer visible.
        ProgressToast.cancel();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 创建页面入口
     *
     * @return 对应类型的输入页面，无匹配类型时为 null
     */
    @Override
    protected InputPage onCreateInputItemView(final int page) {
        // Several codes share a class: 110, 111 and 113 all build a ValuePage and 108 and 109 a
        // LookupPage. The activity passes itself as both arguments, and any unlisted code returns
        // null.
        InputPage inputPageView = null;
        if (page == 110 ||
                page == 111 ||
                page == 113) {
            inputPageView = new ValuePage<>(this, this);
        } else if (page == 103) {
            inputPageView = new DatePage(this, this);
        } else if (page == 104) {
            inputPageView = new TimePage(this, this);
        } else if (page == 108 || page == 109) {
            inputPageView = new LookupPage(this, this);
        } else if (page == 115) {
            inputPageView = new NumberUnitPage(this, this);
        } else if (page == 117) {
            inputPageView = new RelationPage(this, this);
        } else if (page == 105) {
            inputPageView = new DateTimePage(this, this);
        }
        return inputPageView;
    }
}
