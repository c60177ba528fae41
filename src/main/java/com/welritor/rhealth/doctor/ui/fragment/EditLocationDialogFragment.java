/*
 * Asks for a street address in a title-less 300 by 172 dp dialog with a text field and confirm and
 * cancel buttons, all built in code. Confirm reads the field at tap time and sends a non-empty
 * address to clickSure and an empty one to addressIsNull. It then closes the dialog in both cases.
 * Cancel only notifies the delegate and leaves closing to it. The delegate is called without a
 * null check, so setmIsDoneDelegate has to run before either button can be tapped.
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
import android.widget.TextView;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.Components.materialedittext.MaterialEditText;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.library.config.ResourcesConfig;

import rx.functions.Action1;

public class EditLocationDialogFragment extends DialogFragment {
    private TextView sureTextView, cancleTextView;
    private MaterialEditText editText;
    /**
     * Receives all three outcomes and is set through setmIsDoneDelegate.
     */
    private IsDoneDelegate mIsDoneDelegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FragmentActivity fragmentActivity = getActivity();
        // Requested before the dialog's content is set, as the window requires.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);      //无标题窗口
        FrameLayout linearLayout = new FrameLayout(fragmentActivity);
        //标题部分
        FrameLayout context = new FrameLayout(fragmentActivity);
        TextView titleTextView = new TextView(fragmentActivity);
        titleTextView.setText("请输入您的地址");
        titleTextView.setTextColor(0xFF212121);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        titleTextView.setSingleLine(true);
        titleTextView.setMaxLines(1);
        titleTextView.setGravity(Gravity.AXIS_PULL_AFTER);
        context.addView(titleTextView,LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT,LayoutHelper.WRAP_CONTENT,Gravity.LEFT | Gravity.TOP,16,16,0,0));
        editText = new MaterialEditText(fragmentActivity);
        editText.setHint("当前位置您的地址信息(街道、门牌号等)");
        editText.setGravity(Gravity.AXIS_PULL_AFTER);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        // The 60 dp top margin places the field below the title, which starts 16 dp from the top.
        context.addView(editText,LayoutHelper.createFrame(LayoutHelper.MATCH_PARENT,LayoutHelper.WRAP_CONTENT,Gravity.LEFT | Gravity.TOP,16,60,16,0));
        sureTextView = new TextView(fragmentActivity);
        sureTextView.setText("确定");
        sureTextView.setTextColor(ResourcesConfig.textPrimary);
        sureTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        sureTextView.setClickable(true);
        sureTextView.setGravity(Gravity.CENTER);
        sureTextView.setBackgroundResource(R.drawable.list_selector);
        context.addView(sureTextView,LayoutHelper.createFrame(50,30,Gravity.RIGHT | Gravity.TOP,0,132,16,20));
        cancleTextView = new TextView(fragmentActivity);
        cancleTextView.setText("取消");
        cancleTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
        cancleTextView.setTextColor(0x80000000);
        cancleTextView.setClickable(true);
        cancleTextView.setGravity(Gravity.CENTER);
        cancleTextView.setBackgroundResource(R.drawable.list_selector);
        // The right margin of 82 is 16 (sure's margin) + 50 (sure's width) + 16 (gap). This puts
        // cancel just left of sure on the same line, 132 dp from the top.
        context.addView(cancleTextView,LayoutHelper.createFrame(50,30,Gravity.RIGHT | Gravity.TOP,0,132,82,20));
        //添加事件
        rx.Observable<Object> isfinish = RxViewAction.clickNoDouble(sureTextView);
        isfinish.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                String editTextString = editText.getText().toString();
                // Only an empty string counts as missing. Whitespace such as "  " is passed to
                // clickSure as an address.
                if (!TextUtils.isEmpty(editTextString)) {
                    mIsDoneDelegate.clickSure(editTextString);
                }else{
                    mIsDoneDelegate.addressIsNull();
                }
                // Dismissal follows both branches, so the dialog closes even when the address was
                // empty.
                EditLocationDialogFragment.this.dismiss();
            }
        });
        rx.Observable<Object> clickCanle = RxViewAction.clickNoDouble(cancleTextView);
        clickCanle.subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Unlike confirm, this leaves the dialog open unless the delegate dismisses it.
                mIsDoneDelegate.clickCancle();
            }
        });
        //主窗口
        linearLayout.addView(context, LayoutHelper.createFrame(300,172));
        return linearLayout;
    }

    public void setmIsDoneDelegate(IsDoneDelegate mIsDoneDelegate){
        this.mIsDoneDelegate = mIsDoneDelegate;
    }

    /**
     * The possible outcomes: a typed address, a cancel, or a confirm with an empty field.
     */
    public interface IsDoneDelegate {
        void clickSure(String editTextString);
        void clickCancle();
        void addressIsNull();
    }
}
