/*
 * Fieldless item type that PhotoNoteViewBinder binds.
 */
package com.welritor.rhealth.doctor.ui.multiType;

public class PhotoNote {
}
