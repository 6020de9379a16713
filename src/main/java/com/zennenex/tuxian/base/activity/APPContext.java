/*
 * Holds the app-wide state. onCreate builds the server request prefixes from the server_url string
 * resource and publishes the Application through a static instance. Other classes then reach
 * preferences, screen width and the JSON kept in the public fields through getInstance. Every
 * preference helper reads and writes String values in a private SharedPreferences file, by default
 * the one named by PREFERENCE_FILE. getTuShu_list turns the categorylist JSON into rows for the
 * grid adapters.
 */
package com.zennenex.tuxian.base.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.zennenex.tuxian.R;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局Application：服务器地址、启动时加载的数据和偏好设置
 */
public class APPContext extends Application {
	private static final String PREFERENCE_FILE = "zaiqu";
	/**
	 * Set in onCreate, so getInstance returns null until the Application has been created.
	 */
	private static APPContext instance;

	public static String Zaiqu_URL, Zaiqu_SEARCH_URL, SUBMIT_ORDER;
	/** 标记页面请求来自客户端 */
	public static final String GERENZHONGXIN = "&app=android";
	public static String BAR_COLOR = "#e4393c";
	public static String DEFAULT_IMG = "";
	public static boolean DEBUG_FLAG = true;
	public static JSONObject cart;
	public static String isMsg = "";

	public JSONObject appconfig, categorylist, allcategory, slide;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		String server = getString(R.string.server_url);
		// Each URL is the server string plus a fixed suffix, and callers append the rest, e.g.
		// Zaiqu_URL + "version" as UpDataVersion does.
		Zaiqu_URL = server + "api?act=";
		Zaiqu_SEARCH_URL = server + "search?app=1";
		SUBMIT_ORDER = server + "order?username=";
	}

	public static APPContext getInstance() {
		return instance;
	}

	public static void LogInfo(String tag, String text) {
		if (DEBUG_FLAG) {
			// String.valueOf turns a null text into the string "null" before logging.
			Log.i(tag, String.valueOf(text));
		}
	}

	public String getPreferences(String key) {
		return getPreferences(PREFERENCE_FILE, key);
	}

	public String getPreferences(String file, String key) {
		// A key that was never saved reads as the empty string, never null.
		return getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, "");
	}

	public void savePreferences(String key, String value) {
		savePreferences(PREFERENCE_FILE, key, value);
	}

	public void savePreferences(String file, String key, String value) {
		// commit writes synchronously and returns only after the value is stored.
		getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void clearPreference() {
		// Empties only the default file; files named through the two-argument helpers are left as
		// they are.
		getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public int getWindowWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 分类宫格数据（categorylist 的 data.catlist.content）
	 */
	public ArrayList<HashMap<String, String>> getTuShu_list() {
		ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
		// Each step tolerates a missing level, so an unloaded categorylist or a missing data,
		// catlist or content key gives an empty list.
		JSONObject data = categorylist == null ? null : categorylist.optJSONObject("data");
		JSONObject catlist = data == null ? null : data.optJSONObject("catlist");
		JSONArray content = catlist == null ? null : catlist.optJSONArray("content");
		for (int i = 0; content != null && i < content.length(); i++) {
			JSONObject item = content.optJSONObject(i);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", item.optString("name"));
			map.put("url", item.optString("url"));
			// The JSON key image is stored as img, which is the key MyGridAdapter reads by
			// default.
			map.put("img", item.optString("image"));
			list.add(map);
		}
		return list;
	}
}
