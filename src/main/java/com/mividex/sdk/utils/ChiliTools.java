/*
 * Hex-encodes an MD5 digest for request signing.
 */
package com.mividex.sdk.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class ChiliTools {
	/**
	 * Lower-case hex MD5 of the bytes.
	 */
	public static String ToMD5(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			// b & 0xff turns a negative byte into 0 to 255, and %02x pads it: -1 gives "ff" and 10
			// gives "0a", so 16 bytes always make 32 characters.
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
