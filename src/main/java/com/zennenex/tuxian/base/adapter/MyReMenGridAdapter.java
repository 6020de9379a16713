/*
 * Shows only each row's img URL as a picture in item_image, passing a null name key so no caption
 * is looked up.
 */
package com.zennenex.tuxian.base.adapter;

import android.content.Context;

import com.zennenex.tuxian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 热门适配器：每项显示图片(img)
 */
public class MyReMenGridAdapter extends MyGridAdapter {

	public MyReMenGridAdapter(Context context, ArrayList<HashMap<String, String>> list) {
		super(context, list, R.layout.item_image, "img", null);
	}
}
