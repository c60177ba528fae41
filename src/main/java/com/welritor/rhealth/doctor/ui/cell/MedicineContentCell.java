/*
 * Lays out a prescription block on a white background with a dashed divider drawn along its bottom
 * edge. From top to bottom it holds a bold "R:" heading, the medicine chip cell, a fixed note line
 * and an edit row with an icon and a label. setValue passes the list straight to the chip cell.
 * Taps on the edit row go to the listener set with setEditClickListener, and are dropped if none
 * is set. The divider path is rebuilt on each onDraw from the current width and height, so it
 * follows size changes.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import java.util.List;

import rx.functions.Action1;

public class MedicineContentCell extends LinearLayout {
    /**
     * The paint and path are created once in initView and reused on every draw, instead of being
     * allocated inside onDraw.
     */
    private Paint mPaint;
    private Path mPath;
    private TextView titleTextview;
    private MedicinTagsCell medicinTagsCell;
    private TextView descriptionView;// *颗粒剂请按饮片药量开出，药房将自动换算
    private TextView editTextView;//编辑药材
    private EditClickListener editClickListener;
    private ImageView editImageView;

    public void setEditClickListener(EditClickListener editClickListener) {
        this.editClickListener = editClickListener;
    }

    public MedicineContentCell(Context context) {
        super(context);
        initView(context);
    }

    public MedicineContentCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MedicineContentCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void initView(Context context) {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(getResources().getColor(R.color.grey_300));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(2);
        // The dash pattern is 15 pixels drawn and 5 pixels skipped, with a 2-pixel stroke. These
        // are raw pixels, not dp, so the dashes look smaller on denser screens.
        mPaint.setPathEffect(new DashPathEffect(new float[]{15, 5}, 0));
        mPath = new Path();

        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        titleTextview = new TextView(context);
        titleTextview.setTextColor(getResources().getColor(R.color.body_text_1));
        titleTextview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        titleTextview.getPaint().setFakeBoldText(true);
        titleTextview.setText("R:");
        addView(titleTextview, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 16, 20, 0, 12));

        medicinTagsCell = new MedicinTagsCell(context);
        addView(medicinTagsCell, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 16, 0, 0, 0));

        descriptionView = new TextView(context);
        descriptionView.setTextColor(getResources().getColor(R.color.body_text_3));
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        descriptionView.setText("*颗粒剂请按饮片药量开出，药房将自动换算");
        addView(descriptionView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.LEFT, 16, 8, 0, 16));

        LinearLayout editLayout = new LinearLayout(context);
        editLayout.setOrientation(HORIZONTAL);

        // The icon is tinted with the theme colour through a colour filter, which matches the
        // label text colour.
        editImageView = new ImageView(context);
        editImageView.setScaleType(ImageView.ScaleType.CENTER);
        editImageView.setColorFilter(getResources().getColor(R.color.theme_primary));
        editLayout.addView(editImageView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        editTextView = new TextView(context);
        editTextView.setTextColor(getResources().getColor(R.color.theme_primary));
        editTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        editTextView.setText("编辑药材");
        editLayout.addView(editTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                8, 4, 0, 0));
        // The whole row is the click target, so tapping either the icon or the label fires
        // editClick.
        addView(editLayout, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                16, 0, 0, 16));

        RxViewAction.clickNoDouble(editLayout)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (editClickListener != null) {
                            editClickListener.editClick();
                        }
                    }
                });

        // Makes sure onDraw runs so that the dashed divider is painted.
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // y is set to height minus 2, so the 2-pixel stroke stays inside the bottom edge. The 16dp
        // inset applies on both sides. At density 3 on a 1080-pixel width, the line runs from x 48
        // to x 1032.
        mPath.moveTo(AndroidUtilities.dp(16), getHeight() - 2);
        mPath.lineTo(getWidth() - AndroidUtilities.dp(16), getHeight() - 2);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Delegates to the list form of the chip cell. A null or empty list clears the chips but does
     * not change the chip view's visibility.
     */
    public void setValue(List<String> tags) {
        medicinTagsCell.setTagsText(tags);
    }

    public interface EditClickListener {
        public void editClick();
    }
}
