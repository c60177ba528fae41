/*
 * A row marker with no fields, which DividerProvider renders as a ShadowDividingCell.
 */
package com.welritor.multiroom.multitype.model;

/**
 * Divider分割行
 */

public class DividerItem {
    public DividerItem() {
    }
}
