/*
 * Base for a step page that collects input. It keeps a values bundle, never finishes the activity
 * on back, and stores the template passed with its parameters as the typed pageTemplate.
 */
package com.welritor.rhealth.library.ui.base;

import android.content.Context;
import android.os.Bundle;

public abstract class InputStepView<T extends StepByStepInput.Template> extends StepByStepActivity.StepView {

    protected final Bundle values = new Bundle();
    protected T pageTemplate;

    public InputStepView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    @Override
    public boolean needFinish() {
        return false;
    }

    @SuppressWarnings("unchecked")
    public void setParams(Bundle params, StepByStepInput.Template template) {
        super.setParams(params);
        // This is an unchecked cast, so a template of the wrong kind is not caught here but where
        // pageTemplate is used as T.
        pageTemplate = (T) template;
    }

    protected abstract void onGoBack(Bundle goBackArgs);

}
