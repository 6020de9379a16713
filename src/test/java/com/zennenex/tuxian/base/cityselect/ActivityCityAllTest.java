/*
 * Checks the city picker: its located-city and selected-city labels, and a list of more than 300
 * cities sorted by initial letter. A pick saves the city and returns it as the result. A second
 * test checks that PinyinComparator puts the # letter after A to Z.
 */
package com.zennenex.tuxian.base.cityselect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ActivityCityAllTest extends AppTestCase {

	@Test
	public void listsCitiesAToZAndHandsBackThePick() {
		ActivityCityAll screen = Robolectric.buildActivity(ActivityCityAll.class,
				new Intent().putExtra("city", "深圳")).setup().get();
		assertEquals("定位失败！", ((TextView) screen.findViewById(R.id.city_all_text)).getText()
				.toString());
		assertEquals("深圳", ((TextView) screen.findViewById(R.id.city_all_select_text)).getText()
				.toString());
		ListView list = (ListView) screen.findViewById(R.id.city_item_listview);
		ListAdapter adapter = list.getAdapter();
		int guangzhou = -1;
		// Starting from A lets the first entry pass; each later sort letter must be no smaller
		// than the one before it.
		String previous = "A";
		for (int i = 0; i < adapter.getCount(); i++) {
			CityModel city = (CityModel) adapter.getItem(i);
			assertTrue(city.getNameSort().compareTo(previous) >= 0);
			previous = city.getNameSort();
			if (city.getCityName().equals("广州")) {
				guangzhou = i;
				assertEquals("G", city.getNameSort());
			}
		}
		assertTrue(adapter.getCount() > 300);
		shadowOf(list).performItemClick(guangzhou);
		// The saved preference carries a 市 suffix, while the result extra carries the bare name.
		assertEquals("广州市", app.getPreferences("location_city"));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("广州", shadowOf(screen).getResultIntent().getStringExtra("s_city"));
	}

	@Test
	public void sortLettersPutHashLast() {
		List<SortModel> models = new ArrayList<SortModel>();
		// Given out of order: # would come before letters by plain character code, so the
		// comparator must move it last.
		for (String letter : new String[] { "#", "Z", "A" }) {
			SortModel model = new SortModel();
			model.setSortLetters(letter);
			models.add(model);
		}
		Collections.sort(models, new PinyinComparator());
		assertEquals("A", models.get(0).getSortLetters());
		assertEquals("Z", models.get(1).getSortLetters());
		assertEquals("#", models.get(2).getSortLetters());
	}
}
