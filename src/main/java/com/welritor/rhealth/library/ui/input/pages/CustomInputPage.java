/*
 * Shared base for the custom input pages. It gives each page a light grey background, a back
 * button, a next button, and the template's name as the header, which is empty when no template is
 * set. Both exit paths call the subclass's onClosed first. Going back after Next passes the
 * template and a result bundle; the back key returns with neither. Results carry the template key
 * and the chosen value as strings.
 */
package com.welritor.rhealth.library.ui.input.pages;

import android.content.Context;
import android.os.Bundle;

import com.welritor.android.ui.input.pages.InputPage;
import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.rhealth.library.ui.input.templates.ICustomInputTemplate;

public abstract class CustomInputPage<T extends ICustomInputTemplate> extends InputPage<T> {

    public CustomInputPage(Context context, PageDelegate delegate) {
        super(context, delegate);
        setBackgroundColor(0xfff0f0f0);
    }

    @Override
    public boolean needBackButton() {
        return true;
    }

    @Override
    public boolean needNextButton() {
        return true;
    }

    @Override
    public String getHeaderName() {
        return pageTemplate == null ? "" : pageTemplate.getName().toString();
    }

    @Override
    protected void onGoBack(Bundle result) {
        onClosed();
        returnPage(true, pageTemplate, result, true);
    }

    @Override
    public void onBackPressed() {
        onClosed();
        returnPage(true, null, null, true);
    }

    protected Bundle createResult(String value) {
        Bundle bundle = new Bundle();
        // Reads pageTemplate, so this may only be called after setParams has set a template.
        bundle.putString("RESULT_KEY", pageTemplate.getKey());
        bundle.putString("RESULT_VALUE", value);
        return bundle;
    }

    @Override
    public void saveStateParams(Bundle bundle) {

    }

    @Override
    public void restoreStateParams(Bundle bundle) {

    }

    protected abstract void onClosed();
}
