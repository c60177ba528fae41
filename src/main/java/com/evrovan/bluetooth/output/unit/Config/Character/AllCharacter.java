/*
 * Maps the 128 ASCII codes to [two-digit uppercase hex, display name] pairs. It also converts
 * between space-separated name lists and hex strings. Both directions go through Name, so they use
 * the same names.
 */
package com.evrovan.bluetooth.output.unit.Config.Character;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The ASCII characters the scanner takes: control characters by name, space as "SP", the rest as
 * themselves. The scanner writes each as two hex digits.
 */
public class AllCharacter {
	private static final String[] CONTROL = {"NUL", "SOH", "STX", "ETX", "EOT", "ENQ", "ACK", "BEL",
			"BS", "HT", "LF", "VT", "FF", "CR", "SO", "SI", "DLE", "DC1", "DC2", "DC3", "DC4", "NAK",
			"SYN", "ETB", "CAN", "EM", "SUB", "ESC", "FS", "GS", "RS", "US", "SP"};

	/**
	 * Codes 0 to 32 come from CONTROL, whose 33 entries end with SP. 0x7F gives DEL, and any other
	 * code gives its own character, e.g. 65 gives "A".
	 */
	private static String Name(int code) {
		if (code < CONTROL.length)
			return CONTROL[code];
		return code == 0x7F ? "DEL" : String.valueOf((char) code);
	}

	/**
	 * Every character as [hex, name].
	 */
	public static ArrayList<ArrayList<String>> GetAllCharacter() {
		ArrayList<ArrayList<String>> all = new ArrayList<ArrayList<String>>();
		// Each entry's list index equals its code, so a position in the list can be used as the
		// character code.
		for (int code = 0; code < 0x80; code++) {
			ArrayList<String> entry = new ArrayList<String>();
			entry.add(String.format(Locale.US, "%02X", code));
			entry.add(Name(code));
			all.add(entry);
		}
		return all;
	}

	/**
	 * Space-separated names to hex, e.g. "CR LF" to "0D0A"; unknown names are left out.
	 */
	public static String GetAllChart(String names) {
		StringBuilder hex = new StringBuilder();
		// Splitting on single spaces turns doubled spaces into empty tokens. These match no name
		// and add nothing.
		for (String name : names.trim().split(" ")) {
			for (int code = 0; code < 0x80; code++) {
				if (Name(code).equals(name)) {
					hex.append(String.format(Locale.US, "%02X", code));
					break;
				}
			}
		}
		return hex.toString();
	}

	/**
	 * Hex to space-separated names, e.g. "0D0A" to "CR LF".
	 */
	public static String GetAllText(String hex) {
		StringBuilder names = new StringBuilder();
		// Steps two characters at a time, so an odd trailing character is ignored, e.g. "0D0A0"
		// gives "CR LF". Pairs from 80 to FF are dropped.
		for (int i = 0; i + 2 <= hex.length(); i += 2) {
			try {
				int code = Integer.parseInt(hex.substring(i, i + 2), 16);
				if (code < 0x80)
					names.append(names.length() > 0 ? " " : "").append(Name(code));
			} catch (NumberFormatException e) {
				// not a hex pair: skipped
			}
		}
		return names.toString();
	}
}
