/*
 * Checks that Base64 encodes on one line and decodes back, that Base64Helper and HttpUtils
 * round-trip their inputs, and that invalid Base64 text fails with IOException.
 */
package com.welritor.android.network.core;

import com.welritor.android.helper.Base64Helper;
import com.welritor.android.www.HttpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class Base64Test {

    @Test
    public void encodesOnOneLineAndDecodesBack() throws IOException {
        byte[] data = new byte[200];
        // Multiplying by 7 and truncating to a byte spreads the 200 values over many byte
        // patterns, including negatives.
        for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 7);
        String text = Base64.encodeBase64String(data);
        assertFalse(text.contains("\n") || text.contains("\r"));
        assertArrayEquals(data, Base64.decodeBase64(text));
        // Two input bytes give one padding character: "hi" becomes "aGk=".
        assertEquals("aGk=", Base64.encodeBase64String("hi".getBytes(StandardCharsets.UTF_8)));
        assertArrayEquals(data, Base64Helper.decrypt(Base64Helper.encrypt(data)));
        // Non-ASCII text and the characters /, + and = must survive URL encoding and decoding
        // unchanged.
        assertEquals("中文/+=", HttpUtils.decode(HttpUtils.encode("中文/+=")));
    }

    @Test(expected = IOException.class)
    public void badTextThrowsIOException() throws IOException {
        // The asterisk is outside the Base64 alphabet, so decoding must throw rather than skip it.
        Base64.decodeBase64("a*b");
    }
}
