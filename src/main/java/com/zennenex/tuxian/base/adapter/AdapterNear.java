/*
 * Lists nearby posts from maps of strings. getView fills a recycled item_near row with title,
 * user, time, address, price, range and tag text plus a thumbnail, then binds two click targets.
 * Both clicks go through open, which starts ActivityWebView with a title and a url extra.
 */
package com.zennenex.tuxian.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.activity.ActivityWebView;
import com.zennenex.tuxian.base.unitl.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 附近的发布：点击打开详情，点击标签打开标签页
 */
public class AdapterNear extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;

	public AdapterNear(Context context, ArrayList<HashMap<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the views, so only the texts, image and listeners are
		// replaced below.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_near, parent, false);
		}
		// Final so the listeners created for this row read this position's map, not a later one.
		final HashMap<String, String> map = list.get(position);
		setText(convertView, R.id.near_title, map.get("title"));
		setText(convertView, R.id.near_username, map.get("username"));
		setText(convertView, R.id.near_createtime, map.get("createtime"));
		setText(convertView, R.id.near_address, map.get("address"));
		// The price is prefixed with the yuan sign exactly as given, with no number formatting.
		setText(convertView, R.id.near_price, "¥" + map.get("price"));
		setText(convertView, R.id.near_range, map.get("range"));
		// setText returns the tag TextView, so the tag gets its own click, which opens tagurl with
		// the tag as page title instead of the row's page.
		setText(convertView, R.id.near_tag, map.get("tag")).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						open(map.get("tag"), map.get("tagurl"));
					}
				});
		ImageUtil.loadImageByURL(map.get("thumb"),
				(ImageView) convertView.findViewById(R.id.near_thumb), R.drawable.defaultimg_100,
				R.drawable.defaultimg_100, 300, 300, context);
		// Set again on every call, so a recycled row drops the listener of the item it showed
		// before.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(map.get("title"), map.get("url"));
			}
		});
		return convertView;
	}

	/**
	 * Returns the TextView so a caller can chain a listener on it.
	 */
	private TextView setText(View item, int id, String text) {
		TextView view = (TextView) item.findViewById(id);
		view.setText(text);
		return view;
	}

	private void open(String title, String url) {
		context.startActivity(new Intent(context, ActivityWebView.class).putExtra("title", title)
				.putExtra("url", url));
	}
}
