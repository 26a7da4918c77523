/*
 * Base64-encodes bytes with Android's Base64 and NO_WRAP, so the output has no line breaks.
 */
package com.syravan.xuxukou.utils;

import android.util.Base64;

/**
 * Base64编码
 */
public class BASE64 {

	public static byte[] encode(byte[] data) {
		return Base64.encode(data, Base64.NO_WRAP);
	}
}
