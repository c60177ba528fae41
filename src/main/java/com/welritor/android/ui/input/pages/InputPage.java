/*
 * Base for form pages that each edit one template value and then hand control back to a page
 * delegate. setParams stores the template, the index of the page to return to and the page
 * parameters, and returnPage later passes that index, with any result bundle, to the delegate's
 * gotoPage. The template is cast unchecked to the subclass's template type, so a mismatched
 * template fails only where the subclass uses it as that type.
 */
package com.welritor.android.ui.input.pages;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.ui.input.template.IPageTemplate;

public abstract class InputPage<T extends IPageTemplate> extends Page {

    protected final PageDelegate delegate;
    protected int returnPage;
    protected T pageTemplate;
    protected final Bundle values = new Bundle();

    public InputPage(Context context, PageDelegate delegate) {
        super(context);
        // The delegate is required here because returnPage needs it to leave the page.
        if (delegate == null) {
            throw new NullPointerException("page delegate is null");
        }
        this.delegate = delegate;
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setParams(IPageTemplate template, Bundle params) {
        setParams(template, 0, params);
    }

    public void setParams(IPageTemplate template, int returnPage, Bundle params) {
        super.setParams(params);
        this.returnPage = returnPage;
        this.pageTemplate = (T) template;
    }

    /**
     * Reapplies the current template with the stored return page, so only the parameters change.
     */
    public void setBackParams(Bundle params) {
        setBackParams(pageTemplate, params);
    }

    public void setBackParams(IPageTemplate template, Bundle params) {
        setParams(template, returnPage, params);
    }

    protected void returnPage(boolean delete, IPageTemplate backPageTemplate, Bundle backParams, boolean backward) {
        if (delegate != null) {
            delegate.gotoPage(returnPage, delete, backPageTemplate, backParams, backward);
        }
    }

    @Override
    public boolean needFinish() {
        return false;
    }

    public boolean needPageMenu() {
        return false;
    }

    public void onCreatePageMenu(ActionBarMenuItem menu) {

    }

    public boolean onActionBarMenuPressed(int id) {
        return false;
    }

    protected void onGoBack(Bundle returnValues) {
    }
}
