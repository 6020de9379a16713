/*
 * Converts the Chinese characters in a string to lowercase pinyin without tone marks using
 * pinyin4j, one character at a time. It works through one shared instance whose output format is
 * set once in the private constructor.
 */
package com.zennenex.tuxian.base.cityselect;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音
 */
public class CharacterParser {
	/**
	 * Created eagerly with the class, and the format is never changed afterwards.
	 */
	private static final CharacterParser instance = new CharacterParser();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * 文本的拼音，非汉字原样保留
	 */
	public String getSelling(String text) {
		StringBuilder pinyin = new StringBuilder();
		// text must not be null.
		for (char c : text.toCharArray()) {
			String[] readings = null;
			try {
				// Returns null for characters pinyin4j has no reading for, such as Latin letters
				// or digits, and those are kept as they are.
				readings = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (readings != null && readings.length > 0) {
				// For a character with several readings only the first is used; e.g. "北京A" gives
				// "beijingA".
				pinyin.append(readings[0]);
			} else {
				pinyin.append(c);
			}
		}
		return pinyin.toString();
	}
}
