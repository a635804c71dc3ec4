/*
 * Strips emoji-like characters from a string one char at a time, keeping everything else in order.
 */
package com.galvedex.forum.util;

public class EmojiFilter {

	/** source without emoji (characters outside the basic plane and the symbol blocks). */
	public static String filterEmoji(String source) {
		if (source == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(source.length());
		for (int i = 0; i < source.length(); i++) {
			char c = source.charAt(i);
			if (!isEmojiCharacter(c)) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static boolean isEmojiCharacter(char c) {
		// Any surrogate is dropped, so both halves of a supplementary character vanish together.
		// The variation selector U+FE0F and the zero-width joiner U+200D are dropped too, so none
		// are left behind.
		return Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)
				|| (c >= 0x2B00 && c <= 0x2BFF) || c == 0xFE0F || c == 0x200D;
	}
}
