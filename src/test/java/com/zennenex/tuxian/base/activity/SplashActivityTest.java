/*
 * Checks the splash screen. A first start loads the site data, opens the advertisement screen once
 * and clears the first-start flag. A later start loads the data but opens nothing. A handler whose
 * activity has been collected drops its messages.
 */
package com.zennenex.tuxian.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.base.unitl.PreferenceUtil;

import org.junit.Test;

public class SplashActivityTest extends AppTestCase {

	@Test
	public void firstStartLoadsTheSiteOpensAdvsOnceAndClearsFirst() {
		SplashActivity splash = startUp();
		assertNotNull(app.appconfig);
		assertNotNull(app.categorylist);
		assertNotNull(app.allcategory);
		assertNotNull(app.slide);
		assertEquals(ActivityAdvs.class.getName(), startedClass(nextStarted()));
		assertTrue(splash.isFinishing());
		assertFalse(PreferenceUtil.getInstance(app, "gdswww").getBooleanValue("first"));
		// the status request answering after the three loads
		splash.handler.sendEmptyMessage(0);
		idle();
		assertNull(nextStarted());
	}

	@Test
	public void aMessageForACollectedScreenIsDropped() {
		BaseActivity.MyHandler handler = new BaseActivity.MyHandler(startUp());
		// Clearing the reference simulates a collected activity; handleMessage must then return
		// without error.
		handler.mActivity.clear();
		handler.handleMessage(handler.obtainMessage());
	}

	@Test
	public void laterStartStaysBehindTheStatusGate() {
		PreferenceUtil.getInstance(app, "gdswww").setBooleanValue("first", false);
		startUp();
		assertNotNull(app.slide);
		assertNull(nextStarted());
	}
}
