/*
 * Draws a bottom bar of four equal-width tabs (home, patient, message and mine) under a thin top
 * border. Each tab is an Item that swaps its icon and label color when checked. A tap calls select
 * with that tab's position, which unchecks all four tabs, checks the match and then notifies the
 * listener. The message tab also carries a count badge fed by setMessageCount. Home starts checked
 * without any listener call.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.badge.BadgeView;
import com.welritor.rhealth.doctor.R;

public class BottomNavigationCell extends LinearLayout {

    /**
     * Reused for the border line on every draw.
     */
    private final Paint paint = new Paint();

    private Item homeBtn;
    private Item patientBtn;
    private Item messageBtn;
    private Item mineBtn;

    /**
     * Null until set; select then only changes which tabs are checked.
     */
    private OnItemSelectedListener onItemSelectedListener = null;

    public BottomNavigationCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public BottomNavigationCell(Context context) {
        this(context, null);
    }

    public BottomNavigationCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        // Enables onDraw for this LinearLayout so the top border is painted.
        setWillNotDraw(false);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);

        homeBtn = new Item(context, R.drawable.home_normal, R.drawable.home_active);
        homeBtn.nameView.setText("首页");
        // Home starts selected, and this direct setChecked call does not reach the listener.
        homeBtn.setChecked(true);
        // Positions 0 to 3 follow the order the tabs are added and are the values passed to the
        // listener.
        homeBtn.position = 0;
        // Width 0 with weight 1 gives each of the four tabs a quarter of the bar.
        addView(homeBtn, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER));

        patientBtn = new Item(context, R.drawable.patient_normal, R.drawable.patient_active);
        patientBtn.nameView.setText("患者");
        patientBtn.setChecked(false);
        patientBtn.position = 1;
        addView(patientBtn, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER));

        messageBtn = new Item(context, R.drawable.message_normal, R.drawable.message_active);
        messageBtn.nameView.setText("消息");
        messageBtn.setChecked(false);
        messageBtn.position = 2;
        addView(messageBtn, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER));

        mineBtn = new Item(context, R.drawable.mine_normal, R.drawable.mine_active);
        mineBtn.nameView.setText("我的");
        mineBtn.setChecked(false);
        mineBtn.position = 3;
        addView(mineBtn, LayoutHelper.createLinear(0, LayoutHelper.WRAP_CONTENT, 1.0f, Gravity.CENTER));

        homeBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing taps through select keeps the checked state and the listener call in one
                // place.
                select(homeBtn.position);
            }
        });

        patientBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                select(patientBtn.position);
            }
        });

        messageBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                select(messageBtn.position);
            }
        });

        mineBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                select(mineBtn.position);
            }
        });

    }

    public void setMessageCount(int count) {
        // Only the message tab shows a count.
        messageBtn.setCount(count);
    }

    public void select(int position) {
        // Clearing every tab first means at most one ends up checked.
        homeBtn.setChecked(false);
        patientBtn.setChecked(false);
        mineBtn.setChecked(false);
        messageBtn.setChecked(false);

        // A position outside 0 to 3 leaves all tabs unchecked but is still passed to the listener.
        if (position == homeBtn.position) {
            homeBtn.setChecked(true);
        } else if (position == patientBtn.position) {
            patientBtn.setChecked(true);
        } else if (position == messageBtn.position) {
            messageBtn.setChecked(true);
        } else if (position == mineBtn.position) {
            mineBtn.setChecked(true);
        }

        // Fires on every call, including re-selecting the current tab and calls made from code
        // rather than taps.
        if (onItemSelectedListener != null)
            onItemSelectedListener.onSelected(position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        paint.setColor(0xFFD9D9D9);
        paint.setStrokeWidth(1);
        // A one-pixel line along y 0 forms the bar's top border.
        canvas.drawLine(0, 0, canvas.getWidth(), 0, paint);
    }

    /**
     * One tab: an icon above a label inside a centered frame, with a count badge in the frame's
     * top-end corner.
     */
    private class Item extends FrameLayout {
        public ImageView imageView;
        public TextView nameView;
        public BadgeView countView;

        /**
         * Label colors for the unchecked and checked states.
         */
        private int color = 0x8a000000;
        private int color_pressed = 0xFF0284E9;
        public boolean isChecked = false;

        private int image_normal;
        private int image_active;

        /**
         * Assigned by the enclosing cell after construction; until then every tab reads 0.
         */
        public int position = 0;

        public Item(Context context, AttributeSet attrs, int defStyleAttr, int image_normal, int image_active) {
            super(context, attrs, defStyleAttr);
            this.image_normal = image_normal;
            this.image_active = image_active;
            init(context);
        }


        public Item(Context context, int image_normal, int image_active) {
            // Chains to the full constructor, which stores the two drawables before init uses
            // them.
            this(context, null, image_normal, image_active);
        }

        public Item(Context context, AttributeSet attrs, int image_normal, int image_active) {
            this(context, attrs, 0, image_normal, image_active);
        }

        private void init(Context context) {

            FrameLayout frameLayout = new FrameLayout(context);
            addView(frameLayout, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER));

            imageView = new ImageView(context);
            // Starts with the normal icon, matching isChecked being false.
            imageView.setImageResource(image_normal);
            // The 20dp bottom margin leaves room for the label anchored at the frame's bottom.
            frameLayout.addView(imageView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 4, 4, 20));

            nameView = new TextView(context);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            nameView.setTextColor(color);
            frameLayout.addView(nameView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0, 4, 4));

            countView = new BadgeView(context);
            // Capped at 99 and hidden until a positive count arrives.
            countView.setMax(99);
            countView.hide();
            frameLayout.addView(countView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.END | Gravity.TOP, 0, 4, 0, 0));
        }

        public void setChecked(boolean checked) {
            // Skipped when the state is unchanged, so repeated calls reload no resources.
            if (isChecked != checked) {
                isChecked = checked;
                if (checked) {
                    imageView.setImageResource(image_active);
                    nameView.setTextColor(color_pressed);
                } else {
                    nameView.setTextColor(color);
                    imageView.setImageResource(image_normal);
                }
            }
        }

        public void setCount(int count) {
            // A zero or negative count hides the badge; a positive count updates and shows it.
            if (count > 0) {
                countView.setValue(count);
                countView.show();
            } else {
                countView.hide();
            }
        }
    }

    /**
     * Receives 0 to 3 when a tab is tapped, or whatever value code passes to select directly.
     */
    public interface OnItemSelectedListener {
        void onSelected(int position);
    }
}
