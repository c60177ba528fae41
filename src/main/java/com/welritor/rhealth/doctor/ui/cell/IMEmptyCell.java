/*
 * Shows a centered gray message, which may hold tappable links, in a cell as tall as its wrapped
 * text. initView builds the single text view, and setText and setTextColor update it afterwards.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

public class IMEmptyCell extends FrameLayout {

  private TextView msgTextView;

  public IMEmptyCell(@NonNull Context context) {
    super(context);
    initView(context);
  }

  public IMEmptyCell(@NonNull Context context,
                     @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public IMEmptyCell(@NonNull Context context,
                     @Nullable AttributeSet attrs,
                     int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  private void initView(Context context) {

    msgTextView = new TextView(context);
    msgTextView.setTextColor(0xff808080);
    msgTextView.setLinkTextColor(0xff316f9f);
    msgTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
    msgTextView.setGravity(Gravity.CENTER);
    msgTextView.setPadding(0, AndroidUtilities.dp(10), 0, AndroidUtilities.dp(17));
    // Lets clickable or URL spans in the text react to taps; those spans use the link color set
    // just above.
    msgTextView.setMovementMethod(LinkMovementMethod.getInstance());
    // Matches the parent width minus 17 on each side, so the centered text wraps inside those
    // margins.
    addView(msgTextView, LayoutHelper.createFrame(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
        Gravity.TOP | Gravity.LEFT, 17, 0, 17, 0));
  }

  @Override
  protected void onMeasure(int widthMeasureSpec,
                           int heightMeasureSpec) {
    // The height spec is forced to UNSPECIFIED, so the cell grows to the full wrapped text plus
    // the 10dp top and 17dp bottom padding, even inside a parent that limits height.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
  }

  public void setText(CharSequence text) {
    msgTextView.setText(text);
  }

  public void setTextColor(int color) {
    msgTextView.setTextColor(color);
  }
}
