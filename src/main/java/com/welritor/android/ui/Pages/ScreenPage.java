/*
 * Abstract wizard page type, adding nothing to SlideView beyond the Context constructor.
 */
package com.welritor.android.ui.Pages;

import android.content.Context;

import com.welritor.android.ui.Components.SlideView;

/**
 * A page of PagesActivity.
 */
public abstract class ScreenPage extends SlideView {

    public ScreenPage(Context context) {
        super(context);
    }
}
