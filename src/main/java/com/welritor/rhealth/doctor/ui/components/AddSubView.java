/*
 * Draws a horizontal minus / number / plus stepper with a fixed 28dp height and forwards its three
 * taps to an AddSubDelegate. The minus and plus taps pass the number currently shown, and plus
 * also passes its own icon view, but neither tap changes that number. The displayed value changes
 * only when setValue is called, which clamps the input according to shouldZero and writes it into
 * the centre TextView. A tap on the number calls onNumSelect. Every handler reads addSubDelegate
 * at tap time, so the delegate can be set after construction.
 */
package com.welritor.rhealth.doctor.ui.components;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import rx.functions.Action1;

public class AddSubView extends LinearLayout {
    private TextView numTextView;
    private AddSubDelegate addSubDelegate;
    /**
     * Last value accepted by setValue, already clamped; taps send this value to the delegate, and
     * getNumber returns it.
     */
    private int number = 0;
    /**
     * When true the floor is 0; when false any value of 0 or less becomes 1. Changing it does not
     * re-clamp the current number; only the next setValue call applies it.
     */
    private boolean shouldZero = true;

    public void setShouldZero(boolean shouldZero) {
        this.shouldZero = shouldZero;
    }

    public void setAddSubDelegate(AddSubDelegate addSubDelegate) {
        this.addSubDelegate = addSubDelegate;
    }

    public AddSubView(Context context) {
        super(context);
        init(context);

    }

    public AddSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AddSubView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.border_grey_default);
        // sub
        ImageView subView = new ImageView(context);
        subView.setClickable(true);
        subView.setBackgroundResource(R.drawable.list_selector);
        subView.setScaleType(ImageView.ScaleType.CENTER);
        subView.setColorFilter(0xffbdbdbd);
        subView.setImageResource(R.drawable.ic_remove_grey600_24dp);
        addView(subView, LayoutHelper.createLinear(28, 28));
        // num
        numTextView = new TextView(context);
        numTextView.setClickable(true);
        numTextView.setBackgroundColor(0xfff0f0f0);
        numTextView.setTextColor(0xff757575);
        numTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        numTextView.setSingleLine(true);
        numTextView.setEllipsize(TextUtils.TruncateAt.END);
        numTextView.setGravity(Gravity.CENTER);
        numTextView.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(2), AndroidUtilities.dp(8), AndroidUtilities.dp(2));
        AndroidUtilities.setMaterialTypeface(numTextView);
        addView(numTextView, LayoutHelper.createLinear(40, 26));
        // add
        final ImageView addView = new ImageView(context);
        addView.setScaleType(ImageView.ScaleType.CENTER);
        addView.setClickable(true);
        addView.setBackgroundResource(R.drawable.list_selector);
        addView.setColorFilter(0xffbdbdbd);
        addView.setImageResource(R.drawable.ic_add_grey600_24dp);
        // addView here still resolves to the LinearLayout method; the local of the same name is
        // only the argument, because Java keeps method and variable names apart.
        addView(addView, LayoutHelper.createLinear(28, 28));
        // event
        RxViewAction.clickNoDouble(subView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (addSubDelegate != null) {
                    // Sends the current number unchanged; any decrement has to come back through
                    // setValue to appear on screen.
                    addSubDelegate.onNOSub(number);
                }
            }
        });
        RxViewAction.clickNoDouble(addView).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                if (addSubDelegate != null) {
                    // addView is the final local above, so the delegate gets the exact plus-button
                    // view that was tapped.
                    addSubDelegate.onNOAdd(number, addView);
                }
            }
        });
        numTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addSubDelegate != null) {
                    addSubDelegate.onNumSelect();
                }
            }
        });

        // Runs while shouldZero still holds its initial true, so every new view starts showing 0,
        // even if setShouldZero(false) is called right after construction.
        setValue(0);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the parent's spec, but height is forced to exactly 28dp to match the two
        // 28dp icon buttons; the 26dp number box fits inside and is centred by the vertical
        // gravity.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(AndroidUtilities.dp(28), MeasureSpec.EXACTLY));
    }


    public void setValue(int value) {
        if (shouldZero) {
            // Example: with shouldZero true, -3 becomes 0 and 5 stays 5; with it false, both 0 and
            // -3 become 1.
            this.number = value < 0 ? 0 : value;
        } else {
            this.number = value <= 0 ? 1 : value;
        }
        numTextView.setText(String.valueOf(number));
    }

    private void changeValue(int value) {
        setValue(value);
        if (addSubDelegate != null) {
            addSubDelegate.onNumberChanged(value);
        }
    }

    public int getNumber() {
        return number;
    }

    /**
     * 获取圆角 Shape
     * Integer color
     *
     * @return ShapeDrawable
     */
    private ShapeDrawable createShape(int color) {
        float[] outerR = new float[]{AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4),
                AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4), AndroidUtilities.dp(4)};
        RoundRectShape rr = new RoundRectShape(outerR, null, null);
        ShapeDrawable bgShape = new ShapeDrawable(rr);
        bgShape.getPaint().setColor(color);
        bgShape.getPaint().setStyle(Paint.Style.STROKE);
        bgShape.getPaint().setStrokeWidth(AndroidUtilities.dp(1));
        return bgShape;
    }

    /**
     * onNOSub and onNOAdd receive the value shown at tap time, and onNOAdd also receives the plus
     * view itself.
     */
    public interface AddSubDelegate {
        void onNOSub(int num);

        void onNOAdd(int num, View view);

        void onNumberChanged(int num);

        void onNumSelect();
    }
}
