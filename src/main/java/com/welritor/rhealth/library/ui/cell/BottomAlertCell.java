/*
 * Builds a bottom-sheet alert from a FrameLayout holding a one-line title at the top and negative
 * and positive text buttons at the bottom right. The caller's content is inserted between them
 * only when setContentView is called, and that call then installs the whole frame as the sheet's
 * content, so the layout appears only after it. Either button runs its listener, if one was given,
 * and then dismisses the sheet.
 */
package com.welritor.rhealth.library.ui.cell;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.library.R;

import rx.functions.Action1;

public class BottomAlertCell extends BottomSheetDialog {

    private FrameLayout content;
    private TextView titleView;
    private TextView positiveButton;
    private TextView negativeButton;

    public BottomAlertCell(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BottomAlertCell(@NonNull Context context, @StyleRes int theme) {
        super(context, theme);
        init(context);
    }

    protected BottomAlertCell(@NonNull Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    private void init(Context context) {
        content = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        titleView.setMaxLines(1);
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        // The title is 40dp tall at an 8dp top margin, so it ends at 48dp, the same top margin the
        // caller's view gets in setContentView.
        content.addView(titleView, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, 40, Gravity.START | Gravity.TOP, 16, 8, 16, 54));

        negativeButton = new TextView(context);
        negativeButton.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
        negativeButton.setTextColor(0x60000000);
        negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        negativeButton.setMaxLines(1);
        negativeButton.setSingleLine();
        negativeButton.setEllipsize(TextUtils.TruncateAt.END);
        negativeButton.setGravity(Gravity.CENTER);
        negativeButton.setClickable(true);
        negativeButton.setBackgroundResource(R.drawable.list_selector);
        // The 76dp right margin equals the positive button's 16dp margin plus its 60dp width, so
        // the negative button sits just to its left.
        content.addView(negativeButton, LayoutHelper.createFrame(60, 30, Gravity.BOTTOM | Gravity.RIGHT, 16, 48, 76, 16));

        positiveButton = new TextView(context);
        positiveButton.setPadding(AndroidUtilities.dp(8), 0, AndroidUtilities.dp(8), 0);
        positiveButton.setTextColor(0xff2f8cc9);
        positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        positiveButton.setMaxLines(1);
        positiveButton.setSingleLine();
        positiveButton.setEllipsize(TextUtils.TruncateAt.END);
        positiveButton.setGravity(Gravity.CENTER);
        positiveButton.setClickable(true);
        positiveButton.setBackgroundResource(R.drawable.list_selector);
        content.addView(positiveButton, LayoutHelper.createFrame(60, 30, Gravity.BOTTOM | Gravity.RIGHT, 76, 48, 16, 16));
    }

    @Override
    public void setTitle(CharSequence text) {
        // Overrides Dialog's title so the text goes into the custom title view instead of a window
        // title.
        titleView.setText(text);
    }

    public void setPositiveButton(String text, final View.OnClickListener onClickListener) {
        positiveButton.setText(text);
        RxViewAction.clickNoDouble(positiveButton).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (onClickListener != null) {
                    // The listener receives the title view, not the button, as its View argument.
                    onClickListener.onClick(titleView);
                }
                // Dismissal follows the listener in every case, including when the listener is
                // null.
                BottomAlertCell.this.dismiss();
            }
        });
    }

    public void setNegativeButton(String text, final View.OnClickListener onClickListener) {
        negativeButton.setText(text);
        RxViewAction.clickNoDouble(negativeButton).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                if (onClickListener != null) {
                    onClickListener.onClick(titleView);
                }
                BottomAlertCell.this.dismiss();
            }
        });
    }

    @Override
    public void setContentView(View view) {
        // The 48dp top margin clears the title, and the 54dp bottom margin clears the 30dp buttons
        // plus their 16dp bottom margin.
        content.addView(view, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 0, 48, 0, 54));

        // The frame, not the caller's view, becomes the sheet content, which is how the title and
        // buttons appear around it.
        super.setContentView(content);
    }

}
