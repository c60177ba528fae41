/*
 * Non-selectable row with a title, an action label and its color, plus flags for a divider and for
 * showing the action.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class TextActionCategory {
    public @NonNull
    String title;
    public @NonNull String actionText;
    public @NonNull int actionTextColor;
    public @NonNull boolean needDivider;
    public @NonNull boolean needAction;

    /**
     * Shorter form that fills actionTextColor with -1, so callers need not supply a color.
     */
    public TextActionCategory(@NonNull String title, @NonNull String actionText, @NonNull boolean needDivider
            , @NonNull boolean needAction) {
        this(title, actionText, -1, needDivider, needAction);
    }

    public TextActionCategory(@NonNull String title, @NonNull String actionText, @NonNull int actionTextColor, @NonNull boolean needDivider
            , @NonNull boolean needAction) {
        this.title = title;
        this.actionText = actionText;
        this.actionTextColor = actionTextColor;
        this.needDivider = needDivider;
        this.needAction = needAction;
    }
}
