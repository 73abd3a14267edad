/*
 * Small string helpers for other SDK utilities: emptiness and regex tests, UTF-8 bytes and
 * lower-case hex.
 */
package com.dh.framework.utils;

import java.nio.charset.Charset;

public class DHTextUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isPattern(String str, String regex) {
		// matches must cover the whole string; null gives false.
		return str != null && str.matches(regex);
	}

	public static boolean isNum(String str) {
		return isPattern(str, "^[0-9]+$");
	}

	/**
	 * @return whether every character of str is the same one, as in "AAAA"
	 */
	public static boolean equalStr(String str) {
		// Removes every copy of the first character: "AAAA" leaves "" and gives true, "AAB" leaves
		// "B" and gives false; null or empty gives false.
		return !isEmpty(str) && str.replace(str.substring(0, 1), "").length() == 0;
	}

	public static byte[] stringToByte(String str) {
		return str.getBytes(Charset.forName("UTF-8"));
	}

	public static String byteToHexString(byte[] bytes) {
		StringBuilder sb = new StringBuilder();
		for (byte b : bytes) {
			// & 0xff turns a signed byte into 0..255, so -1 prints "ff" and not "ffffffff".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
