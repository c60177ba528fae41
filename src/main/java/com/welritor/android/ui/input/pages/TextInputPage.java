/*
 * Page holding a single text field for a text template. setParams fills the field from the
 * template's value and makes it single-line or multi-line by the template's isMulti flag. Next
 * writes the edited text back into the template and returns the template's key and new value to
 * the return page, deleting this page on the way. Back returns with no result.
 */
package com.welritor.android.ui.input.pages;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

import com.welritor.android.R;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.materialedittext.MaterialEditText;
import com.welritor.android.ui.input.template.IPageTemplate;
import com.welritor.android.ui.input.template.Template;
import com.welritor.android.ui.input.template.TextTemplate;

public class TextInputPage extends InputPage<TextTemplate> {

    private MaterialEditText inputEditText;

    public TextInputPage(Context context, PageDelegate delegate) {
        super(context, delegate);

        inputEditText = new MaterialEditText(context);
        inputEditText.setBaseColor(-14606047);
        inputEditText.setPrimaryColor(getResources().getColor(R.color.theme_primary_text));
        inputEditText.setFloatingLabel(MaterialEditText.FLOATING_LABEL_NONE);
        inputEditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        inputEditText.setMaxLines(1);
        inputEditText.setSingleLine(true);
        inputEditText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        addView(inputEditText, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 16, 32, 16, 8));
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
        // Works only after setParams has bound a template; before that pageTemplate is null.
        return pageTemplate.getName().toString();
    }

    @Override
    public void setParams(IPageTemplate template, int returnPage, Bundle params) {
        super.setParams(template, returnPage, params);
        // Runs after super.setParams, so pageTemplate already holds the new template.
        inputEditText.setText(pageTemplate.getValue());
        if (pageTemplate.isMulti) {
            inputEditText.setMaxLines(0);
            inputEditText.setSingleLine(false);
        } else {
            inputEditText.setMaxLines(1);
            inputEditText.setSingleLine(true);
        }
    }

    @Override
    protected void onGoBack(Bundle returnValues) {
        // Asks the delegate to delete this page, pass no template and move backward, with the
        // result bundle as the back params.
        returnPage(true, null, returnValues, true);
    }

    @Override
    public void onBackPressed() {
        returnPage(true, null, null, true);
    }

    @Override
    public void onNextPressed() {
        // The template is updated before the bundle is built, so RESULT_VALUE carries the edited
        // text rather than the old value.
        pageTemplate.updateValue(inputEditText.getText().toString());
        // A new local bundle is built; the inherited values field is not touched.
        Bundle values = new Bundle();
        values.putString(Template.RESULT_KEY, pageTemplate.getKey());
        values.putString(Template.RESULT_VALUE, pageTemplate.getValue());
        onGoBack(values);
    }

    @Override
    public void onDestroyActivity() {

    }

    @Override
    public void restoreStateParams(Bundle bundle) {

    }

    @Override
    public void onShow() {

    }

    @Override
    public void saveStateParams(Bundle bundle) {

    }
}
