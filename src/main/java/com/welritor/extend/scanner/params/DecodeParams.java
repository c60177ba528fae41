/*
 * Gives the scan frame's placement and size as fractions for each decode type constant; unknown
 * types fall back to top 0.5, width 1 and height 1.
 */
package com.welritor.extend.scanner.params;

public class DecodeParams {

    public static float getTopPercent(int decodeType) {
        float topf = 0.5f;
        // Example: TYPE_QR_CODE gives top 0.425, width 0.7 and height 0.35, while TYPE_BAR_CODE
        // gives a wide, short 0.9 by 0.25.
        switch (decodeType) {
            case TYPE_BAR_CODE:
                topf = 0.45f;
                break;
            case TYPE_QR_CODE:
                topf = 0.425f;
                break;
            case TYPE_STREET_CODE:
                topf = 0.4f;
                break;
        }
        return topf;
    }

    public static float getLeftPercent(int decodeType) {
        // The argument is unused; every type gets 0.5.
        return 0.5f;
    }

    public static float getWidthPercent(int decodeType) {
        float widthf = 1f;
        switch (decodeType) {
            case TYPE_BAR_CODE:
                widthf = 0.9f;
                break;
            case TYPE_QR_CODE:
                widthf = 0.7f;
                break;
            case TYPE_STREET_CODE:
                widthf = 0.9f;
                break;
        }
        return widthf;
    }

    public static float getHeigthPercent(int decodeType) {
        float heightf = 1f;
        switch (decodeType) {
            case TYPE_BAR_CODE:
                heightf = 0.25f;
                break;
            case TYPE_QR_CODE:
                heightf = 0.35f;
                break;
            case TYPE_STREET_CODE:
                heightf = 0.5f;
                break;
        }
        return heightf;
    }

    /**
     * These values are the switch cases above, so a new type needs a case in each getter or it
     * gets the defaults.
     */
    public static final int TYPE_BAR_CODE = 0;//条形码
    public static final int TYPE_QR_CODE = 1;//二维码
    public static final int TYPE_STREET_CODE = 2;//街码

}
