/*
 * Base adapter that keeps an optional press listener for subclasses and requires them to rebuild
 * their rows from a BaseWorkShop.
 */
package com.welritor.xsupport.ui.input.page.adapter;

import android.support.v7.widget.RecyclerView;

import com.welritor.xsupport.ui.input.template.base.BaseInputTemplate;
import com.welritor.xsupport.ui.input.workshop.BaseWorkShop;

public abstract class ContentBaseAdapter extends RecyclerView.Adapter {

    /**
     * Null until setPressDelegate is called; subclasses check it before forwarding presses.
     */
    protected PressDelegate pressDelegate = null;

    public void setPressDelegate(PressDelegate pressDelegate) {
        this.pressDelegate = pressDelegate;
    }

    public abstract void updateAdapter(BaseWorkShop inputWorkShop);

    public interface PressDelegate {
        void onCellPressed(BaseInputTemplate template);

        void onCellDoublePressed(BaseInputTemplate template);
    }

}
