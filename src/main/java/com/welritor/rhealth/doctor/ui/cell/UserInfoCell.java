/*
 * Shows a header 136dp tall on a rounded background, with a round avatar in the centre and a name
 * near the bottom edge. setAvatar loads the image from a path or a resource id through
 * CloudImageView, and setName replaces the name text. A click on the avatar goes to the listener
 * set with setOnAvatarClickListener, which is read at click time.
 */
package com.welritor.rhealth.doctor.ui.cell;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;

import rx.functions.Action1;

/**
 * 描述：个人信息条目
 */
public class UserInfoCell extends LinearLayout {

    private CloudImageView avatarView;
    private TextView nameView;

    /**
     * Null by default; while it is null, avatar clicks are ignored.
     */
    private View.OnClickListener onAvatarClickListener = null;

    public UserInfoCell(Context context) {
        this(context, null);
    }

    public UserInfoCell(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserInfoCell(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);

        FrameLayout bgLayout = new FrameLayout(context);
        bgLayout.setBackgroundResource(R.drawable.corner_background);

        // The frame is 74 units and the image 72, both centred, which leaves a 1-unit ring of the
        // avatar_shape background on each side.
        FrameLayout avatarBgLayout = new FrameLayout(context);
        // Shows the default avatar drawable until setAvatar is called.
        avatarView = CloudImageView.create(context, getResources().getDrawable(R.drawable.avatar_default));
        avatarBgLayout.setBackgroundResource(R.drawable.avatar_shape);
        avatarView.setRound(AndroidUtilities.dp(72));
        avatarView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        avatarBgLayout.addView(avatarView, LayoutHelper.createFrame(72, 72, Gravity.CENTER));
        bgLayout.addView(avatarBgLayout, LayoutHelper.createFrame(74, 74, Gravity.CENTER));

        nameView = new TextView(context);
        // Fixed starting text, shown until setName is called.
        nameView.setText("李小明");
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        nameView.setTextColor(0xff212121);
        bgLayout.addView(nameView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.CENTER | Gravity.BOTTOM,
                0, 0, 0, 8));

        // The header height is fixed at 136, so the avatar and name must fit inside it.
        addView(bgLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 136));

        // Only the avatar view is subscribed, so clicks elsewhere in the header do nothing; the
        // avatar view is passed on as the clicked view.
        RxViewAction.clickNoDouble(avatarView)
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void view) {
                        if (onAvatarClickListener != null) {
                            onAvatarClickListener.onClick(avatarView);
                        }
                    }
                });
    }

    /**
     * Loads the avatar from a path string.
     */
    public void setAvatar(String avatar) {
        avatarView.setImagePath(avatar);
    }

    /**
     * Loads the avatar from a resource id.
     */
    public void setAvatar(int resId) {
        avatarView.setImagePath(resId);
    }

    public void setName(CharSequence text) {
        nameView.setText(text);
    }

    public void setOnAvatarClickListener(View.OnClickListener onAvatarClickListener) {
        this.onAvatarClickListener = onAvatarClickListener;
    }
}
