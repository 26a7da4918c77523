/*
 * Hashes a string's UTF-8 bytes with MD5 and returns the 16-byte digest as hex, or an empty string
 * if the algorithm or charset is unavailable.
 */
package com.syravan.xuxukou.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 字符串的MD5，32位小写十六进制
	 */
	public static String string2MD5(String inStr) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(
					inStr.getBytes("UTF-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : md5) {
				// b & 0xff maps the signed byte to 0..255, so %02x always gives two digits. For
				// example, -1 becomes ff and 10 becomes 0a.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		} catch (UnsupportedEncodingException e) {
			return "";
		}
	}
}
