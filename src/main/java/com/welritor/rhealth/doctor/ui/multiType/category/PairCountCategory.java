/*
 * Item holding label text and an int pairCount, along with shouldZero and needDivider flags. Its
 * fields are public and not final, so callers can change them after construction.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class PairCountCategory {
    public @NonNull CharSequence pairText;
    public @NonNull int pairCount;
    public @NonNull boolean shouldZero;
    public @NonNull boolean needDivider;


    public PairCountCategory(@NonNull CharSequence pairText, @NonNull int pairCount, @NonNull boolean shouldZero, @NonNull boolean needDivider) {
        this.pairText = pairText;
        this.pairCount = pairCount;
        this.shouldZero = shouldZero;
        this.needDivider = needDivider;
    }
}
