/*
 * Gives each activity a request guid from XConnectionManager when it is created, and cancels that
 * guid's requests when it is destroyed. Finishing cancels any ProgressToast first.
 */
package com.welritor.rhealth.library.ui.base;

import android.os.Bundle;

import com.welritor.android.ui.base.BaseActionBarActivity;
import com.welritor.android.www.XConnectionManager;
import com.welritor.rhealth.library.ui.cell.ProgressToast;

public abstract class BaseActivity extends BaseActionBarActivity {

    /**
     * Holds 0 until super.onCreate assigns it; only destroyRequestByGuid reads it here.
     */
    protected int requestGuid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestGuid = XConnectionManager.getInstance().generateClassGuid();
    }


    protected void destroyRequestByGuid() {
        XConnectionManager.getInstance().cancelRequestsForGuid(requestGuid);
    }

    @Override
    public void finish() {
        ProgressToast.cancel();
        super.finish();
    }

    @Override
    protected void onDestroy() {
        destroyRequestByGuid();
        super.onDestroy();
    }
}
