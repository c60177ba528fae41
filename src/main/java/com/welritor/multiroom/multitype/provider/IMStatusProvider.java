/*
 * Shows IM connection status rows as TextSettingsCell views and turns taps on non-status rows into
 * recovery actions. Binding shows the row's name and value and attaches a click handler. Position
 * 0 retries the IM login with the UserVideoSession credentials and posts StatusEvent(0) on
 * success. Position 1 posts a ReLoginEvent on RxBus. Toasts use the context saved when the view
 * was created.
 */
package com.welritor.multiroom.multitype.provider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.welritor.android.rx.rxbinding.RxViewAction;
import com.welritor.android.rx.xrxbus.RxBus;
import com.welritor.android.ui.cells.TextSettingsCell;
import com.welritor.multiroom.R;
import com.welritor.multiroom.account.UserVideoSession;
import com.welritor.multiroom.multitype.MultiTypeHolder;
import com.welritor.multiroom.multitype.model.IMStatusItem;
import com.tencent.qcloud.timchat.event.ReLoginEvent;
import com.tencent.qcloud.timchat.event.StatusEvent;
import com.tencent.qcloud.timchat.helper.IMLoginHelper;
import com.tencent.qcloud.timchat.helper.callback.IMCallBack;

import me.drakeet.multitype.ItemViewProvider;

import rx.functions.Action1;

public class IMStatusProvider extends ItemViewProvider<IMStatusItem, MultiTypeHolder> {
    /**
     * Set to the parent's context in each onCreateViewHolder call, and read later by the click
     * handlers for their toasts.
     */
    private Context context;
    @NonNull
    @Override
    protected MultiTypeHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        TextSettingsCell cell = new TextSettingsCell(parent.getContext());
        context = parent.getContext();
        cell.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        cell.setBackgroundResource(R.drawable.list_selector_white);
        return new MultiTypeHolder(cell);
    }

    @Override
    protected void onBindViewHolder(@NonNull MultiTypeHolder holder, @NonNull final IMStatusItem imStatusItem) {
        TextSettingsCell shadowDividingCell = (TextSettingsCell) holder.itemView;

        shadowDividingCell.setTextAndValue(imStatusItem.statusName, imStatusItem.statusContent, true);

        // The item is captured as final, so the handler acts on the isStatus and position of the
        // row bound at this point.
        RxViewAction.clickNoDouble(shadowDividingCell).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                //0、点击使用IM重新登陆,1、重新登陆中转界面
                if (!imStatusItem.isStatus) {
                    // Positions other than 0 and 1 match no case, and rows with isStatus true
                    // ignore taps entirely.
                    switch (imStatusItem.position) {
                        case 0:
                            UserVideoSession.IMVideoConfig config = UserVideoSession.getInstance().getConfig();
                            // Without a session config there are no credentials to log in with, so
                            // a toast reports this and the break skips the login call.
                            if (config == null) {
                                Toast.makeText(context, "重新登录失败：原因：未登录", Toast.LENGTH_SHORT).show();
                                break;
                            }
                            IMLoginHelper.getInstance().loginIm(config.userID, config.userSign, new IMCallBack() {
                                @Override
                                public void onError(int code, String desc) {
                                    // The toast shows the reason and then the code in brackets;
                                    // for code 1 and desc "timeout" it ends in timeout[1].
                                    Toast.makeText(context, "重新登录失败：原因：" + desc + "[" + code + "]", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess() {
                                    // Only a successful login posts StatusEvent(0); a failure only
                                    // shows a toast.
                                    RxBus.getDefault().post(new StatusEvent(0));
                                }
                            });
                            break;
                        case 1:
                            RxBus.getDefault().post(new ReLoginEvent());
                            break;
                    }
                }
            }
        });
    }
}
