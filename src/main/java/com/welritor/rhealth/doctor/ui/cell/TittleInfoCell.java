/*
 * Builds a vertical block with a clickable title row marked by a blue bar on its left, then one
 * row for each entry of the OrderMode given to the constructor. When the OrderMode has no entries,
 * a single grey text line takes the place of the rows. The rows are built once, during
 * construction, so showing different data needs a new cell. setTitleAndAction fills the title row
 * and, in the empty case, the empty line. Clicks on the title and on each row go to the Delegate,
 * which is read at click time and so may be set after construction.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.mode.OrderMode;

import rx.functions.Action1;

/**
 * 描述：带标题的条目列表，无条目时显示空提示
 */
public class TittleInfoCell extends LinearLayout {

    /**
     * Holds the GroupSectionCell that setTitleAndAction writes into, so it must exist before that
     * method is called.
     */
    private TitleLayout titleLayout;
    /**
     * Created only when the OrderMode is empty and null otherwise; setTitleAndAction checks it
     * before writing.
     */
    private TextView emptyView;

    /**
     * May stay null; every click handler checks it and does nothing when it is null.
     */
    private Delegate delegate;

    public TittleInfoCell(OrderMode info, Context context) {
        this(info, context, null);
    }

    public TittleInfoCell(final OrderMode orderMode, Context context, @Nullable AttributeSet attrs) {
        this(orderMode, context, attrs, 0);
    }

    /**
     * The other constructors chain to this one, so init runs exactly once per instance.
     */
    public TittleInfoCell(final OrderMode orderMode, Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(orderMode, context);
    }

    /**
     * Children are added in order: title first, then rows or the empty line, and the vertical
     * LinearLayout stacks them in that order.
     */
    private void init(final OrderMode orderMode, final Context context) {
        setOrientation(VERTICAL);
        setWillNotDraw(false);

        titleLayout = new TitleLayout(context);
        titleLayout.setBackgroundResource(R.drawable.list_selector);
        addView(titleLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        // The title click is forwarded to the delegate with no arguments.
        RxViewAction.clickNoDouble(titleLayout)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void view) {
                        if (delegate != null) {
                            delegate.onTitleClick();
                        }
                    }
                });

        // A size above zero builds one OrderItemCell per entry; any other size takes the else
        // branch and builds the empty line.
        if (orderMode.size() > 0) {
            for (int i = 0; i < orderMode.size(); i++) {
                OrderItemCell cell = new OrderItemCell(context);
                // info and position are copied into final locals so each anonymous handler keeps
                // its own row; for example, the third row always reports index 2 with the third
                // entry.
                final OrderMode.Info info = orderMode.get(i);
                cell.setValue(info);
                cell.setNeedDivider(true);
                cell.setBackgroundResource(R.drawable.list_selector);
                addView(cell, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
                final int position = i;
                RxViewAction.clickNoDouble(cell)
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void view) {
                                if (delegate != null) {
                                    delegate.onOrderItemClick(info, position);
                                }
                            }
                        });
            }
        } else {
            // This line has no text until setTitleAndAction is called.
            emptyView = new TextView(context);
            emptyView.setTextColor(getResources().getColor(R.color.body_text_3));
            emptyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
            emptyView.setMaxLines(1);
            emptyView.setEllipsize(TextUtils.TruncateAt.END);
            addView(emptyView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT,
                    16, 8, 16, 8));
        }
    }

    /**
     * Sets the title at size 16 in dark grey and sets the action text. In the empty case, title
     * "订单" makes the empty line read "暂无订单".
     */
    public void setTitleAndAction(CharSequence title, String actionText) {
        titleLayout.titleCell.setName(title, 16, 0xff212121);
        titleLayout.titleCell.setActionText(actionText);
        if (emptyView != null) {
            emptyView.setText("暂无" + title);
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Callback for the clicks; position is the row's index in the OrderMode.
     */
    public interface Delegate {
        void onOrderItemClick(OrderMode.Info info, int position);

        void onTitleClick();
    }

    /**
     * A frame that wraps the GroupSectionCell title and paints a vertical bar along its left edge.
     */
    private class TitleLayout extends FrameLayout {

        private final Paint paint = new Paint();
        private int color = 0xff0288d1;
        /**
         * Serves as both the stroke width and, halved, the x position of the bar.
         */
        private int cursorWidth = AndroidUtilities.dp(6);

        public GroupSectionCell titleCell;

        public TitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        public TitleLayout(Context context) {
            this(context, null);
        }

        public TitleLayout(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        private void init(Context context) {
            // FrameLayout skips onDraw by default; without this call the bar would never be
            // painted.
            setWillNotDraw(false);

            titleCell = new GroupSectionCell(context);
            titleCell.setNeedDivider(false);
            // Turns on the action area that setActionText later fills.
            titleCell.needAction(true);
            addView(titleCell, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(color);
            paint.setStrokeWidth(cursorWidth);
            // The line is centred at x = cursorWidth / 2, so a stroke that wide covers x from 0 to
            // cursorWidth. For example, 6dp at 3x density is 18px, centred at 9px. The bar is
            // inset 2dp from the top and bottom and is drawn after super.onDraw, so it sits over
            // the row's background.
            canvas.drawLine(cursorWidth / 2, AndroidUtilities.dp(2), cursorWidth / 2,
                    canvas.getHeight() - AndroidUtilities.dp(2), paint);
        }
    }
}
