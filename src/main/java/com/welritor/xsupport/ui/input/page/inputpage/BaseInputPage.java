/*
 * Generic base for input pages that narrows the template type to IBasePageTemplate. It only
 * forwards the context and the delegate to CustomInputPage and adds no behaviour.
 */
package com.welritor.xsupport.ui.input.page.inputpage;

import android.content.Context;

import com.welritor.android.ui.input.pages.PageDelegate;
import com.welritor.rhealth.library.ui.input.pages.CustomInputPage;
import com.welritor.xsupport.ui.input.template.interfaces.IBasePageTemplate;

/**
 * 输入页基类，与 rhealth 的 CustomInputPage 相同：带返回与下一步按钮，结果经 returnPage 交回
 */
public abstract class BaseInputPage<T extends IBasePageTemplate> extends CustomInputPage<T> {

    public BaseInputPage(Context context, PageDelegate delegate) {
        super(context, delegate);
    }
}
