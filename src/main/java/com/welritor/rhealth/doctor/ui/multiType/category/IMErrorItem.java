/*
 * Fieldless item; only its type carries meaning for its binder.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

public class IMErrorItem {
}
