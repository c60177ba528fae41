/*
 * A Dialog pinned to the bottom of the window at full width, whose content is a vertical list of
 * 48 dp text rows. The Builder adds a title row and clickable item rows in call order, so setTitle
 * must be called before setItems for the title to appear on top. create returns the built sheet
 * without showing it.
 */
package com.welritor.android.ui.ActionBar;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.R;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * A list of choices that slides up from the bottom of the screen.
 */
public class BottomSheet extends Dialog {

    private final LinearLayout container;

    public BottomSheet(Context context) {
        super(context);
        // Must run before setContentView, since a window feature cannot be requested once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xffffffff);
        setContentView(container);
        Window window = getWindow();
        // Gravity and layout apply to the window, so the sheet sits on the bottom edge and spans
        // the full width.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Rows are appended in call order; each is 48 dp high with 16 dp of left padding.
     */
    private TextView addRow(CharSequence text, int color) {
        TextView textView = new TextView(getContext());
        textView.setText(text);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        textView.setPadding(AndroidUtilities.dp(16), 0, 0, 0);
        container.addView(textView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));
        return textView;
    }

    public static class Builder {

        /**
         * Created in the constructor, so every setter acts on it at once.
         */
        private final BottomSheet bottomSheet;

        public Builder(Context context) {
            bottomSheet = new BottomSheet(context);
        }

        public Builder setTitle(CharSequence title) {
            // The title row gets no click listener and no selector.
            bottomSheet.addRow(title, 0xff757575);
            return this;
        }

        public Builder setItems(CharSequence[] items, final DialogInterface.OnClickListener onClickListener) {
            for (int i = 0; i < items.length; i++) {
                // which is copied into a final local so each listener reports its own index; for
                // example, the third item reports 2.
                final int which = i;
                TextView row = bottomSheet.addRow(items[i], 0xff212121);
                row.setBackgroundResource(R.drawable.list_selector);
                row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The sheet is dismissed first, then the choice is reported with the sheet
                        // and the item index.
                        bottomSheet.dismiss();
                        if (onClickListener != null) {
                            onClickListener.onClick(bottomSheet, which);
                        }
                    }
                });
            }
            return this;
        }

        /**
         * Returns the sheet without showing it; the caller still has to call show().
         */
        public BottomSheet create() {
            return bottomSheet;
        }
    }
}
