/*
 * Address item with a receiver, a phone and an address; only receiver is marked @NonNull, so phone
 * and address may be null.
 */
package com.welritor.rhealth.doctor.ui.multiType.category;

import android.support.annotation.NonNull;

public class AddressCategory {
    public @NonNull String receiver;
    public String phone;
    public String address;

    public AddressCategory(@NonNull String receiver, String phone, String address) {
        this.receiver = receiver;
        this.phone = phone;
        this.address = address;
    }

}
