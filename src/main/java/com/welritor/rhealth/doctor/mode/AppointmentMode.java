/*
 * Read-only holder of the appointment person's guid, name and phone; the class exposes getters
 * only.
 */
package com.welritor.rhealth.doctor.mode;

/**
 * The person of an appointment, saved as a contact by RequestManager.saveContactData.
 */
public class AppointmentMode {
    private String guid;
    private String name;
    private String phone;

    public String getGuid() {
        return guid;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
