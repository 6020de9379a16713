// Stand-in for the Baidu location SDK (not served by any registry): only what the app calls.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps, needAddress;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setIsNeedAddress(boolean needAddress) {
		this.needAddress = needAddress;
	}
}
