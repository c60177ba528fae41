/*
 * A horizontal list row with a check icon, a one-line tag label and an optional action icon on the
 * right. Tapping the row flips a checked flag, which is shown only by tinting the check icon green
 * when checked and grey when not. The click handler and setChecked keep the flag and the tint in
 * step. The action icon stays hidden until an image or click listener is set, and a bottom divider
 * is drawn when enabled.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

public class SelectTagCell extends LinearLayout {

    private TextView tagTextView;
    private ImageView actionView;
    private ImageView selectView;

    /**
     * When true, onDraw adds a 1-dp line along the bottom edge; setDivider does not redraw, so a
     * change shows at the next draw.
     */
    private boolean ifShowDivider;
    /**
     * Matches the check icon tint: green when true, grey when false.
     */
    private boolean isChecked;

    public SelectTagCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public SelectTagCell(Context context) {
        super(context);
        init(context);
    }

    public SelectTagCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {

        this.setOrientation(HORIZONTAL);
        this.setBackgroundResource(R.drawable.list_selector);

        isChecked = false;

        selectView = new ImageView(context);
        selectView.setImageResource(R.drawable.ic_check_circle_white_24dp);
        selectView.setColorFilter(getResources().getColor(R.color.md_grey_300));
        selectView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));

        tagTextView = new TextView(context);
        // Placeholder text shown until setTagText is called.
        tagTextView.setText("TagText");
        tagTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        tagTextView.setTextColor(getResources().getColor(R.color.md_grey_900));
        tagTextView.setGravity(Gravity.CENTER_VERTICAL);
        tagTextView.setMaxLines(1);
        tagTextView.setEllipsize(TextUtils.TruncateAt.END);
        tagTextView.setSingleLine(true);

        actionView = new ImageView(context);
        actionView.setImageResource(R.drawable.ic_help_white_24dp);
        actionView.setColorFilter(getResources().getColor(R.color.md_grey_300));
        actionView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16), AndroidUtilities.dp(16));
        // Hidden so the label reaches the right edge until setActionImage or
        // setOnActionViewClickListener reveals the icon.
        actionView.setVisibility(GONE);

        addView(selectView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Weight 1 gives the label all the space between the two icons; text that does not fit
        // ends with an ellipsis.
        addView(tagTextView, LayoutHelper.createLinear(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f, Gravity.CENTER_VERTICAL));

        addView(actionView, LayoutHelper.createLinear(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        // Any tap on the row flips the state. The tint is picked from the old value before the
        // flag is negated, so both end up matching. Nothing outside the cell is notified.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isChecked) {
                    selectView.setColorFilter(getResources().getColor(R.color.md_grey_300));
                } else {
                    selectView.setColorFilter(getResources().getColor(R.color.md_green_300));
                }
                isChecked = !isChecked;
            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ifShowDivider) {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(getResources().getColor(R.color.divider_1));
            paint.setStrokeWidth(AndroidUtilities.dp(1));

            int w = canvas.getWidth();
            float h = canvas.getHeight();

            // Runs across the full width at the bottom edge of the view.
            canvas.drawLine(0, h, w, h, paint);
        }

    }

    public void setTagText(String text) {
        tagTextView.setText(text);
    }

    public void setActionImage(int iconId) {
        // Setting an image also reveals the icon.
        actionView.setVisibility(VISIBLE);
        actionView.setImageResource(iconId);
    }

    /**
     * Setting a listener also reveals the icon, so without setActionImage it shows the default
     * help image.
     */
    public void setOnActionViewClickListener(OnClickListener l) {
        actionView.setVisibility(VISIBLE);
        actionView.setOnClickListener(l);
    }

    public void setDivider(boolean ifShow) {
        ifShowDivider = ifShow;
    }

    /**
     * Sets the flag and tint directly, without toggling, so calling it twice with the same value
     * leaves the row unchanged.
     */
    public void setChecked(boolean isSelect) {
        isChecked = isSelect;

        if (isChecked) {
            selectView.setColorFilter(getResources().getColor(R.color.md_green_300));
        } else {
            selectView.setColorFilter(getResources().getColor(R.color.md_grey_300));
        }

    }

    public boolean isChecked() {
        return isChecked;
    }

}
