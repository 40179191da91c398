/*
 * Hashes strings with MD5 and renders digests as lowercase hex. Each thread gets its own
 * MessageDigest from the ThreadLocal, because one instance can't be shared safely across threads;
 * digest() resets it, so the same instance is reused on later calls.
 */
package com.ralsadex.mibc.common.library.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {
	private final static String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	private static ThreadLocal<MessageDigest> messageDigests	=	new ThreadLocal<MessageDigest>() {
		protected MessageDigest createDigest() {
			try {
				return MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				throw new IllegalStateException("no md5 algorythm found");
			}
		}

		@Override
		protected MessageDigest initialValue() {
			return createDigest();
		}
	};

	/**
	 * Maps a signed byte to two hex digits: adding 256 brings it into 0 to 255, then the quotient
	 * and remainder by 16 pick the two nibbles. Example: -1 becomes 255, giving 15 and 15, so
	 * "ff".
	 */
	private static String byteToHex(byte b, boolean high) {
		int ret = b;
		if (ret < 0)
			ret += 256;
		int m = ret / 16;
		int n = ret % 16;
		if (high)
			return hexDigits[m] + hexDigits[n];
		else
			return hexDigits[n] + hexDigits[m];
	}

	/**
	 * A null charset uses the platform default encoding; any failure, such as an unknown charset
	 * name, is rethrown as an unchecked RuntimeException.
	 */
	public static String md5Hex(String str, String charset) {
		try {
			MessageDigest md = messageDigests.get();
			
			if(charset	==	null){
				return bytesToHex(md.digest(str.getBytes()));
			}else{
				return bytesToHex(md.digest(str.getBytes(charset)));
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Each byte adds exactly two characters, so a 16-byte MD5 digest gives a 32-character string.
	 */
	public static String bytesToHex(byte bytes[]) {
		StringBuffer ret = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			ret.append(byteToHex(bytes[i],true));
		}
		return ret.toString();
	}

}
