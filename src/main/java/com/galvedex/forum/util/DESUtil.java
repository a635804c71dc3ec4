/*
 * Derives an 8-byte session key from a login name, password and random string, and encrypts data
 * with DES through the JCE. makeSessionKey folds the joined text into one 8-byte block and
 * encrypts it under ROOTKEY. encryptStr encrypts with a caller's key and returns Base64 text from
 * the shared sun.misc codecs.
 */
package com.galvedex.forum.util;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import sun.misc.BASE64Decoder;
import sun.misc.BASE64Encoder;

public class DESUtil {
	private static final String DES = "DES";

	private static final byte[] ROOTKEY = "".getBytes();

	// 密钥应该为8位长度

	private static BASE64Encoder bsen = new BASE64Encoder();

	private static BASE64Decoder bsde = new BASE64Decoder();

	public static String base64Enc(byte[] data) throws Exception {

		return bsen.encode(data);
	}

	public static byte[] base64Dec(String data) throws Exception {
		return bsde.decodeBuffer(data);
	}

	public static byte[] makeSessionKey(String logname, String pwd, String rands) {
		byte[] ret = null;
		byte[] buf = new byte[8];
		String s = logname + pwd + rands;
		if (s.length() < 24) {

			s += "";

		}
		try {
			byte[] bb = s.getBytes("");
			// 按照出现分量异或，生成SessionKey
			for (int i = 0; i < 8; i++) {
				int first = bb[i];
				int second = bb[i + 8];
				int third = bb[i + 16];
				buf[i] = (byte) (first ^ second ^ third);
			}
			ret = encrypt(buf, ROOTKEY);

		} catch (Exception e) {

			e.printStackTrace();

		}

		return ret;

	}

	public static String encryptStr(String data, byte[] skey) throws Exception {

		// DES数据加密

		byte[] encodedata = encrypt(data.getBytes(""), skey);

		// BASE64编码

		String bsedstr = base64Enc(encodedata);

		return bsedstr;
	}

	/**
	 * DESKeySpec takes the first 8 bytes of key and throws InvalidKeyException if fewer are given;
	 * the cipher uses the provider's default mode and padding.
	 */
	public static byte[] encrypt(byte[] data, byte[] key) throws Exception {

		SecureRandom sr = new SecureRandom();

		// 从原始密钥数据创建DESKeySpec对象

		DESKeySpec dks = new DESKeySpec(key);

		// 创建一个密钥工厂，然后用它把DESKeySpec转换成一个SecretKey对象

		SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(DES);

		SecretKey securekey = keyFactory.generateSecret(dks);

		// Cipher对象实际完成加密操作

		Cipher cipher = Cipher.getInstance(DES);

		// 用密钥初始化Cipher对象

		cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);

		return cipher.doFinal(data);

	}

}
