/*
 * Lays out navigation items side by side at equal widths and keeps one of them selected. addItem
 * numbers each item by its position when added and hooks its click to select. select restyles
 * every child through BaseNavigationItemCell.select and reports the chosen one to an
 * OnItemClickDelegate. addSimpleItem builds a NavigationItemCell for the plain icon-and-title
 * case.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;

import rx.functions.Action1;

public class HomeNavigationBar extends LinearLayout {
    private Context context;
    private OnItemClickDelegate onItemClickDelegate;

    private int selectedPosition = -1;
    private boolean needDivider = false;

    public HomeNavigationBar(Context context) {
        super(context);
        init(context);
    }

    public HomeNavigationBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HomeNavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        setOrientation(HORIZONTAL);
    }

    public void addItem(final BaseNavigationItemCell itemCell) {
        // The index equals the child count before adding, so items are numbered 0, 1, 2 in the
        // order added; the third item gets 2.
        itemCell.setIndex(getChildCount());
        // Width 0 with weight 1 gives every item the same share of the bar.
        addView(itemCell, LayoutHelper.createLinear(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f, Gravity.CENTER));
        RxViewAction.click(itemCell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object obj) {
                select(itemCell.getIndex());
            }
        });
    }

    public void addSimpleItem(int iconRes, String title) {
        NavigationItemCell itemCell = new NavigationItemCell(context);
        itemCell.setIconRes(iconRes, title);
        addItem(itemCell);
    }

    public void select(int index) {
        if (index == selectedPosition) {
            return;
        }
        int childCount = getChildCount();
        // Every child is cast to BaseNavigationItemCell, so only such cells may be added here. An
        // index that matches no child deselects all items and fires no callback.
        for (int i = 0; i < childCount; i++) {
            BaseNavigationItemCell childAt = (BaseNavigationItemCell) getChildAt(i);
            boolean isSelected = childAt.getIndex() == index;
            childAt.select(isSelected);
            if (isSelected) {
                if (onItemClickDelegate != null) {
                    // Runs mid-loop: children after the match have not yet been restyled when the
                    // delegate is called.
                    onItemClickDelegate.onClick(childAt, index);
                }
            }
        }
    }

    public void setOnItemClickDelegate(OnItemClickDelegate onItemClickDelegate) {
        this.onItemClickDelegate = onItemClickDelegate;
    }

    public int size() {
        return getChildCount();
    }


    public void setNeedDivider(boolean need) {
        needDivider = need;
        // Clearing willNotDraw is what lets onDraw run and paint the top divider.
        setWillNotDraw(!need);
    }

    private final Paint paint = new Paint();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //draw Divider
        paint.setColor(0xffd9d9d9);
        paint.setStrokeWidth(1f);
        paint.setStyle(Paint.Style.STROKE);
        // A 1px line along the top edge of the bar.
        canvas.drawLine(0, 0, canvas.getWidth(), 0, paint);
    }

    public interface OnItemClickDelegate {
        void onClick(View view, int index);
    }

}
