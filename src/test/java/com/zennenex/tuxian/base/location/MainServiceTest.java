/*
 * Checks that the location service stores the city and coordinates of its fix in preferences and
 * the street address in a static field. It also checks that the service stops its client
 * afterwards, and that a fix with no district gives the failure text.
 */
package com.zennenex.tuxian.base.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.baidu.location.BDLocation;
import com.zennenex.tuxian.AppTestCase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainServiceTest extends AppTestCase {

	@Test
	public void storesTheFixForTheOtherScreens() {
		MainService service = Robolectric.buildService(MainService.class).create().get();
		idle();
		assertEquals("广州市", app.getPreferences("location_city"));
		assertEquals("23.1322", app.getPreferences("location_lat"));
		assertEquals("113.327", app.getPreferences("location_lng"));
		assertEquals("天河区天河路208号", MainService.streetAddress);
		assertFalse(service.mLocationClient.isStarted());
	}

	@Test
	public void aFixWithoutDistrictGivesTheFailureText() {
		MainService service = Robolectric.buildService(MainService.class).create().get();
		// A new BDLocation has every string field null and both coordinates at 0.0.
		service.onReceiveLocation(new BDLocation());
		assertEquals("无法获取定位!", MainService.address);
		assertEquals("无法获取定位!", MainService.streetAddress);
	}
}
