/*
 * Checks the update check. When the server reports a newer version, a dialog offers it, and its
 * button opens the download link with ACTION_VIEW. When the installed version code matches, no
 * dialog appears.
 */
package com.zennenex.tuxian.base.activity.updata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.activity.ActivityWebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class UpDataVersionTest extends AppTestCase {

	private void check() {
		// Any built activity can host the check; about:blank gives its WebView an empty page.
		ActivityWebView screen = Robolectric.buildActivity(ActivityWebView.class,
				new Intent().putExtra("url", "about:blank")).setup().get();
		new UpDataVersion(screen).version(screen.aq);
		drain();
	}

	@Test
	public void newerVersionOffersTheDownload() {
		check();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("发现新版本 1.1", ((TextView) dialog.findViewById(R.id.alert_title)).getText()
				.toString());
		dialog.findViewById(R.id.alert_positive).performClick();
		Intent download = nextStarted();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://localhost:8765/download/app.apk", download.getDataString());
	}

	@Test
	public void sameVersionShowsNothing() {
		// Setting the installed version code to 2 is expected to match the server's version, so no
		// dialog is shown.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
		check();
		assertNull(ShadowDialog.getLatestDialog());
	}
}
