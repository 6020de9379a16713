package com.zennenex.tuxian;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zennenex.tuxian.base.activity.APPContext;
import com.zennenex.tuxian.base.activity.SplashActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Tests run the app under Robolectric against the stand-in server (stubs/server.py).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
	protected APPContext app;

	@Before
	public void setUpApp() {
		// The cast holds only while the manifest names APPContext as the Application.
		app = (APPContext) RuntimeEnvironment.getApplication();
		// one network thread: requests answer in the order they were made
		AjaxCallback.setNetworkLimit(1);
	}

	/** Waits until every request made so far has answered and its callback has run. */
	protected void drain() {
		// Array so that the anonymous callback can set the flag.
		final boolean[] done = { false };
		// With one network thread, this request answers after every earlier one. Its callback
		// therefore means all of them have answered.
		new AQuery(app).ajax(APPContext.Zaiqu_URL + "version", JSONObject.class,
				new AjaxCallback<JSONObject>() {
					@Override
					public void callback(String url, JSONObject object, AjaxStatus status) {
						done[0] = true;
					}
				});
		// Gives up after 15 s, and the assertion below then fails.
		long end = System.currentTimeMillis() + 15000;
		while (!done[0] && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		assertTrue("requests did not answer", done[0]);
		// Runs work posted by the last callback.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app as the launcher does, so APPContext holds what start-up loads. */
	protected SplashActivity startUp() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		drain();
		return splash;
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static String startedClass(Intent intent) {
		return intent.getComponent().getClassName();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Only writes the preferences the app reads; no request is sent.
	 */
	protected void logIn(String username, String password) {
		app.savePreferences("is_login", "1");
		app.savePreferences("username", username);
		app.savePreferences("password", password);
	}

	/** The list's own adapter, without the headers and footers around it. */
	protected static ListAdapter items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter)
				.getWrappedAdapter() : adapter;
	}

	/** Pulls the view down (or up) as a finger would, reaching its refresh listener. */
	@SuppressWarnings("unchecked")
	protected static <V extends View> void pull(PullToRefreshBase<V> view, boolean down) {
		try {
			// Reads the library's private field by name, so a rename there breaks this. Only a
			// listener set as OnRefreshListener2 is reached.
			Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
			field.setAccessible(true);
			PullToRefreshBase.OnRefreshListener2<V> listener = (PullToRefreshBase.OnRefreshListener2<V>) field
					.get(view);
			if (down) {
				listener.onPullDownToRefresh(view);
			} else {
				listener.onPullUpToRefresh(view);
			}
		} catch (ReflectiveOperationException e) {
			// Rethrown unchecked so that the test fails with the cause.
			throw new RuntimeException(e);
		}
	}
}
