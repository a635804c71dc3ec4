// Stand-in for the JDK's removed sun.misc.BASE64Encoder (java.base only): Base64 in lines of 76 characters.
package sun.misc;

import java.util.Base64;

public class BASE64Encoder {
	public String encode(byte[] data) {
		return Base64.getMimeEncoder(76, new byte[] { '\n' }).encodeToString(data);
	}
}
