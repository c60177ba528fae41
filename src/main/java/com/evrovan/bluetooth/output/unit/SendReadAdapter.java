/*
 * Marker base that adds no behaviour; its type alone separates read units from function units.
 */
package com.evrovan.bluetooth.output.unit;

import android.content.Context;

/**
 * A unit whose command reads a value from the scanner (SetSend hands it to DataRead).
 */
public abstract class SendReadAdapter extends SendAdapter {
    public SendReadAdapter(Context context) {
        super(context);
    }
}
