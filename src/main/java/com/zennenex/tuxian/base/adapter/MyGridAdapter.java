/*
 * Binds a list of string maps to grid cells. One layout is inflated per cell, and two keys choose
 * which map values fill the image and the text; each is skipped when its key is null. Subclasses
 * only pick a layout and keys, so a layout used with an image key must hold item_grid_image, and
 * one used with a name key must hold item_grid_text.
 */
package com.zennenex.tuxian.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.unitl.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 宫格适配器：每项显示图片(img)和名称(name)
 */
public class MyGridAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private int layout;
	private String imageKey, nameKey;

	public MyGridAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		// The default shows img as the picture and name as the caption in item_grid.
		this(context, list, R.layout.item_grid, "img", "name");
	}

	/**
	 * @param imageKey 图片地址的键，null 表示没有图片
	 * @param nameKey 名称的键，null 表示没有名称
	 */
	protected MyGridAdapter(Context context, ArrayList<HashMap<String, String>> list, int layout,
			String imageKey, String nameKey) {
		this.context = context;
		this.list = list;
		this.layout = layout;
		this.imageKey = imageKey;
		this.nameKey = nameKey;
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
		// Inflates only when there is no recycled cell to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		HashMap<String, String> map = list.get(position);
		// With a null key the lookup is skipped, so the layout need not contain that view.
		if (imageKey != null) {
			// The image is requested at 300 pixels wide, with defaultimg_100 shown while loading
			// and on failure.
			ImageUtil.loadImageByURL(map.get(imageKey),
					(ImageView) convertView.findViewById(R.id.item_grid_image),
					R.drawable.defaultimg_100, R.drawable.defaultimg_100, 300, 300, context);
		}
		if (nameKey != null) {
			((TextView) convertView.findViewById(R.id.item_grid_text)).setText(map.get(nameKey));
		}
		return convertView;
	}
}
