/*
 * Wraps commons-codec MD5 hashing; Utils uses it to name cache files after their URL.
 */
package com.galvedex.forum.util;

import org.apache.commons.codec.digest.DigestUtils;

public class MD5 {

	/** Lower-case hex MD5 of the UTF-8 bytes of str. */
	public static String getMD5String(String str) {
		return DigestUtils.md5Hex(str);
	}
}
