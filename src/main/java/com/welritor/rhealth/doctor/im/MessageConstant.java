/*
 * Key strings a custom chat action can carry; MessageActionHandler compares an action's key with
 * these to choose what to open.
 */
package com.welritor.rhealth.doctor.im;

public class MessageConstant {
    public static final String CUSTOM_ACTION_KEY_WEB = "WEB";
    public static final String CUSTOM_ACTION_KEY_INQUIRY_LIST = "INQUIRY_LIST";
    public static final String CUSTOM_ACTION_KEY_INQUIRY_DETAIL = "INQUIRY_DETAIL";

    public static final String CUSTOM_ACTION_KEY_DEFAULT_WEB = "@@WEB";
}
