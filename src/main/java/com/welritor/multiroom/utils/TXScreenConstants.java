package com.welritor.multiroom.utils;

/**
 * Orientation codes are plain ints, so callers have to compare them against these constants.
 */
public class TXScreenConstants {
    /**
     * the screen orientation modes
     */
    public static final int VIDEO_VERTICAL_SCREEN = 1;//竖屏
    public static final int VIDEO_HORIZONTAL_SCREEN = 2;//横屏
    /**
     * Value 3 allows both vertical and horizontal.
     */
    public static final int VIDEO_VERTICAL_HORIZONTAL_SCREEN = 3;
}
