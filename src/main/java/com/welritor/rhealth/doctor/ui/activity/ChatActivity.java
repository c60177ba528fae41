/*
 * Declares an empty class with no fields and no behavior.
 */
package com.welritor.rhealth.doctor.ui.activity;

public class ChatActivity {
}
