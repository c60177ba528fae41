/*
 * Builds a vertical card with a tappable title row, one record row and a one-line placeholder, and
 * forwards taps on the first two to a delegate. The title row is a frame that paints a vertical
 * accent bar along its left edge, underneath a section header that shows an action label. Callers
 * set the title with setTitleAndAction, which also writes the placeholder text, and then call
 * setInfo. After setInfo, exactly one of the record row and the placeholder is visible. Before the
 * first setInfo call, the record row shows and the placeholder is hidden.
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

import rx.functions.Action1;

public class MedicalRecordCell extends LinearLayout {

    /**
     * Null until setDelegate is called. Both click handlers read this field at tap time, so the
     * delegate can be set before or after construction, and a tap with no delegate is dropped.
     */
    private Delegate delegate;

    private OrderItemCell orderItemCell;
    private TextView emptyView;

    private TitleLayout titleLayout;

    public interface Delegate {
        void onTitleClick();

        void onOrderItemClick();
    }

    public MedicalRecordCell(Context context) {
        this(context, null);
    }

    public MedicalRecordCell(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MedicalRecordCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setWillNotDraw(false);

        titleLayout=new TitleLayout(context);
        titleLayout.setBackgroundResource(R.drawable.list_selector);
        addView(titleLayout,LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT));
        // The subscription captures this outer instance, not the delegate value, so a later
        // setDelegate call takes effect for taps that follow it.
        RxViewAction.clickNoDouble(titleLayout)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if(delegate!=null){
                            delegate.onTitleClick();
                        }
                    }
                });

        orderItemCell = new OrderItemCell(context);
        orderItemCell.setNeedDivider(false);
        orderItemCell.setBackgroundResource(R.drawable.list_selector);
        addView(orderItemCell,LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT));
        RxViewAction.clickNoDouble(orderItemCell)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if(delegate!=null){
                            delegate.onOrderItemClick();
                        }
                    }
                });

        // Placeholder row, hidden at first and shown by setInfo only when there is nothing to
        // display. It is limited to one line with end ellipsis, so a long title is cut off with an
        // ellipsis.
        emptyView = new TextView(context);
        emptyView.setTextColor(getResources().getColor(R.color.body_text_3));
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        emptyView.setMaxLines(1);
        emptyView.setEllipsize(TextUtils.TruncateAt.END);
        emptyView.setVisibility(GONE);
        emptyView.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(8), AndroidUtilities.dp(16), AndroidUtilities.dp(8));
        addView(emptyView,LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT));
    }

    /**
     * Writes the header text at size 16 in a fixed dark grey, plus the action label. It also
     * builds the placeholder text as "暂无" followed by the title, so the title "过敏史" gives "暂无过敏史".
     */
    public void setTitleAndAction(CharSequence title, String action) {
        titleLayout.titleCell.setName(title, 16, 0xFF212121);
        titleLayout.titleCell.setActionText(action);
        if (emptyView != null) {
            emptyView.setText("暂无" + title);
        }
    }

    /**
     * The placeholder wins only when both arguments are null or empty. If either one has text, the
     * record row is shown and receives both values. For example, value "血压" with an empty result
     * still shows the row.
     */
    public void setInfo(CharSequence value, CharSequence result) {
        if (TextUtils.isEmpty(value) && TextUtils.isEmpty(result)) {
            emptyView.setVisibility(VISIBLE);
            orderItemCell.setVisibility(GONE);
        } else {
            emptyView.setVisibility(GONE);
            orderItemCell.setVisibility(VISIBLE);
            orderItemCell.setValue(value, result);
        }
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Wraps the header cell so that onDraw can paint an accent bar behind it. Children are drawn
     * after onDraw, so the header content overlaps the bar.
     */
    private class TitleLayout extends FrameLayout{

        /**
         * Public so the outer class can set the title and action text on it directly.
         */
        public GroupSectionCell titleCell;

        private final Paint paint=new Paint();
        private int color=0xFF0288D1;
        /**
         * Stroke width of the accent bar, 6dp converted to pixels once when the view is created.
         */
        private int cursorWidth=AndroidUtilities.dp(6);

        public TitleLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        public TitleLayout(Context context) {
            this(context,null);
        }

        public TitleLayout(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs,0);
        }

        private void init(Context context){
            setWillNotDraw(false);

            titleCell=new GroupSectionCell(context);
            titleCell.setNeedDivider(false);
            titleCell.needAction(true);

            addView(titleCell, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,
                    LayoutHelper.WRAP_CONTENT));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            paint.setColor(color);
            paint.setStrokeWidth(cursorWidth);
            // The line's x position is half the stroke width, so the whole stroke lies inside the
            // left edge. With 6dp the centre sits at 3dp and the stroke covers 0 to 6dp. It runs
            // from 2dp below the top to 2dp above the bottom.
            canvas.drawLine(cursorWidth/2,AndroidUtilities.dp(2),cursorWidth/2,canvas.getHeight()-AndroidUtilities.dp(2),paint);
        }
    }
}
