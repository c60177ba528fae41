/*
 * Stateless static conversions between bytes and upper-case hex text, with each byte mapped to
 * exactly two characters.
 */
package com.welritor.ble;

/**
 * Hex text helpers for device frames: two upper-case digits per byte.
 */
public class Utils {

    /**
     * One byte as two hex digits, so 0x5A gives "5A" and 300 gives "2C".
     */
    public static String integerToHex(int value) {
        return String.format("%02X", value & 0xFF);
    }

    /**
     * integerToHex masks each byte, so (byte) 0xFF gives "FF" rather than a signed value; an empty
     * array gives an empty string.
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(integerToHex(b));
        }
        return builder.toString();
    }

    /**
     * Reads two digits per byte; a last odd digit is dropped.
     */
    public static byte[] hexStringToBytes(String hex) {
        // Text of length 5 gives 2 bytes. A pair such as "FF" parses to 255 and is stored as -1,
        // and a pair that is not hex throws NumberFormatException.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }
}
