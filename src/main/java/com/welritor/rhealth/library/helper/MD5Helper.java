/*
 * Exposes the framework MD5 helper in this package, adding nothing.
 */
package com.welritor.rhealth.library.helper;

public class MD5Helper extends com.welritor.android.helper.MD5Helper {
}
