/*
 * Checks that the web page screen shows the title extra, loads the url extra in its WebView, and
 * finishes when back is called.
 */
package com.zennenex.tuxian.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityWebViewTest extends AppTestCase {

	@Test
	public void showsTheTitleLoadsTheUrlAndGoesBack() {
		// Any URL works here; this one sits under the configured search address.
		String url = APPContext.Zaiqu_SEARCH_URL + "&kw=x";
		ActivityWebView page = Robolectric.buildActivity(ActivityWebView.class,
				new Intent(app, ActivityWebView.class).putExtra("title", "搜索").putExtra("url", url))
				.setup().get();
		assertEquals("搜索", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(url, shadowOf((WebView) page.findViewById(R.id.web_webView)).getLastLoadedUrl());
		// Called directly with a null View rather than through a click on a back button.
		page.back(null);
		assertTrue(page.isFinishing());
	}
}
