// Stand-in for the JDK's removed sun.misc.BASE64Decoder (java.base only): line breaks are skipped.
package sun.misc;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
	public byte[] decodeBuffer(String data) throws IOException {
		try {
			return Base64.getMimeDecoder().decode(data);
		} catch (IllegalArgumentException e) {
			throw new IOException(e);
		}
	}
}
