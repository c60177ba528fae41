/*
 * Exposes the xsupport matching helper in this package, adding nothing.
 */
package com.welritor.rhealth.library.helper;

public class MatchesHelper extends com.welritor.xsupport.helper.MatchesHelper {
}
