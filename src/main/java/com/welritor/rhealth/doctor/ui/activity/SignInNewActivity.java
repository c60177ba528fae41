/*
 * Shows an input dialog over the inherited screen in place of a list. The code is trimmed; an
 * empty code is refused with a toast and the dialog stays open; otherwise the same value goes back
 * under both result keys.
 */
package com.welritor.rhealth.doctor.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarLayout;
import com.welritor.android.ui.Components.LayoutHelper;
import com.welritor.rhealth.doctor.ui.cell.InputAlertCell;
import com.welritor.rhealth.library.ui.components.ToastCell;

/**
 * 注册时选择组织机构: 输入组织机构代码, 以 NAME/ORGGUID 返回给注册页 (PHONENUMBER 为注册手机号).
 */
public class SignInNewActivity extends ChooseCompanyActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getMyActionBar();
        // Replaces the inherited item handler; the back item, id -1, closes the screen.
        actionBar.setActionBarMenuOnItemClick(new ActionBar.ActionBarMenuOnItemClick() {
            @Override
            public void onItemClick(int id) {
                super.onItemClick(id);
                if (id == -1) {
                    finish();
                }
            }
        });
        final InputAlertCell inputAlertCell = new InputAlertCell(this);
        inputAlertCell.setValue("选择组织机构", "请输入组织机构代码", "组织机构代码");
        inputAlertCell.setInputType(48);
        inputAlertCell.setOnCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing without setResult leaves the caller with the default RESULT_CANCELED.
                finish();
            }
        });
        inputAlertCell.setOnDoneClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: input " 12AB " becomes "12AB", while input of only spaces trims to
                // empty and is refused.
                String code = inputAlertCell.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    ToastCell.toast(SignInNewActivity.this, "组织机构号不能为空");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("NAME", code);
                data.putExtra("ORGGUID", code);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        ((ActionBarLayout.LinearLayoutContainer) actionBar.getParent()).addView(inputAlertCell,
                LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
    }
}
