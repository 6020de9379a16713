/*
 * Plain holder of a city name and the letter string it is sorted or indexed by.
 */
package com.zennenex.tuxian.base.cityselect;

/**
 * 城市列表项：城市名和索引字母
 */
public class CityModel {
	private String cityName;
	private String nameSort;

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getNameSort() {
		return nameSort;
	}

	public void setNameSort(String nameSort) {
		this.nameSort = nameSort;
	}
}
