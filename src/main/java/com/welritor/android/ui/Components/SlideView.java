/*
 * Base page for a wizard, where every hook defaults to doing nothing and getHeaderName returns an
 * empty title. Pages override only the hooks they need.
 */
package com.welritor.android.ui.Components;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

/**
 * One page of a wizard host. The host asks it for its title and buttons and passes back, next,
 * show, save and destroy on to it.
 */
public class SlideView extends LinearLayout {

    public SlideView(Context context) {
        super(context);
    }

    public String getHeaderName() {
        return "";
    }

    /**
     * By default a page asks for neither a back button nor a next button.
     */
    public boolean needBackButton() {
        return false;
    }

    public boolean needNextButton() {
        return false;
    }

    /**
     * True when back on this page closes the host.
     */
    public boolean needFinish() {
        return true;
    }

    public void onBackPressed() {
    }

    public void onNextPressed() {
    }

    public void onShow() {
    }

    public void onDestroyActivity() {
    }

    public void setParams(Bundle params) {
    }

    public void saveStateParams(Bundle bundle) {
    }

    public void restoreStateParams(Bundle bundle) {
    }
}
