/*
 * Fieldless item whose type is its only information.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

public class DividerCategory {
    public DividerCategory() {
    }
}
