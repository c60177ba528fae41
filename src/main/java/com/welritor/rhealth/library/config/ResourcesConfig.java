/*
 * Both colours are public and non-final, so a change at runtime is seen by every reader.
 */
package com.welritor.rhealth.library.config;

/**
 * 主题颜色(ARGB),与首页底部导航的选中色一致
 */
public class ResourcesConfig {
    public static int primaryColor = 0xFF0284E9;
    public static int textPrimary = 0xFF0284E9;
}
