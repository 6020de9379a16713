/*
 * Checks the nearby-posts screen. From a saved location it lists five posts in order of rising
 * distance. A pull up adds three more, and a further pull adds none and shows the end-of-list
 * toast. Its search link opens the configured search page.
 */
package com.zennenex.tuxian.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityNearTest extends AppTestCase {

	/**
	 * Turns a range label into metres so that mixed units compare: "1.2km" gives 1200.0 and "850m"
	 * gives 850.0.
	 */
	private static double meters(String range) {
		return range.endsWith("km") ? Double.parseDouble(range.replace("km", "")) * 1000 : Double
				.parseDouble(range.replace("m", ""));
	}

	@SuppressWarnings("unchecked")
	@Test
	public void postsNearestFirstPagedByPullingUp() {
		// The coordinates are stored before the screen is built, so it can use them for its first
		// load.
		app.savePreferences("location_lat", "23.1325");
		app.savePreferences("location_lng", "113.3229");
		ActivityNear near = Robolectric.buildActivity(ActivityNear.class).setup().get();
		drain();
		PullToRefreshListView list = (PullToRefreshListView) near.findViewById(R.id.near_listview);
		ListAdapter posts = items(list.getRefreshableView());
		assertEquals(5, posts.getCount());
		double previous = 0;
		for (int i = 0; i < posts.getCount(); i++) {
			// Each item is a HashMap of strings. Its range label is compared as metres, never as
			// text.
			double range = meters(((HashMap<String, String>) posts.getItem(i)).get("range"));
			assertTrue(range >= previous);
			previous = range;
		}
		pull(list, false);
		drain();
		assertEquals(8, posts.getCount());
		pull(list, false);
		drain();
		assertEquals(8, posts.getCount());
		assertEquals("您的附近没有人发布啦...", toast());
	}

	@Test
	public void searchLinkOpensTheConfiguredSearchPage() {
		startUp();
		Robolectric.buildActivity(ActivityMain.class).setup();
		drain();
		nextStarted();
		ActivityNear near = Robolectric.buildActivity(ActivityNear.class).setup().get();
		near.findViewById(R.id.search_text).performClick();
		Intent page = nextStarted();
		assertEquals(ActivityWebView.class.getName(), startedClass(page));
		assertTrue(page.getStringExtra("url").startsWith("http://localhost:8765/search?from=app"
				+ APPContext.GERENZHONGXIN));
	}
}
