/*
 * Drives the app under Robolectric as if launched on a device. It sets up SplashActivity, then
 * keeps running the main looper and builds each activity the app asks to start, printing its class
 * name and visible texts. The loop ends once QUIET_MS passes with no new start. main runs the
 * single test through JUnitCore and turns its result into the process exit code.
 */
package com.zennenex.tuxian.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennenex.tuxian.base.activity.SplashActivity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * 启动应用：在 Robolectric 中像设备一样启动 SplashActivity，替宿主构建应用启动的每个界面，
 * 打印每个界面的类名和可见文字，没有新界面启动时结束。
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	/** 无新界面启动多久后结束 */
	private static final long QUIET_MS = 8000;

	public static void main(String[] args) {
		// Set before the runner starts, so Robolectric loads the plain Android jars rather than
		// preinstrumented ones.
		System.setProperty("robolectric.usePreinstrumentedJars", "false");
		Result result = JUnitCore.runClasses(StartApp.class);
		for (Failure failure : result.getFailures()) {
			System.out.println(failure.getTrace());
		}
		// Exit code 0 on success, 1 when any failure was printed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// setup takes the activity through create, start, resume and visibility before its texts
		// are read.
		show(Robolectric.buildActivity(SplashActivity.class).setup().get());
		long quietSince = System.currentTimeMillis();
		// The timer restarts at each new start, so the run ends 8 seconds after the last one; e.g.
		// starts at 1 s and 3 s end near 11 s.
		while (System.currentTimeMillis() - quietSince < QUIET_MS) {
			// Runs main-looper tasks posted so far, such as network callbacks, which may start the
			// next activity.
			shadowOf(Looper.getMainLooper()).idle();
			// Each call takes one queued start out of the queue, so no activity is built twice.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next == null) {
				// Waits briefly before polling again, since background requests may still answer.
				Thread.sleep(100);
				continue;
			}
			quietSince = System.currentTimeMillis();
			// Loads the class named by the intent; asSubclass throws if it is not an Activity.
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName())
					.asSubclass(Activity.class);
			// Passing the intent gives the new activity the extras the app supplied.
			show(Robolectric.buildActivity(cls, next).setup().get());
		}
		System.out.println("== nothing new started for " + QUIET_MS / 1000 + " s: end");
	}

	private static void show(Activity activity) {
		// Idles first so that layout and posted work finish before the texts are read.
		shadowOf(Looper.getMainLooper()).idle();
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		System.out.println("== " + activity.getClass().getSimpleName() + ": " + texts);
	}

	private static void collect(View view, List<String> texts) {
		// A hidden view hides its whole subtree, so nothing under it is collected.
		if (!view.isShown()) {
			return;
		}
		// Only non-empty texts are kept, in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
