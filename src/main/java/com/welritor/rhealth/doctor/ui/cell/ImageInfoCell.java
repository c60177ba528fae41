/*
 * Builds a vertical panel for writing a caption for one image: a translucent white frame holding a
 * borderless text field with close and confirm buttons, and below it a CloudImageView sized from
 * the display width. Callers load the picture through setImagePath, fill and read the caption with
 * setInfo and getInfo, and learn of button presses through one OnButtonClickListener. Both click
 * subscriptions read that listener field at click time, so the listener can be set or replaced at
 * any point after construction.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.materialedittext.MaterialEditText;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

import java.io.File;

import rx.functions.Action1;

public class ImageInfoCell extends LinearLayout {

    private TextView closeBtn, doneBtn;

    private CloudImageView imageView;
    /**
     * Public so callers can reach the caption field directly; setInfo and getInfo work on this
     * same view.
     */
    public MaterialEditText editText;

    /**
     * Null until setOnButtonClickListener runs; while it is null, taps on either button are
     * ignored.
     */
    private OnButtonClickListener onButtonClickListener = null;

    public ImageInfoCell(Context context) {
        this(context, null);
    }

    public ImageInfoCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageInfoCell(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);

        FrameLayout layout = new FrameLayout(context);
        // The 0xcc alpha over white keeps the caption frame partly see-through.
        layout.setBackgroundColor(0xccffffff);
        // Added before the image, so in this vertical layout the caption frame sits above the
        // picture.
        addView(layout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        //ImageView
        imageView = new CloudImageView(context);
        // FIT_XY stretches the picture to fill the fixed box below, whatever its own aspect ratio.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        // Width is the display width less 16dp. Height is that width times 16/9, with the division
        // done first in integers: a 1080 px display with dp(16) = 48 gives width 1032, then 1032/9
        // = 114 and height 1824.
        int width = wm.getDefaultDisplay().getWidth()-AndroidUtilities.dp(16);
        int height = width/9*16;
        LinearLayout.LayoutParams params = new LayoutParams(width, height);
        addView(imageView, params);

        editText = new MaterialEditText(context);
        editText.setHideUnderline(true);
        editText.setHint("请输入图片描述");
        editText.setGravity(Gravity.START);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        editText.setTextColor(0xff212121);
        // The 40dp bottom margin leaves room under the text for the two buttons pinned to this
        // frame's bottom edge.
        layout.addView(editText, LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT, Gravity.TOP, 16f, 16f, 16f, 40f));
        //Close
        closeBtn = new TextView(context);
        closeBtn.setText("关闭");
        closeBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        closeBtn.setBackgroundResource(R.drawable.list_selector);
        closeBtn.setTextColor(0x6a000000);
        closeBtn.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(4), AndroidUtilities.dp(16), AndroidUtilities.dp(4));
        // Both buttons are pinned bottom-right. Close has a 64dp right margin and done has 8dp,
        // which places close to the left of done.
        layout.addView(closeBtn, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 8f, 8f, 64f, 8f));
        //Done
        doneBtn = new TextView(context);
        doneBtn.setText("确认");
        doneBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        doneBtn.setBackgroundResource(R.drawable.list_selector);
        doneBtn.setTextColor(getResources().getColor(R.color.text_primary));
        doneBtn.setPadding(AndroidUtilities.dp(16), AndroidUtilities.dp(4), AndroidUtilities.dp(16), AndroidUtilities.dp(4));
        layout.addView(doneBtn, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT, 8f, 8f, 8f, 8f));

        // The listener is looked up on each click rather than captured here, so a listener set
        // later is still reached.
        RxViewAction.clickNoDouble(closeBtn).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onCloseClick();
                }
            }
        });
        RxViewAction.clickNoDouble(doneBtn).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (onButtonClickListener != null) {
                    onButtonClickListener.onDoneClick();
                }
            }
        });
    }

    /**
     * This listener receives both the close and the done clicks.
     */
    public void setOnButtonClickListener(OnButtonClickListener onButtonClickListener) {
        this.onButtonClickListener = onButtonClickListener;
    }

    /**
     * Puts the cursor after the last character. After that, any later focus selects the whole text
     * so it can be replaced in one step.
     */
    public void setInfo(String info) {
        editText.setText(info);
        editText.setSelection(editText.getText().length());
        editText.setSelectAllOnFocus(true);
    }

    /**
     * Returns a String copy of the current text, which is empty if nothing was typed.
     */
    public String getInfo() {
        return editText.getText().toString();
    }

    /**
     * The three overloads pass the source straight to the CloudImageView; none of them touches the
     * caption.
     */
    public void setImagePath(String path) {
        imageView.setImagePath(path);
    }

    public void setImagePath(int resId) {
        imageView.setImagePath(resId);
    }

    public void setImagePath(File file) {
        imageView.setImagePath(file);
    }

    public interface OnButtonClickListener {
        void onCloseClick();

        void onDoneClick();
    }
}
