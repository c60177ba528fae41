/*
 * Builds a bottom-anchored dialog: a vertical container with a 48dp header holding the title and a
 * clear button, then a RecyclerView bound to the given adapter. The adapter must report its
 * content height through getAdapterHeight, because show() sizes the list from it before each
 * display, capped at 300dp so long carts scroll. The clear button only forwards to the Delegate;
 * emptying the cart and refreshing the adapter are up to the implementation. Subclasses can add
 * views to container and hide clearTextView.
 */
package com.welritor.rhealth.doctor.ui.components;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welritor.android.AndroidUtilities;
import com.welritor.android.ui.Components.LayoutHelper;

/**
 * The cart sheet at the bottom of the screen: a title with "清空" and the cart rows given by a
 * {@link SelectAdapter}, as tall as the adapter asks for, up to 300dp.
 */
public class ShopCarDrugAlert extends Dialog {

    public interface Delegate {
        void clearShopCar();
    }

    /**
     * A plain holder, so adapters can return any item view without their own ViewHolder class.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public Holder(View itemView) {
            super(itemView);
        }
    }

    public static abstract class SelectAdapter extends RecyclerView.Adapter<Holder> {
        /**
         * Total pixel height of all rows, read by show() to size the list; returning 0 gives the
         * list zero height.
         */
        public abstract int getAdapterHeight();
    }

    protected LinearLayout container;
    protected TextView clearTextView;
    private RecyclerView listView;
    private SelectAdapter adapter;
    private Delegate delegate;

    public ShopCarDrugAlert(Context context, String title, SelectAdapter adapter) {
        super(context);
        this.adapter = adapter;
        // Must come before setContentView; the framework rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(0xffffffff);

        FrameLayout header = new FrameLayout(context);
        header.setBackgroundColor(0xfff5f5f5);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(0xff212121);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        header.addView(titleView, LayoutHelper.createFrame(LayoutHelper.WRAP_CONTENT, LayoutHelper.WRAP_CONTENT, Gravity.LEFT | Gravity.CENTER_VERTICAL, 16, 0, 0, 0));
        clearTextView = new TextView(context);
        clearTextView.setText("清空");
        clearTextView.setTextColor(0xff757575);
        clearTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        clearTextView.setGravity(Gravity.CENTER);
        clearTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the protected method, so this button and subclasses reach the
                // delegate the same way.
                clearShopCar();
            }
        });
        header.addView(clearTextView, LayoutHelper.createFrame(64, LayoutHelper.MATCH_PARENT, Gravity.RIGHT));
        container.addView(header, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, 48));

        listView = new RecyclerView(context);
        listView.setLayoutManager(new LinearLayoutManager(context));
        listView.setAdapter(adapter);
        container.addView(listView, LayoutHelper.createLinear(LayoutHelper.MATCH_PARENT, LayoutHelper.WRAP_CONTENT));
        setContentView(container);
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    protected void clearShopCar() {
        if (delegate != null) {
            delegate.clearShopCar();
        }
    }

    @Override
    public void show() {
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Recomputed on every show, so the list resizes when the cart changed between openings.
        // Example: rows totalling 280dp fit as they are; 448dp is capped to 300dp and scrolls.
        params.height = Math.min(adapter.getAdapterHeight(), AndroidUtilities.dp(300));
        listView.setLayoutParams(params);
        super.show();
        Window window = getWindow();
        // The window is pinned to the bottom edge and stretched to the full width, with its height
        // taken from the content.
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }
}
