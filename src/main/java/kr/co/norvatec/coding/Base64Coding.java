/*
 * Encodes bytes to Base64 bytes and decodes a Base64 string back, using the JDK's basic coder.
 */
package kr.co.norvatec.coding;

import java.util.Base64;

/**
 * Base64 through the JDK's coder.
 */
public class Base64Coding {
	public static byte[] encode(byte[] data) {
		return Base64.getEncoder().encode(data);
	}

	public static byte[] decode(String data) {
		return Base64.getDecoder().decode(data);
	}
}
