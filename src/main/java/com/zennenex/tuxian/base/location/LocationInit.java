/*
 * Builds a new Baidu LocationClientOption on each call with GPS and address lookup turned on,
 * leaving other settings at their defaults.
 */
package com.zennenex.tuxian.base.location;

import com.baidu.location.LocationClientOption;

/**
 * 定位参数：打开GPS，需要地址信息
 */
public class LocationInit {

	public LocationClientOption getOption() {
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setIsNeedAddress(true);
		return option;
	}
}
