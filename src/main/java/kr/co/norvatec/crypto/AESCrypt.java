/*
 * Encrypts a string's UTF-8 bytes with AES/CBC/PKCS5Padding under a fixed key and IV, and renders
 * any byte array as lowercase hex.
 */
package kr.co.norvatec.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES (CBC, PKCS5 padding) under the fixed key and IV that the rank server shares.
 */
public class AESCrypt {
	public static final String KEY = "PieceGameRankKey";
	public static final String IV = "PieceGameRankIv0";
	public static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

	private final SecretKeySpec keySpec = new SecretKeySpec(KEY.getBytes(), "AES");
	private final IvParameterSpec ivSpec = new IvParameterSpec(IV.getBytes());

	public AESCrypt() {
	}

	public byte[] encrypt(String text) throws Exception {
		// A new Cipher is made and initialised on each call, so an instance keeps no cipher state
		// between calls.
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
		return cipher.doFinal(text.getBytes("UTF-8"));
	}

	public static String bytesToHex(byte[] data) {
		StringBuilder sb = new StringBuilder();
		for (byte b : data) {
			// Masking with 0xff makes the byte unsigned, so -1 prints as "ff" rather than a
			// sign-extended value, and %02x pads 10 to "0a".
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
