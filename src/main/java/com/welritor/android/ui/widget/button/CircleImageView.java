/*
 * Serves only to hold OnFabViewListener, which CircleTextView uses to report ring visibility and
 * ProgressRingView uses to report completed progress.
 */
package com.welritor.android.ui.widget.button;

/**
 * Holds the callback through which the parts of a progress button report to it.
 */
public class CircleImageView {

    public interface OnFabViewListener {
        void onProgressVisibilityChanged(boolean visible);

        void onProgressCompleted();
    }
}
