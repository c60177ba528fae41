/*
 * Base activity that creates a request id in onCreate, owns one progress dialog and one other
 * dialog, and styles the custom action bar. When the screen is destroyed, onDestroy closes both
 * dialogs and cancels requests sent with classGuid. A back press first tries to close the bar's
 * search field, and the activity closes only if none was open.
 */
package com.welritor.android.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.welritor.android.R;
import com.welritor.android.ui.ActionBar.ActionBar;
import com.welritor.android.ui.ActionBar.ActionBarMenu;
import com.welritor.android.ui.ActionBar.ActionBarMenuItem;
import com.welritor.android.www.XConnectionManager;

/**
 * Base screen with the framework's action bar; requests sent with classGuid are cancelled when the
 * screen is destroyed.
 */
public class BaseActionBarActivity extends AppCompatActivity {

    /**
     * Valid only after onCreate; subclasses should tag requests with it so onDestroy can cancel
     * them.
     */
    protected int classGuid;
    private ActionBar actionBar;
    private Dialog visibleDialog;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        classGuid = XConnectionManager.getInstance().generateClassGuid();
    }

    /**
     * Shows root as the content and styles bar, which getMyActionBar returns from then on.
     */
    public void setContentView(View root, ActionBar bar) {
        // The bar is styled through onSetupActionBar before the content is shown; subclasses
        // override that hook to change the look.
        actionBar = bar;
        if (bar != null) {
            onSetupActionBar(bar);
        }
        setContentView(root);
    }

    public ActionBar getMyActionBar() {
        return actionBar;
    }

    protected void onSetupActionBar(ActionBar actionBar) {
        actionBar.setBackgroundColor(getResources().getColor(R.color.theme_primary));
        actionBar.setItemsBackgroundColor(0x0f000000, false);
        actionBar.setBackButtonImage(R.drawable.ic_ab_back);
        actionBar.setTitleColor(Color.WHITE);
    }

    protected void setActionBarTitle(ActionBar actionBar, CharSequence title) {
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setTitleColor(Color.WHITE);
        }
    }

    protected void setActionBarTitleOverlayText(ActionBar actionBar, String text) {
        if (actionBar != null) {
            actionBar.setTitleOverlayText(text);
            actionBar.setTitleColor(Color.WHITE);
        }
    }

    protected void setActionBarSubTitle(ActionBar actionBar, CharSequence text) {
        if (actionBar != null) {
            actionBar.setSubtitle(text);
            actionBar.setSubtitleColor(0xb3ffffff);
        }
    }

    protected ActionBarMenuItem addActionBarSearchItem(ActionBarMenu menu, int id, int iconRes, ActionBarMenuItem.ActionBarMenuItemSearchListener listener) {
        // Chains three calls on the new item, making it a search field and attaching the listener.
        return menu.addItem(id, iconRes).setIsSearchField(true, true).setActionBarMenuItemSearchListener(listener);
    }

    public void needShowProgress(String message) {
        if (progressDialog == null) {
            // One progress dialog is created lazily and reused; it cannot be cancelled by a tap
            // outside it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
        }
        // Updates the message even if the dialog is already showing, and skips showing it once the
        // activity is finishing.
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing() && !isFinishing()) {
            progressDialog.show();
        }
    }

    public void needHideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Replaces the dialog shown before, so only one is open at a time.
     */
    public void showDialog(Dialog dialog) {
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        visibleDialog = dialog;
        // A null dialog only closes the previous one. A dialog is not shown while the activity is
        // finishing, though it is still kept for dismissal in onDestroy.
        if (dialog != null && !isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        // closeSearchField returning true means an open search field took the back press.
        if (actionBar != null && actionBar.closeSearchField()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Closes both dialogs before super.onDestroy so neither stays attached to the finished
        // window. Then cancels requests tagged with classGuid.
        needHideProgress();
        if (visibleDialog != null && visibleDialog.isShowing()) {
            visibleDialog.dismiss();
        }
        XConnectionManager.getInstance().cancelRequestsForGuid(classGuid);
        super.onDestroy();
    }
}
