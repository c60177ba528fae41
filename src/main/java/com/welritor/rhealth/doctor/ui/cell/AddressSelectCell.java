/*
 * Shows a labeled input-style field: a one-line title above a larger value line that displays a
 * hint until setInfo supplies text. Callers read the value back with getInfo and test it with
 * isEmpty.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class AddressSelectCell extends LinearLayout {

    private TextView titleView;
    private TextView infoView;

    public AddressSelectCell(Context context) {
        this(context, null);
    }

    public AddressSelectCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AddressSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        setOrientation(VERTICAL);

        titleView = new TextView(context);
        titleView.setSingleLine();
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(getResources().getColor(R.color.text_primary));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(titleView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 8, 16, 8));

        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        infoView.setTextColor(0xFF212121);
        // The hint is drawn in a faint color whenever the value text is empty.
        infoView.setHintTextColor(0x44000000);
        addView(infoView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, 16, 0, 16, 16));

    }

    public void setValue(String title, String hint) {
        titleView.setText(title);
        // Sets only the title and the hint; any value already given through setInfo stays.
        infoView.setHint(hint);
    }

    public void setInfo(String info) {
        infoView.setText(info);
    }

    public String getInfo() {
        // Returns the text as a String, so an empty value gives an empty string rather than the
        // hint.
        return infoView.getText().toString();
    }

    public boolean isEmpty() {
        // True when no value has been set or it was set to empty text, whatever the hint is.
        return TextUtils.isEmpty(infoView.getText());
    }
}
