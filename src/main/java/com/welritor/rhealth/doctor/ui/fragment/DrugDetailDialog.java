/*
 * Shows one drug in a title-less dialog built entirely in code: a large picture, the name with a
 * favourite toggle, a one-line spec, and a price row with an add-to-cart button. The caller passes
 * in the DrugEntity through setDrugEntity and a Delegate through setDelegate before the view is
 * created. onCreateView reads the entity once to fill every view, so later changes to it are not
 * shown. Both buttons only forward clicks to the delegate. The heart icon changes only when
 * setFavourite is called, and that call needs favourBtn to exist.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.images.ui.CloudImageView;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.db.entity.DrugEntity;

import rx.functions.Action1;

public class DrugDetailDialog extends DialogFragment {

    private CloudImageView cloudImageView;
    private TextView drugNameTextView;
    private TextView drugDetailTextView;
    private TextView priceTextView;
    private TextView addToCarBtn;
    private ImageButton favourBtn;

    /**
     * Receives both button clicks. It may stay null, in which case taps do nothing.
     */
    private Delegate delegate;

    /**
     * Mirrors the heart icon's state and is changed only through setFavourite. The favourite click
     * reports this value, so the delegate gets the state from before the tap.
     */
    private boolean isFavourite = false;


    /**
     * Source of all text and the picture. If it is null, the dialog is empty: each field falls
     * back to an empty string and the heart shows as not favourite.
     */
    private DrugEntity drugEntity;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FragmentActivity fragmentActivity = getActivity();
        // The title feature has to be requested before the dialog's content is set, which is why
        // it comes first in view creation.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);      //无标题窗口
        LinearLayout linearLayout = new LinearLayout(fragmentActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundColor(0xffffffff);
        cloudImageView = CloudImageView.create(fragmentActivity);
        cloudImageView.setImagePath(drugEntity == null ? "" : drugEntity.getPicBig());
        linearLayout.addView(cloudImageView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 300));
        LinearLayout nameLinearLayout = new LinearLayout(fragmentActivity);
        nameLinearLayout.setHorizontalGravity(Gravity.NO_GRAVITY);
        linearLayout.addView(nameLinearLayout, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        drugNameTextView = new TextView(fragmentActivity);
        drugNameTextView.setTextColor(getResources().getColor(R.color.body_text_1));
        drugNameTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        drugNameTextView.setText(drugEntity == null ? "" : drugEntity.getMedicinename());
        drugNameTextView.getPaint().setFakeBoldText(true);
        // Weight 1 lets the name take the row's spare width, which pushes the favourite button to
        // the right end.
        nameLinearLayout.addView(drugNameTextView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT,
                LayoutHelper.WRAP_CONTENT, 1, Gravity.CENTER, 16, 0, 8, 0));
        favourBtn = new ImageButton(fragmentActivity);
        favourBtn.setBackgroundResource(R.drawable.list_selector);
        favourBtn.setPadding(AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8), AndroidUtilities.dp(8));
        nameLinearLayout.addView(favourBtn, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, Gravity.CENTER, 0, 0, 8, 0));
        // The entity marks a favourite with the string "1"; any other value, including null, shows
        // the empty heart. This call must come after favourBtn is created above.
        setFavourite(drugEntity != null && TextUtils.equals(drugEntity.getFavourite(), "1"));
        drugDetailTextView = new TextView(fragmentActivity);
        drugDetailTextView.setMaxLines(1);
        drugDetailTextView.setSingleLine(true);
        drugDetailTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        drugDetailTextView.setTextColor(getResources().getColor(R.color.body_text_2));
        drugDetailTextView.setText(drugEntity == null ? "" : drugEntity.getMedicinespec());
        linearLayout.addView(drugDetailTextView, LayoutHelper.createLinear(LayoutHelper.WRAP_CONTENT,
                LayoutHelper.WRAP_CONTENT, 16, 0, 16, 0));
        FrameLayout priceFrameLayout = new FrameLayout(fragmentActivity);
        priceTextView = new TextView(fragmentActivity);
        priceTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        priceTextView.setTextColor(getResources().getColor(R.color.md_orange_700));
        priceTextView.getPaint().setFakeBoldText(true);
        // For example, a price of 12.5 is shown as ￥12.5. A null entity leaves the price blank
        // instead of showing the currency sign alone.
        priceTextView.setText(drugEntity == null ? "" : String.format("￥%s", drugEntity.getPrice()));
        priceFrameLayout.addView(priceTextView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT,
                Gravity.START | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));
        addToCarBtn = new TextView(fragmentActivity);
        addToCarBtn.setTextColor(0xFFFFFFFF);
        addToCarBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        priceFrameLayout.addView(addToCarBtn, LayoutHelper.createFrame(80, 24,
                Gravity.END | Gravity.CENTER_VERTICAL, 0, 0, 16, 0));
        addToCarBtn.setText("加入购物车");
        addToCarBtn.setClickable(true);
        addToCarBtn.setGravity(Gravity.CENTER);
        addToCarBtn.setBackgroundResource(R.drawable.add_car_btn_bg);
        linearLayout.addView(priceFrameLayout, LayoutHelper.createLinear(300, 48));
        //添加事件
        rx.Observable<Object> addToCarData = RxViewAction.clickNoDouble(addToCarBtn);
        // The dialog does nothing on add-to-cart by itself; the delegate decides what happens.
        addToCarData.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (delegate != null) {
                    delegate.addToCart();
                }
            }
        });
        rx.Observable<Object> isFavourData = RxViewAction.clickNoDouble(favourBtn);
        isFavourData.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (delegate != null) {
                    // isFavourite is read at tap time and not flipped here. The delegate gets the
                    // current state and must call setFavourite to change the icon.
                    delegate.onFavourBtnClick(isFavourite);
                }
            }
        });
        return linearLayout;
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public void setDrugEntity(DrugEntity entity) {
        drugEntity = entity;
    }

    /**
     * Works only after onCreateView, since favourBtn is created there. True tints the filled heart
     * red; false shows the outline heart in grey.
     */
    public void setFavourite(boolean isFavourite) {
        this.isFavourite = isFavourite;
        if (this.isFavourite) {
            favourBtn.setColorFilter(getResources().getColor(R.color.md_red_300));
            favourBtn.setImageResource(R.drawable.ic_favorite_white_24dp);
        } else {
            favourBtn.setColorFilter(getResources().getColor(R.color.md_grey_500));
            favourBtn.setImageResource(R.drawable.ic_favorite_border_white_24dp);
        }
    }

    public boolean isFavourite() {
        return isFavourite;
    }

    /**
     * Callbacks for the two buttons. onFavourBtnClick receives the state that was shown when the
     * button was tapped.
     */
    public interface Delegate {
        void addToCart();

        void onFavourBtnClick(boolean isFavourite);
    }
}
