/*
 * Selectable list item with a title, an action label and its color, plus flags for a divider and
 * for showing the action; the selection flag comes from SelectCategory.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class ActionCategory extends SelectCategory{
    public @NonNull
    String title;
    public @NonNull String actionText;
    public @NonNull int actionTextColor;
    public @NonNull boolean needDivider;
    public @NonNull boolean needAction;

    /**
     * Convenience form that passes -1 as actionTextColor, so binders see -1 whenever this
     * constructor is used.
     */
    public ActionCategory(@NonNull boolean isChecked, @NonNull String title, @NonNull String actionText, @NonNull boolean needDivider
            , @NonNull boolean needAction) {
        this(isChecked, title, actionText, -1, needDivider, needAction);
    }

    public ActionCategory(@NonNull boolean isChecked, @NonNull String title, @NonNull String actionText, @NonNull int actionTextColor, @NonNull boolean needDivider
            , @NonNull boolean needAction) {
        super(isChecked);
        this.title = title;
        this.actionText = actionText;
        this.actionTextColor = actionTextColor;
        this.needDivider = needDivider;
        this.needAction = needAction;
    }
}
