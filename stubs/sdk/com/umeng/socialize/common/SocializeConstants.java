// Stand-in for the share and sign-in SDK (Umeng): settings.
package com.umeng.socialize.common;

public class SocializeConstants {
	/** When set, failure codes are written to the log. */
	public static boolean SHOW_ERROR_CODE = false;
}
