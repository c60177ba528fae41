/*
 * Shows an AddPhotoCategory as an icon tile inside a private FrameLayout subclass and reports taps
 * on the tile to an optional listener. Each holder gets one ImageLayoutCell. Binding sets the icon
 * resource from the category, tints it with a fixed opaque colour and applies the white selector
 * background. The click subscription looks up the listener and the holder's adapter position only
 * when a tap happens.
 */
package com.welritor.rhealth.doctor.ui.multiType.itemViewProvider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.ui.multiType.category.AddPhotoCategory;
import com.welritor.rhealth.library.ui.Holder;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class AddPhotoViewProvider extends ItemViewProvider<AddPhotoCategory, Holder> implements BaseProvider {
    private OnClickListener onClickListener = null;

    @NonNull
    @Override
    protected Holder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        ImageLayoutCell cell = new ImageLayoutCell(parent.getContext());
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull final Holder holder, @NonNull AddPhotoCategory addPhotoCategory) {
        final ImageLayoutCell cell = (ImageLayoutCell) holder.itemView;
        cell.imageView.setImageResource(addPhotoCategory.res);
        // The tint is applied on every bind, so whatever icon resource the category supplies is
        // drawn in the same colour.
        cell.imageView.setColorFilter(0xffd9d9d9);
        cell.setBackgroundResource(R.drawable.list_selector_white);
        // Taps are taken on the whole tile, not only on the image, so the area around the icon
        // also triggers the callback.
        RxViewAction.clickNoDouble(cell)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (onClickListener != null) {
                            onClickListener.onClick(cell, holder.getAdapterPosition());
                        }
                    }
                });
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }

    /**
     * Inner view used only by this provider. imageView is public so onBindViewHolder can set the
     * drawable and tint directly.
     */
    private class ImageLayoutCell extends FrameLayout {
        public ImageView imageView;

        /**
         * Both shorter constructors delegate to the three-argument one, so init runs exactly once
         * whichever constructor is used.
         */
        public ImageLayoutCell(Context context) {
            this(context, null);
        }

        public ImageLayoutCell(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public ImageLayoutCell(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            init(context);
        }

        private void init(Context context) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            // The CENTER scale type draws the drawable unscaled in the middle of its box. The box
            // is sized and inset by the numbers passed to LayoutHelper.createFrame and is centred
            // vertically at the start edge.
            addView(imageView, LayoutHelper.createFrame(72, 72, Gravity.CENTER_VERTICAL | Gravity.START, 8, 8, 8, 8));
        }
    }
}
