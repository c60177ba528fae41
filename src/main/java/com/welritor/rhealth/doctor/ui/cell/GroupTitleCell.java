/*
 * Renders a fixed-height section header: a title on the left, an optional action label on the
 * right, and a short vertical bar in the primary color drawn near the left edge. initView builds
 * both text views and the paint, onMeasure pins the height to 32dp whatever the parent asks, and
 * onDraw paints the bar inside that height. Callers fill it through setValue for the title and
 * setAction for the label text and its visibility.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.library.config.ResourcesConfig;

public class GroupTitleCell extends FrameLayout {
  private TextView titleTextView;
  private TextView actionView;
  private Paint mPaint;

  public GroupTitleCell(Context context) {
    super(context);
    initView(context);
  }

  public GroupTitleCell(Context context,
                        AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public GroupTitleCell(Context context,
                        AttributeSet attrs,
                        int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  public void initView(Context context) {
    // When reached from a constructor mPaint is still null, so the paint is built once; the stroke
    // width 6 is in raw pixels, not dp.
    if (mPaint == null) {
      mPaint = new Paint();
      mPaint.setStrokeWidth(6);
      mPaint.setAntiAlias(true);
      mPaint.setStyle(Paint.Style.FILL);
      mPaint.setColor(ResourcesConfig.primaryColor);
    }
    titleTextView = new TextView(context);
    titleTextView.setTextColor(getResources().getColor(R.color.body_text_1));
    titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    titleTextView.setMaxLines(1);
    titleTextView.setEllipsize(TextUtils.TruncateAt.END);
    // The 16dp left padding keeps the title text clear of the bar drawn at x = 8dp.
    titleTextView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(4), AndroidUtilities.dp(8), AndroidUtilities.dp(4));
    addView(titleTextView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL));
    actionView = new TextView(context);
    actionView.setTextColor(getResources().getColor(R.color.text_primary));
    actionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
    actionView.setMaxLines(1);
    actionView.setEllipsize(TextUtils.TruncateAt.END);
    // INVISIBLE rather than GONE, so the label keeps its layout slot until setAction shows it.
    actionView.setVisibility(View.INVISIBLE);
    addView(actionView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 8, 0));
    // FrameLayout skips onDraw by default; without this the bar would never be painted.
    setWillNotDraw(false);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
     // With the 32dp height from onMeasure, the bar runs from y = 8dp to 32dp - 8dp = 24dp, a 16dp
     // line at x = 8dp.
     canvas.drawLine(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), getHeight()- AndroidUtilities.dp(8), mPaint);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec,
                           int heightMeasureSpec) {
    // Width follows the parent's spec while height is forced to exactly 32dp.
    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(32), MeasureSpec.EXACTLY));
  }

  public void setValue(CharSequence text) {
    titleTextView.setText(text);
  }

  public void setAction(CharSequence text, boolean visible) {
    actionView.setText(text);
    actionView.setVisibility(visible ? VISIBLE : INVISIBLE);
  }
}
