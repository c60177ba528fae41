/*
 * Shows one thumbnail row: an ImageSelectCell on the left, a tappable caption text on the right,
 * and an optional bottom divider drawn in onDraw. Image sources go to the inner cell, which also
 * keeps the url that getUrl returns. setOnClickDelegate stores the delegate for caption taps. It
 * also installs a forwarding delegate on the inner cell, so image taps and check taps reach the
 * same OnClickDelegate.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;

import java.io.File;

import rx.functions.Action1;

public class ImageInfoSelectCell extends LinearLayout {

    private TextView infoView;

    private ImageSelectCell imageSelectCell;

    /**
     * Read at click time by the caption subscription; while it is null, caption taps are dropped.
     */
    private OnClickDelegate onClickDelegate = null;

    private final Paint paint = new Paint();
    private boolean needDivider = false;

    public ImageInfoSelectCell(Context context) {
        this(context, null);
    }

    public ImageInfoSelectCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageInfoSelectCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
        // A ViewGroup skips onDraw by default; clearing this flag lets the divider be drawn.
        setWillNotDraw(false);

        imageSelectCell = new ImageSelectCell(context);
        addView(imageSelectCell, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT));

        infoView = new TextView(context);
        infoView.setHintTextColor(getResources().getColor(R.color.md_blue_200));
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        infoView.setTextColor(0xff212121);
        infoView.setHint("请给图片添加描述");
        infoView.setBackgroundResource(R.drawable.list_selector);
        // A MATCH_PARENT width after a WRAP_CONTENT sibling gives the caption the rest of the row.
        addView(infoView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.MATCH_PARENT, 8, 8, 16, 8));

        RxViewAction.clickNoDouble(infoView).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (onClickDelegate != null) {
                    // Sends the caption and url as they are at the moment of the tap, not as they
                    // were when the delegate was set.
                    onClickDelegate.onInfoClick(getInfo(), getUrl());
                }
            }
        });
    }

    public void setOnClickDelegate(final OnClickDelegate onClickDelegate) {
        this.onClickDelegate = onClickDelegate;
        // The forwarder checks the captured parameter, not the field. Passing null still installs
        // a forwarder, which then does nothing.
        this.imageSelectCell.setOnClickDelegate(new ImageSelectCell.OnClickDelegate() {
            @Override
            public void onImageClick(String url) {
                if (onClickDelegate != null) {
                    onClickDelegate.onImageClick(url);
                }
            }

            @Override
            public void onCheckViewClick(String path) {
                if (onClickDelegate != null) {
                    onClickDelegate.onCheckViewClick(path);
                }
            }
        });
    }

    public void setImagePath(String url) {
        imageSelectCell.setImagePath(url);
    }

    public void setImagePath(int resId) {
        imageSelectCell.setImagePath(resId);
    }

    public void setImagePath(File file) {
        imageSelectCell.setImagePath(file);
    }

    public String getUrl() {
        return imageSelectCell.getUrl();
    }

    public String getInfo() {
        return infoView.getText().toString();
    }

    public void setInfo(String info) {
        infoView.setText(info);
    }

    /**
     * Only stores the flag; the line appears or disappears on the next draw pass.
     */
    public void setNeedDivider(boolean needDivider) {
        this.needDivider = needDivider;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (needDivider) {
            // A 1 px line along the last pixel row, at y = height - 1, so it stays inside the
            // canvas; a 120 px tall cell draws it at y 119.
            paint.setStrokeWidth(1);
            paint.setColor(0xffd9d9d9);
            canvas.drawLine(0,canvas.getHeight()-1,canvas.getWidth(),canvas.getHeight()-1,paint);
        }
    }

    public interface OnClickDelegate {

        void onImageClick(String url);

        /**
         * info is the caption text and may be empty. url is what getUrl returns at tap time, which
         * is null if no String or File path was set.
         */
        void onInfoClick(String info, String url);

        void onCheckViewClick(String url);
    }
}
