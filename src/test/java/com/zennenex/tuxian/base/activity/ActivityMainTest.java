/*
 * Checks the home screen: the site name, and the mixed grid and list rows that start-up loaded. It
 * also checks three carousel dots, the start of the location service, reloading on
 * pull-to-refresh, and the search and message links. One test checks that the carousel timer stops
 * on destroy, and another drives the carousel by hand. The timer is reached by reflection on the
 * private field scheduledExecutorService.
 */
package com.zennenex.tuxian.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.location.MainService;

import java.lang.reflect.Field;
import java.util.concurrent.ScheduledExecutorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActivityMainTest extends AppTestCase {

	/**
	 * Runs start-up first, since the screen shows the site data that start-up loads.
	 */
	private ActivityMain home() {
		startUp();
		ActivityMain home = Robolectric.buildActivity(ActivityMain.class).setup().get();
		drain();
		return home;
	}

	@Test
	public void showsWhatStartUpLoadedAndRefreshes() {
		ActivityMain home = home();
		TextView name = (TextView) home.findViewById(R.id.wenzi);
		assertEquals("在趣广州", name.getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.mylistview);
		ListAdapter rows = items(list.getRefreshableView());
		// Each flag turns true once any row inflates the grid layout or the list-title layout, so
		// the list must hold both kinds of row.
		boolean grid = false, row = false;
		for (int i = 0; i < rows.getCount(); i++) {
			android.view.View item = rows.getView(i, null, list.getRefreshableView());
			grid |= item.findViewById(R.id.item_grid_rela1) != null;
			row |= item.findViewById(R.id.item_list_title) != null;
		}
		assertTrue(grid && row);
		LinearLayout dots = (LinearLayout) list.getRefreshableView().findViewById(R.id.mNumLayout);
		// Three dots, matching the three pages the carousel cycles through in the last test.
		assertEquals(3, dots.getChildCount());
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MainService.class.getName(), service.getComponent().getClassName());

		// Clearing the name first proves that the refresh writes it again rather than leaving the
		// old text in place.
		name.setText("");
		pull(list, true);
		drain();
		assertEquals("在趣广州", name.getText().toString());

		home.findViewById(R.id.search_text).performClick();
		Intent page = nextStarted();
		assertEquals(ActivityWebView.class.getName(), startedClass(page));
		assertTrue(page.getStringExtra("url").startsWith("http://localhost:8765/search?"));
	}

	@Test
	public void messageHeaderOpensTheMessagePage() {
		home().findViewById(R.id.header_msg_rela).performClick();
		assertTrue(nextStarted().getStringExtra("url").startsWith(
				"http://localhost:8765/page/message?from=app"));
	}

	@Test
	public void closingHomeStopsTheCarouselTimer() throws Exception {
		startUp();
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class)
				.setup();
		drain();
		Field timer = ActivityMain.class.getDeclaredField("scheduledExecutorService");
		timer.setAccessible(true);
		controller.destroy();
		assertTrue(((ScheduledExecutorService) timer.get(controller.get())).isShutdown());
	}

	@Test
	public void carouselTurnsToTheNextPictureAndWraps() throws Exception {
		ActivityMain home = home();
		Field timer = ActivityMain.class.getDeclaredField("scheduledExecutorService");
		timer.setAccessible(true);
		((ScheduledExecutorService) timer.get(home)).shutdownNow();
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.mylistview))
				.getRefreshableView();
		ViewPager pager = (ViewPager) list.findViewById(R.id.image_shouye);
		// ViewPagerTask is an inner class, so it is built on this activity instance.
		ActivityMain.ViewPagerTask task = home.new ViewPagerTask();
		int first = pager.getCurrentItem();
		for (int turn = 1; turn <= 3; turn++) {
			task.run();
			idle();
			// Starting at page 0, three runs give pages 1, 2 and 0, because (0 + 3) % 3 wraps back
			// to the start.
			assertEquals((first + turn) % 3, pager.getCurrentItem());
		}
	}
}
