/*
 * Gives each fragment subclass a connection-manager GUID, created in onCreate. In onDestroy it
 * cancels the requests registered under that GUID before the superclass teardown.
 */
package com.welritor.rhealth.doctor.ui.fragment.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.welritor.android.www.XConnectionManager;

public class BaseFragment extends Fragment {
    /**
     * Assigned in onCreate, so it holds a valid GUID only from then until onDestroy.
     */
    protected int requestGuid;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    protected void destroyRequestByGuid() {
        XConnectionManager.getInstance().cancelRequestsForGuid(requestGuid);
    }

    @Override
    public void onDestroy() {
        destroyRequestByGuid();
        super.onDestroy();
    }
}
