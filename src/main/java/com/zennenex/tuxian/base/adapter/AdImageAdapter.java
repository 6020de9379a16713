/*
 * Shows each row's pic URL as an image in the item_image layout, with no caption, through
 * MyGridAdapter.
 */
package com.zennenex.tuxian.base.adapter;

import android.content.Context;

import com.zennenex.tuxian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 底部广告适配器：每项显示广告图片(pic)
 */
public class AdImageAdapter extends MyGridAdapter {

	public AdImageAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		super(context, list, R.layout.item_image, "pic", null);
	}
}
