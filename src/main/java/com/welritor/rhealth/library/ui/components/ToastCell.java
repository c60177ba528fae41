/*
 * The one-argument form uses the short duration; both forms end in the same thread check.
 */
package com.welritor.rhealth.library.ui.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示文字;可在任意线程调用,总在主线程显示
 */
public class ToastCell {
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void toast(Context context, CharSequence text) {
        toast(context, text, Toast.LENGTH_SHORT);
    }

    public static void toast(final Context context, final CharSequence text, final int duration) {
        // On the main thread the toast is shown before toast returns, without a post.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, text, duration).show();
            return;
        }
        // The posted Runnable holds the context until it runs on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, text, duration).show();
            }
        });
    }
}
