/*
 * Replaces alpha with 0x40, keeping RGB: 0xFF0284E9 becomes 0x400284E9.
 */
package com.welritor.rhealth.library.helper;

public class ColorHelper {

    /**
     * 同色相的浅色(25%不透明度),用于参考线和无数据背景
     */
    public static int getLightColor(int color) {
        return (color & 0x00FFFFFF) | 0x40000000;
    }
}
