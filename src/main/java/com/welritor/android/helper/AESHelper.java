/*
 * Derives a 16-byte AES key from a text seed and encrypts or decrypts with a key passed as a hex
 * string. Every public crypto method decodes the hex key with toByte before calling encryptBytes
 * or decryptBytes, and hex output comes from toHex, so a key from formatSeedHex can go straight
 * into encryptToHex or decrypt. Ciphertext travels either as raw bytes (encrypt) or as uppercase
 * hex (encryptToHex), with a matching decrypt overload for each form.
 */
package com.welritor.android.helper;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {

    /**
     * The seed's UTF-8 bytes are hashed and cut to 16 bytes, so the result is always 32 hex
     * characters and the same seed always gives the same key.
     */
    public static String formatSeedHex(String seedStr) throws NoSuchAlgorithmException {
        return toHex(generateKey(seedStr.getBytes(Charset.forName("UTF-8"))));
    }

    public static String encryptToHex(String keyHex, String content) throws Exception {
        return toHex(encryptBytes(toByte(keyHex), content.getBytes()));
    }

    public static byte[] encrypt(String keyHex, String content) throws Exception {
        return encryptBytes(toByte(keyHex), content.getBytes());
    }

    public static String decrypt(String keyHex, String encryptedHex) throws Exception {
        byte[] bytesDecrypted = decryptBytes(toByte(keyHex), toByte(encryptedHex));
        return new String(bytesDecrypted, Charset.forName("UTF-8"));
    }

    public static String decrypt(String keyHex, byte[] encrypted) throws Exception {
        byte[] bytesDecrypted = decryptBytes(toByte(keyHex), encrypted);
        return new String(bytesDecrypted, Charset.forName("UTF-8"));
    }

    private static byte[] generateKey(byte[] seed) throws NoSuchAlgorithmException {
        MessageDigest md = MessageDigest.getInstance("SHA-256");
        // Keeps the first 16 of SHA-256's 32 digest bytes, which is a valid 128-bit AES key
        // length.
        return Arrays.copyOf(md.digest(seed), 16);
    }

    private static byte[] encryptBytes(byte[] seed, byte[] content)
            throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException,
            IllegalBlockSizeException, BadPaddingException {
        // seed holds the raw key bytes the callers already decoded from hex; a length that is not
        // an AES key size makes init throw InvalidKeyException.
        SecretKeySpec key = new SecretKeySpec(seed, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = cipher.doFinal(content);
        return data;
    }

    private static byte[] decryptBytes(byte[] keyBytes, byte[] content) throws Exception {
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // doFinal can throw BadPaddingException or IllegalBlockSizeException when the key or the
        // ciphertext does not match what encryptBytes produced.
        byte[] bytesDecrypted = cipher.doFinal(content);
        return bytesDecrypted;
    }

    public static String toHex(String txt) {
        return toHex(txt.getBytes());
    }

    public static String fromHex(String hex) {
        return new String(toByte(hex));
    }

    public static byte[] toByte(String hexString) {
        // Each pair of hex characters becomes one byte, and a trailing odd character is dropped,
        // e.g. "FF" parses to 255 and byteValue gives -1, while "0A1" gives the single byte 0x0A.
        int len = hexString.length() / 2;
        byte[] result = new byte[len];
        for (int i = 0; i < len; i++)
            result[i] = Integer.valueOf(hexString.substring(2 * i, 2 * i + 2), 16).byteValue();
        return result;
    }

    public static String toHex(byte[] buf) {
        if (buf == null) {
            // A null array yields an empty string instead of an exception.
            return "";
        }

        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            appendHexByte(result, buf[i]);
        }
        return result.toString();
    }

    private static void appendHexByte(StringBuffer sb, byte b) {
        // The byte is sign-extended before shifting, so the mask keeps only the high nibble, e.g.
        // byte -1 shifted right by 4 is still -1, masked to 15, giving "F", and the full output is
        // "FF".
        sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(b & 0x0f));
    }
}
