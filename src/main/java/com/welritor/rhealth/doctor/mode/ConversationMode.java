package com.welritor.rhealth.doctor.mode;

/**
 * A conversation entry of an ON_REFRESH_MESSAGE payload.
 */
public class ConversationMode {
}
