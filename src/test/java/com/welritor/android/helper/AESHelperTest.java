/*
 * Round-trips text through AESHelper with a key derived from a seed, in both the hex and plain
 * encrypt forms, and checks that a different key fails to decrypt.
 */
package com.welritor.android.helper;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AESHelperTest {

    @Test
    public void textEncryptedWithASeededKeyDecryptsOnlyWithThatKey() throws Exception {
        String key = AESHelper.formatSeedHex("doctor");
        // 32 hex characters describe a 16-byte key.
        assertEquals(32, key.length());
        String secret = AESHelper.encryptToHex(key, "处方 R-17");
        assertFalse(secret.contains("R-17"));
        assertEquals("处方 R-17", AESHelper.decrypt(key, secret));
        assertEquals("处方 R-17", AESHelper.decrypt(key, AESHelper.encrypt(key, "处方 R-17")));
        try {
            AESHelper.decrypt("00112233445566778899AABBCCDDEEFF", secret);
            assertTrue("a wrong key must not decrypt", false);
        } catch (Exception expected) {
            // bad padding
        }
    }
}
