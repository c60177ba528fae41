/*
 * Summary row holding the total as a String plus a needDivider flag.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class TotalCategory {
    public @NonNull String total; // 总计
    public @NonNull boolean needDivider;

    public TotalCategory(@NonNull String total, @NonNull boolean needDivider) {
        this.total = total;
        this.needDivider = needDivider;
    }

}
