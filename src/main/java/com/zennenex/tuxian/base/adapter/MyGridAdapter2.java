/*
 * Shows only each row's name as text in item_text, passing a null image key to MyGridAdapter so no
 * picture is looked up.
 */
package com.zennenex.tuxian.base.adapter;

import android.content.Context;

import com.zennenex.tuxian.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 导航适配器：每项显示名称(name)
 */
public class MyGridAdapter2 extends MyGridAdapter {

	public MyGridAdapter2(Context context, ArrayList<HashMap<String, String>> list) {
		super(context, list, R.layout.item_text, null, "name");
	}
}
