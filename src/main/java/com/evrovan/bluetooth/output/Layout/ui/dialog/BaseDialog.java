/*
 * Shows an AlertDialog whose content subclasses fill in through SetBulider, which is called on a
 * fresh builder each time Show runs.
 */
package com.evrovan.bluetooth.output.Layout.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.WindowManager;

public abstract class BaseDialog {
    protected Context myContext;

    public BaseDialog(Context context) {
        myContext = context;
    }

    public void Show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(myContext);
        SetBulider(builder);
        AlertDialog myAlertDialog = builder.create();
        // The window type must be set before show(); it makes the dialog a system alert window.
        myAlertDialog.getWindow().setType(
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        myAlertDialog.show();
    }

    protected abstract void SetBulider(AlertDialog.Builder builder);
}
