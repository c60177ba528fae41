/*
 * Round-trips values through the SerializedData singleton. toBytes followed by toEntity with the
 * same class must give back an equal map, and a null must stay null. A value far larger than one
 * buffer must read back whole rather than cut short. The app name from resources serves only as a
 * non-empty string value.
 */
package com.welritor.android.io;

import android.app.Application;

import com.welritor.rhealth.doctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SerializedDataTest {

    @Test
    public void writesAndReadsBackAMapAndNull() {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", RuntimeEnvironment.getApplication().getString(R.string.app_name));
        SerializedData data = SerializedData.getInstance();
        assertEquals(map, data.toEntity(data.toBytes(map, HashMap.class), HashMap.class));
        assertNull(data.toEntity(data.toBytes(null, HashMap.class), HashMap.class));
    }

    @Test
    public void anObjectLargerThanTheBufferReadsBackWhole() {
        HashMap<String, String> map = new HashMap<>();
        StringBuilder note = new StringBuilder();
        // 600 rounds of four characters plus a counter give about 4,090 characters (2,400 letters
        // and 1,690 digits).
        for (int i = 0; i < 600; i++) {
            note.append("病历记录").append(i);
        }
        map.put("note", note.toString());
        SerializedData data = SerializedData.getInstance();
        assertEquals(map, data.toEntity(data.toBytes(map, HashMap.class), HashMap.class));
    }
}
