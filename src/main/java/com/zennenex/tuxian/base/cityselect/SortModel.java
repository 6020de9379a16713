/*
 * Plain holder of a display name and the sort letters PinyinComparator orders it by.
 */
package com.zennenex.tuxian.base.cityselect;

/**
 * 待排序的名称和它的拼音首字母
 */
public class SortModel {
	private String name;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
