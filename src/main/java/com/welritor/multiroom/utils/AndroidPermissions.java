/*
 * Holds a nested builder for a one-button AlertDialog: its setters store the title, text, button
 * label and dismiss listener, and show builds and displays the dialog in a single step.
 */
package com.welritor.multiroom.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AndroidPermissions {

    /**
     * 单按钮提示框, 关闭时回调 dismiss 监听.
     */
    public static class HintDialog {

        public static class Builder {
            private final Context mContext;
            private String mTitle;
            private String mContent;
            private String mButtonText;
            private DialogInterface.OnDismissListener mDismissListener;

            /**
             * The context is kept for show, which builds the dialog from it.
             */
            public Builder(Context context) {
                mContext = context;
            }

            /**
             * Every setter returns this so calls can chain; values never set stay null and go to
             * AlertDialog.Builder as null.
             */
            public Builder setTittle(String title) {
                mTitle = title;
                return this;
            }

            public Builder setContent(String content) {
                mContent = content;
                return this;
            }

            public Builder setButtonText(String buttonText) {
                mButtonText = buttonText;
                return this;
            }

            public Builder setDismissListener(DialogInterface.OnDismissListener listener) {
                mDismissListener = listener;
                return this;
            }

            /**
             * Not cancelable, so the back key and outside taps do not close it, and the button is
             * the way out; its null click listener still lets the click dismiss the dialog.
             */
            public AlertDialog show() {
                AlertDialog dialog = new AlertDialog.Builder(mContext)
                        .setTitle(mTitle)
                        .setMessage(mContent)
                        .setPositiveButton(mButtonText, null)
                        .setCancelable(false)
                        .create();
                // Set on the created dialog before show, so the listener runs whenever the dialog
                // goes away, whether through the button or a dismiss() call on the returned
                // dialog.
                dialog.setOnDismissListener(mDismissListener);
                dialog.show();
                return dialog;
            }
        }
    }
}
