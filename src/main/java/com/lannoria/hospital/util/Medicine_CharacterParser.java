/*
 * Converts Chinese text to lowercase, toneless pinyin with pinyin4j for sorting medicine groups.
 * One shared instance owns a single output format configured in the private constructor.
 * getSelling walks the input one char at a time and joins the readings with no separators; chs
 * must not be null, and an empty string gives "".
 */
package com.lannoria.hospital.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（小写、不带声调），非汉字原样保留
 */
public class Medicine_CharacterParser {

	private static Medicine_CharacterParser characterParser = new Medicine_CharacterParser();
	private HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private Medicine_CharacterParser() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 女 becomes "nv" and sorts among the n-words.
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static Medicine_CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 词组的拼音，如 "阿莫西林" -> "amoxilin"
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (char c : chs.toCharArray()) {
			String[] pinyin = null;
			try {
				// pinyin4j returns null for a char that is not a Chinese character, so it falls to
				// the else branch unchanged; e.g. "VC" stays "VC".
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyin != null && pinyin.length > 0) {
				buffer.append(pinyin[0]); // 多音字取第一个读音
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
