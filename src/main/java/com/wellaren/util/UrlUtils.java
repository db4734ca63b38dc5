/*
 * Turns URLs into lowercase MD5 hex strings for use as cache keys.
 */
package com.wellaren.util;

import java.security.MessageDigest;

public final class UrlUtils {
	private UrlUtils() {
	}

	/** MD5 of the data, in hex. */
	public static String hash(byte[] data) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				// Masking keeps each byte non-negative, so each byte gives exactly two hex digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		}
		catch (Exception e) {
			ErrorLogger.log(e);
			return null;
		}
	}

	public static String toCacheKey(String url) {
		return hash(url.getBytes());
	}
}
