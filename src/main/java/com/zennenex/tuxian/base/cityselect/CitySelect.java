/*
 * Loads the raw city resource once in the constructor and serves province names and a
 * province-to-cities map from it. The JSON must be an object with a provinces array whose entries
 * hold a name and a cities array of strings.
 */
package com.zennenex.tuxian.base.cityselect;

import android.content.Context;

import com.zennenex.tuxian.R;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 省市数据，读自 res/raw/city.json
 */
public class CitySelect {
	private JSONArray provinces;

	public CitySelect(Context context) {
		InputStream in = context.getResources().openRawResource(R.raw.city);
		// The \A delimiter matches only at the start of input, so next() returns the whole
		// resource as one token.
		Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
		try {
			provinces = new JSONObject(scanner.next()).getJSONArray("provinces");
		} catch (Exception e) {
			e.printStackTrace();
			// Parse errors, and an empty resource that leaves next() nothing to return, fall back
			// to an empty array, so both getters return empty results.
			provinces = new JSONArray();
		} finally {
			// Closing the Scanner also closes the resource stream.
			scanner.close();
		}
	}

	public String[] GetProvince() {
		String[] names = new String[provinces.length()];
		for (int i = 0; i < names.length; i++) {
			// Names come back in file order.
			names[i] = provinces.optJSONObject(i).optString("name");
		}
		return names;
	}

	public HashMap<String, String[]> GetCity() {
		HashMap<String, String[]> map = new HashMap<String, String[]>();
		for (int i = 0; i < provinces.length(); i++) {
			JSONObject province = provinces.optJSONObject(i);
			JSONArray cities = province.optJSONArray("cities");
			String[] names = new String[cities.length()];
			for (int j = 0; j < names.length; j++) {
				names[j] = cities.optString(j);
			}
			// Provinces sharing a name keep only the cities of the last one.
			map.put(province.optString("name"), names);
		}
		return map;
	}
}
