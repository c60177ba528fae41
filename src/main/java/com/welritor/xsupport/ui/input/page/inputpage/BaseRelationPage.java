/*
 * Base for relation-item input pages that bounds the template type to IRelationTemplate and gives
 * onClosed an empty body, so subclasses need not implement it.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;

import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.xsupport.ui.input.template.interfaces.IRelationTemplate;

/**
 * 关联项输入页基类，关闭时无需处理
 */
public abstract class BaseRelationPage<T extends IRelationTemplate> extends BaseInputPage<T> {

    public BaseRelationPage(Context context, PageDelegate delegate) {
        super(context, delegate);
    }

    @Override
    protected void onClosed() {

    }
}
