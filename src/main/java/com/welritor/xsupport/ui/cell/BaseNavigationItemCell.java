/*
 * Base for a selectable navigation item. Subclasses build their views in init and restyle
 * themselves in onDefault or onActive, and select calls one of those hooks only when the selected
 * state actually changes. The index is a plain slot that a container fills to tell items apart.
 */
package com.welritor.xsupport.ui.cell;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public abstract class BaseNavigationItemCell extends FrameLayout {
    protected boolean isSelected;
    protected int index;

    public BaseNavigationItemCell(@NonNull Context context) {
        super(context);
        isSelected = false;
        // init runs here, before the subclass's own field initializers, so any subclass field
        // given an initializer would be reset after init.
        init(context);
    }

    public BaseNavigationItemCell(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        isSelected = false;
        init(context);
    }

    public BaseNavigationItemCell(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isSelected = false;
        init(context);
    }

    protected abstract void init(Context context);

    protected abstract void onDefault();

    protected abstract void onActive();

    public void select(boolean value) {
        // Repeating the current state does nothing, so select(false) on a new cell never calls
        // onDefault; the subclass must apply its default look itself.
        if (isSelected != value) {
            isSelected = value;
            if (isSelected) {
                onActive();
            } else {
                onDefault();
            }
        }
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
