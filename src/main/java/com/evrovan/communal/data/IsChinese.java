/*
 * Static decoder that keeps one pending byte between calls.
 */
package com.evrovan.communal.data;

import java.nio.charset.Charset;

/**
 * Turns the scanner's byte stream (ASCII, Chinese as GBK byte pairs) into text one byte at a time.
 */
public class IsChinese {
	private static final Charset GBK = Charset.forName("GBK");
	/**
	 * Static, so a pending lead byte is shared by every caller and pairs with the next byte from
	 * any caller.
	 */
	private static int myLeadByte = -1;

	/**
	 * Returns the character for an ASCII byte; a GBK lead byte returns "" and its character comes
	 * with the next byte.
	 */
	public static synchronized String StringToChinese(int input) {
		if (myLeadByte >= 0) {
			byte[] pair = {(byte) myLeadByte, (byte) input};
			myLeadByte = -1;
			return new String(pair, GBK);
		}
		// E.g. 0xB0 returns "" and is kept for the next call, while 0x80 and 0xFF fall through as
		// single characters.
		if (input > 0x80 && input < 0xFF) {
			myLeadByte = input;
			return "";
		}
		return String.valueOf((char) input);
	}
}
