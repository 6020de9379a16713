/*
 * Checks the search screen: six category rows and eight grid cells after start-up. A search then
 * opens the web page with the area and keyword appended to the search URL.
 */
package com.zennenex.tuxian.base.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivitySearchTest extends AppTestCase {

	@Test
	public void listsAllCategoriesAndSearchesByAreaAndKeyword() {
		startUp();
		ActivitySearch search = Robolectric.buildActivity(ActivitySearch.class).setup().get();
		drain();
		assertEquals(6, items((ListView) search.findViewById(R.id.mylist)).getCount());
		assertEquals(8, ((GridView) search.findViewById(R.id.mygridview3)).getAdapter().getCount());
		((EditText) search.findViewById(R.id.search_city)).setText("天河");
		((EditText) search.findViewById(R.id.search_key)).setText("早茶");
		// Called directly with a null View instead of through a button click.
		search.search(null);
		Intent page = nextStarted();
		assertEquals(ActivityWebView.class.getName(), startedClass(page));
		// Both values are URL-encoded, since Chinese text cannot go raw into the query string.
		assertEquals(APPContext.Zaiqu_SEARCH_URL + "&karea=" + Uri.encode("天河") + "&kw="
				+ Uri.encode("早茶"), page.getStringExtra("url"));
	}
}
