/*
 * Converts both group names with the shared Medicine_CharacterParser on every comparison, then
 * compares the resulting pinyin strings.
 */
package com.lannoria.hospital.util;

import com.lannoria.hospital.entity.Medicine_SortModel;

import java.util.Comparator;

/**
 * 按分组（药品分类）的拼音 a-z 排序，同音的分组再按分组名排，使同组药品相邻
 */
public class Medicine_PinyinComparator implements Comparator<Medicine_SortModel> {

	private Medicine_CharacterParser characterParser = Medicine_CharacterParser.getInstance();

	@Override
	public int compare(Medicine_SortModel o1, Medicine_SortModel o2) {
		String s1 = o1.getSortLetters();
		String s2 = o2.getSortLetters();
		int result = characterParser.getSelling(s1).compareTo(characterParser.getSelling(s2));
		// Example: 抗生素 gives "kangshengsu" and 维生素 gives "weishengsu", so the first sorts earlier;
		// only equal pinyin falls back to comparing the raw strings.
		return result != 0 ? result : s1.compareTo(s2);
	}
}
