// Stand-in for the chat SDK (EaseMob 2.x): splits a name into pinyin tokens through pinyin4j.
package com.easemob.util;

import java.util.ArrayList;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class HanziToPinyin {
	private static final HanziToPinyin instance = new HanziToPinyin();

	/** One Chinese character as its pinyin, or a run of other characters as they are. */
	public static class Token {
		/**
		 * The SDK's Token also carries the source text and a type; this one sets only target.
		 */
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		StringBuilder other = new StringBuilder();
		for (char c : input.toCharArray()) {
			String[] pinyin;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				throw new IllegalStateException(e);
			}
			if (pinyin == null || pinyin.length == 0) {
				other.append(c);
				continue;
			}
			if (other.length() > 0) {
				tokens.add(new Token(other.toString()));
				other.setLength(0);
			}
			tokens.add(new Token(pinyin[0]));
		}
		if (other.length() > 0) {
			tokens.add(new Token(other.toString()));
		}
		return tokens;
	}
}
