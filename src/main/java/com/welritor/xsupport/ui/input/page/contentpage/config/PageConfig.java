/*
 * Callbacks that a screen supplies to ContentPage: building the input list view, the page title,
 * whether to finish, and the next-button action.
 */
package com.welritor.xsupport.ui.input.page.contentpage.config;

import android.support.v7.widget.RecyclerView;

import com.welritor.xsupport.ui.input.page.contentpage.ContentPage;

/**
 * 由使用 ContentPage 的界面提供：列表视图、标题、是否结束与下一步的处理
 */
public interface PageConfig {

    void onCreateInputView(RecyclerView listView, ContentPage page);

    String getTitle();

    boolean needFinish();

    void onNextPressed();
}
