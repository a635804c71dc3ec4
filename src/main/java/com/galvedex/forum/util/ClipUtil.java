/*
 * Copies text to the system clipboard, fetching the ClipboardManager from the first caller's
 * Context and reusing that cached manager on later calls.
 */
package com.galvedex.forum.util;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipUtil {
	
	private static ClipboardManager cm;
	
	@SuppressLint("NewApi")
	public static void setText(Context context, String text){
		if (cm == null) {
			cm = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		}
		cm.setText(text);
	}

}
