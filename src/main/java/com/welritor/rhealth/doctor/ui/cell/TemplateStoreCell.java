/*
 * Shows a store choice in a white card fixed at 70 units tall. An image sits on the left, name and
 * detail texts are stacked beside it starting at x 72, and a change label with an arrow sits at
 * the top right. FrameLayout places children only by gravity and margins, so these offsets are
 * what keep the texts clear of the image. initView prepares one Paint and one Path, which onDraw
 * reuses on every frame to stroke a dashed line along the bottom edge. setValue rewrites only the
 * name and the store count.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

public class TemplateStoreCell extends FrameLayout {

    private ImageView storeImageView;
    private TextView storeNameView;
    private TextView storeDetailView;
    private TextView chooseStoreView;
    private ImageView arrowRight;
    /**
     * The Paint and Path are created once in initView, so onDraw allocates nothing per frame.
     */
    private Paint mPaint;
    private Path mPath;

    public TemplateStoreCell(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public TemplateStoreCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemplateStoreCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void initView(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.grey_300));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        // The dash pattern is in pixels: 15 drawn, then 5 skipped, starting at phase 0.
        mPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
        mPath = new Path();

        setBackgroundColor(Color.WHITE);
        storeImageView = new ImageView(context);
        storeImageView.setScaleType(ImageView.ScaleType.CENTER);
        storeImageView.setImageResource(R.mipmap.ic_launcher);
        // A 52-square image with a 14 left margin ends at 66, which leaves a gap before the texts
        // that start at 72.
        addView(storeImageView, LayoutHelper.createFrame(52, 52, Gravity.LEFT, 14, 4, 0, 16));

        storeNameView = new TextView(context);
        storeNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        storeNameView.setTextColor(getResources().getColor(R.color.grey_800));
        storeNameView.setText("示例门店");
        addView(storeNameView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 72, 4, 4, 8));

        storeDetailView = new TextView(context);
        storeDetailView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        storeDetailView.setTextColor(getResources().getColor(R.color.body_text_3));
        storeDetailView.setText("共有6家药店可选");
        addView(storeDetailView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT, 72, 30, 4, 0));

        chooseStoreView = new TextView(context);
        chooseStoreView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        chooseStoreView.setTextColor(getResources().getColor(R.color.grey_800));
        chooseStoreView.setText("去更换");
        addView(chooseStoreView, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT, 0, 4, 28, 0));

        arrowRight = new ImageView(context);
        arrowRight.setScaleType(ImageView.ScaleType.CENTER);
        // The arrow sits 12 from the right edge and the change label 28, which leaves room for the
        // arrow between the label and the edge.
        addView(arrowRight, LayoutHelper.createFrame(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT, 4, 5, 12, 0));
        // FrameLayout skips onDraw unless this flag is cleared, so without it the dashed line
        // would never be drawn.
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is always exactly dp(70) regardless of the parent; width follows the parent's
        // spec.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(70), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // reset clears the previous frame's segment; without it the path would keep appending
        // lines on every draw.
        mPath.reset();
        // The line runs from dp(16) to the width minus dp(16), 2 pixels above the bottom so the
        // 2-pixel stroke, centred on the path, stays inside the view. If the view is 1080 px wide
        // and dp(16) is 48 px, the line spans from x 48 to x 1032.
        mPath.moveTo(AndroidUtilities.dp(16), getHeight() - 2);
        mPath.lineTo(getWidth() - AndroidUtilities.dp(16), getHeight() - 2);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * count is inserted into the detail format as text, so passing "3" puts 3 into the detail
     * sentence; the image and the change label are left untouched.
     */
    public void setValue(String name, String count) {
        storeNameView.setText(name);
        storeDetailView.setText(String.format("共有%s家药店可选", count));
    }
}
