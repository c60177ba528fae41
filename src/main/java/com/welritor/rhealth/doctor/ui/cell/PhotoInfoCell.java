/*
 * Lays out a list row with a 72dp rounded thumbnail on the left and, to its right, a single-line
 * title above a description of up to three lines. An optional divider is drawn in onDraw. The
 * public setters pass values straight to the child views, so they can be called in any order and
 * again on reuse.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

import static com.welritor.android.ui.Components.LayoutHelper.WRAP_CONTENT;

public class PhotoInfoCell extends FrameLayout {
    private final Paint paint = new Paint();
    /**
     * Only read in onDraw. setNeedDivider does not call invalidate, so a change shows on the next
     * redraw, for example when the row is bound before it is first drawn.
     */
    private boolean needDivider = false;
    private CloudImageView imageView;
    private TextView titleView;
    private TextView infoView;

    public PhotoInfoCell(Context context) {
        this(context, null);
    }

    public PhotoInfoCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // A ViewGroup skips onDraw by default. Without this line the divider in onDraw would never
        // be painted.
        setWillNotDraw(false);

        imageView = new CloudImageView(context);
        imageView.setRound(AndroidUtilities.dp(2));
        imageView.setPlaceholderImage(getResources().getDrawable(R.drawable.picture_fail));
        // The image takes 16 + 72 + 16 = 104dp of width, which is why both text views below use a
        // 104dp left margin to start just past it.
        addView(imageView, LayoutHelper.createFrame(72, 72, Gravity.START |
                        Gravity.CENTER_VERTICAL,
                16, 8, 16, 8));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTextColor(0xFF212121);
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        addView(titleView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT,
                Gravity.START | Gravity.TOP, 104, 8, 16, 0));

        infoView = new TextView(context);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        infoView.setTextColor(0x8A000000);
        infoView.setMaxLines(3);
        infoView.setEllipsize(TextUtils.TruncateAt.END);
        // The grey hint appears whenever setInfo has been given null or empty text, so an empty
        // description still fills the slot.
        infoView.setHint("暂无描述");
        infoView.setHintTextColor(0x60000000);
        addView(infoView, LayoutHelper.createFrame(WRAP_CONTENT, WRAP_CONTENT,
                Gravity.START | Gravity.TOP, 104, 32, 16, 8));
    }

    public void setTitle(CharSequence sequence){
        titleView.setText(sequence);
    }

    public void setInfo(CharSequence sequence){
        infoView.setText(sequence);
    }

    public void setImagePath(String path){

        imageView.setImagePath(path);
    }

    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            paint.setStrokeWidth(1);
            paint.setColor(0xFFD9D9D9);

            // The line is drawn at height - 1 so the 1px stroke stays inside the view's bounds.
            // The stroke width is in pixels, not dp.
            canvas.drawLine(0, canvas.getHeight() - 1, canvas
                    .getWidth(), canvas.getHeight() - 1, paint);
        }

    }
}
