/*
 * Asks for a phone number, checks it with the server and sends the user on depending on whether a
 * contact already has it. Three flags from the host activity's intent pick the route for a known
 * contact: ifSelect opens OrderOnlineActivity, ifPhoto opens PhotoUploadActivity, ifGetInfo posts
 * a SELECT_PATIENT notification, and with none set PatientInfoActivity opens. An unknown number
 * goes to InputContactInfoActivity with the phone and flags passed along, and returning from there
 * finishes the host.
 */
package com.welritor.rhealth.doctor.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.rhealth.doctor.R;
import com.welritor.rhealth.doctor.core.AppNotification;
import com.welritor.rhealth.doctor.db.entity.ContactEntity;
import com.welritor.rhealth.doctor.manager.RequestManager;
import com.welritor.rhealth.doctor.ui.activity.InputContactInfoActivity;
import com.welritor.rhealth.doctor.ui.activity.OrderOnlineActivity;
import com.welritor.rhealth.doctor.ui.activity.PatientInfoActivity;
import com.welritor.rhealth.doctor.ui.activity.PhotoUploadActivity;
import com.welritor.rhealth.doctor.ui.cell.InputPhoneCell;

public class PhoneFragment extends Fragment {

    /**
     * Extra key that carries the entered number to InputContactInfoActivity.
     */
    public static final String PHONE = "PHONE";

    /**
     * Request code for the creation screen, matched in onActivityResult.
     */
    public static final int REQUEST_CREATE = 100;

    private Context context;

    /**
     * Read once from the host's intent; when several are true, only the first in the order
     * ifSelect, ifPhoto, ifGetInfo decides the route.
     */
    private boolean ifGetInfo;
    private boolean ifSelect;
    private boolean ifPhoto;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        context = getActivity();

        ifGetInfo = getActivity().getIntent().getBooleanExtra("ifGetInfo", false);
        ifSelect = getActivity().getIntent().getBooleanExtra("ifSelect", false);
        ifPhoto = getActivity().getIntent().getBooleanExtra("ifPhoto", false);

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(0xfff0f0f0);

        InputPhoneCell inputPhoneCell = new InputPhoneCell(context);
        inputPhoneCell.setBackgroundResource(R.drawable.corner_background);
        layout.addView(inputPhoneCell, LayoutHelper.createLinear(-1, -2, 24, 32, 24, 0));

        inputPhoneCell.setOnCompleteListener(new InputPhoneCell.OnCompleteListener() {
            @Override
            public void onComplete(String phone) {
                onNext(phone);
            }
        });

        return layout;
    }

    /**
     * Shows a progress message while the number is checked; the callback hides it on every
     * outcome, including errors, which otherwise do nothing.
     */
    private void onNext(final String phone) {
        ((BaseActionBarActivity) getActivity()).needShowProgress("正在验证手机号...");

        RequestManager.validContactPhone(getActivity(), phone,
                new RequestManager.RequestDelegate<ContactEntity>() {
                    @Override
                    public void run(ContactEntity entity, RequestManager.RequestError requestError) {
                        if (requestError == null) {

                            // 用户已存在
                            if (entity != null) {
                                // In the select and photo cases the host finishes with RESULT_OK
                                // before the next activity starts, so the new screen replaces it.
                                if (ifSelect) {

                                    Toast.makeText(context, "用户已存在", Toast.LENGTH_SHORT).show();

                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                    Intent intent = new Intent(getActivity(), OrderOnlineActivity.class);
                                    intent.putExtra("contact", entity);
                                    startActivity(intent);
                                } else if (ifPhoto) {
                                    Toast.makeText(context, "用户已存在", Toast.LENGTH_SHORT).show();

                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                    Intent intent = new Intent(getActivity(), PhotoUploadActivity.class);
                                    intent.putExtra("contact", entity);
                                    startActivity(intent);
                                } else if (ifGetInfo) {
                                    Toast.makeText(context, "用户已存在", Toast.LENGTH_SHORT).show();

                                    // Other screens receive the chosen contact through the
                                    // notification center rather than through result data, and the
                                    // host then closes.
                                    AppNotification.getInstance().postNotificationName(AppNotification
                                            .SELECT_PATIENT, entity);
                                    getActivity().setResult(Activity.RESULT_OK);
                                    getActivity().finish();
                                } else {
                                    // With no flag set, the host stays open beneath the details
                                    // screen.
                                    Toast.makeText(context, "用户已存在", Toast.LENGTH_SHORT).show();
                                    Intent intent = new Intent(context, PatientInfoActivity.class);
                                    intent.putExtra("contact", entity);
                                    startActivity(intent);
                                }
                            } else {
                                // 用户不存在，去创建
                                Intent intent = new Intent(context, InputContactInfoActivity.class);
                                // The flags travel with the phone, so the creation screen receives
                                // the same mode.
                                intent.putExtra(PHONE, phone);
                                intent.putExtra("ifGetInfo", ifGetInfo);
                                intent.putExtra("ifSelect", ifSelect);
                                intent.putExtra("ifPhoto", ifPhoto);
                                // Started for a result so this fragment can close the host when
                                // creation returns.
                                startActivityForResult(intent, REQUEST_CREATE);
                            }
                        }
                        ((BaseActionBarActivity) getActivity()).needHideProgress();
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any return from the creation screen finishes the host, whatever its result code.
        if (requestCode == REQUEST_CREATE) {
            // The single | on booleans gives the same value as ||; with only ifPhoto true, the
            // host finishes with RESULT_OK, while with all three false no result is set and the
            // caller sees the default RESULT_CANCELED.
            if(ifGetInfo|ifSelect|ifPhoto){
                getActivity().setResult(Activity.RESULT_OK);
            }
            getActivity().finish();
        }
    }
}
