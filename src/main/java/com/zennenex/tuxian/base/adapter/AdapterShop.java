/*
 * Shows a cart list and keeps a boolean array of ticked rows parallel to the list. Editing a row's
 * quantity or ticking its box writes the change back and calls changed. changed sums price times
 * quantity over the ticked rows and reports the total through MyListCallBack. The constructor
 * stores itself in the static current, so setAllCheck and getCheckedIds act on the adapter built
 * last.
 */
package com.zennenex.tuxian.base.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.myinterface.MyListCallBack;
import com.zennenex.tuxian.base.unitl.ImageUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车适配器：勾选或改数量时回调选中商品的总价
 */
public class AdapterShop extends BaseAdapter {
	/** 当前显示的购物车，供静态的全选和取选中id使用 */
	private static AdapterShop current;
	private Context context;
	private ArrayList<HashMap<String, String>> list;
	private MyListCallBack callBack;
	/**
	 * Sized once from the list in the constructor, so index i matches list row i as the list stood
	 * then.
	 */
	private boolean[] checked;

	public AdapterShop(Context context, ArrayList<HashMap<String, String>> list,
			MyListCallBack callBack) {
		this.context = context;
		this.list = list;
		this.callBack = callBack;
		checked = new boolean[list.size()];
		// A newer AdapterShop replaces this one for the static methods.
		current = this;
	}

	/**
	 * Only the flags change; this method neither redraws rows nor calls the callback, so shown
	 * boxes and the total follow on the next getView or row change.
	 */
	public static void setAllCheck(boolean flag) {
		if (current != null) {
			for (int i = 0; i < current.checked.length; i++) {
				current.checked[i] = flag;
			}
		}
	}

	/**
	 * 选中商品的id，以逗号分隔
	 */
	public static String getCheckedIds() {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; current != null && i < current.checked.length; i++) {
			if (current.checked[i]) {
				// The comma is added only after the first id; e.g. ticked rows with ids 5 and 9
				// give "5,9", and no ticked rows or no adapter give "".
				ids.append(ids.length() > 0 ? "," : "").append(current.list.get(i).get("id"));
			}
		}
		return ids.toString();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so listeners are never added to a view that already
		// carries another row's watcher.
		View item = LayoutInflater.from(context).inflate(R.layout.item_shop, parent, false);
		final HashMap<String, String> map = list.get(position);
		((TextView) item.findViewById(R.id.item_shop_title)).setText(map.get("title"));
		((TextView) item.findViewById(R.id.item_shop_price)).setText("¥" + map.get("price"));
		ImageUtil.loadImageByURL(map.get("thumb"),
				(ImageView) item.findViewById(R.id.item_shop_thumb), R.drawable.defaultimg_100,
				R.drawable.defaultimg_100, 300, 300, context);
		EditText num = (EditText) item.findViewById(R.id.item_shop_num);
		// The saved number is filled in before the watcher is added, so this fill does not trigger
		// changed.
		num.setText(map.get("num"));
		num.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Writes the typed text into the shared map, so the sum reads the edited quantity.
				map.put("num", s.toString());
				changed(position);
			}
		});
		CheckBox box = (CheckBox) item.findViewById(R.id.item_shop_checkbox);
		// Restores the tick from the array before the listener is set, since the row view is new
		// each time and this must not trigger changed.
		box.setChecked(checked[position]);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				checked[position] = isChecked;
				changed(position);
			}
		});
		return item;
	}

	/**
	 * 重新计算选中商品的总价并回调
	 */
	private void changed(int position) {
		double sum = 0.0;
		for (int i = 0; i < list.size(); i++) {
			if (checked[i]) {
				// E.g. ticked rows priced "12.5" with num "2" and "3" with num "" add 25.0 + 0,
				// and the callback gets "25.0".
				sum += parse(list.get(i).get("price")) * parse(list.get(i).get("num"));
			}
		}
		// Reports the changed row's url, position and unit price together with the new total of
		// all ticked rows.
		callBack.listcallback(list.get(position).get("url"), position,
				list.get(position).get("price"), String.valueOf(sum));
	}

	/**
	 * 数量或价格转为数值，空或无效时按0计
	 */
	public static double parse(String value) {
		// parseDouble throws on null as well as on bad text, and both cases land in the catch
		// below.
		try {
			return Double.parseDouble(value);
		} catch (Exception e) {
			return 0;
		}
	}
}
