/*
 * Base step view for step-by-step forms that binds a template, cast unchecked to the subclass's
 * type, along with the step's parameters and stacks its children vertically; subclasses must
 * define onGoBack to send a step's results back.
 */
package com.welritor.android.ui.sbs;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;

public abstract class InputStepView<T extends StepByStepInput.Template> extends StepByStepActivity.StepView {

    protected T pageTemplate;
    protected final Bundle values = new Bundle();

    public InputStepView(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }

    public void setParams(Bundle params, StepByStepInput.Template template) {
        super.setParams(params);
        this.pageTemplate = (T) template;
    }

    @Override
    public boolean needFinish() {
        return false;
    }

    protected abstract void onGoBack(Bundle returnValues);
}
