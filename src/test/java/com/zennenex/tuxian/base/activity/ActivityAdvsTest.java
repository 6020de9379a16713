/*
 * Checks that the advertisement screen shows a loaded picture, and that its button starts
 * MainActivity and finishes the screen.
 */
package com.zennenex.tuxian.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityAdvsTest extends AppTestCase {

	@Test
	public void showsAPictureAndItsButtonOpensMain() {
		startUp();
		// Discards the screen that start-up launched, so the later nextStarted() returns the one
		// the button starts.
		nextStarted();
		ActivityAdvs advs = Robolectric.buildActivity(ActivityAdvs.class).setup().get();
		drain();
		assertNotNull(((ImageView) advs.findViewById(R.id.advs_image)).getDrawable());
		advs.findViewById(R.id.advs_button).performClick();
		assertEquals(MainActivity.class.getName(), startedClass(nextStarted()));
		assertTrue(advs.isFinishing());
	}
}
