/*
 * Makes a ListView measure at the full height of all its rows, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
package com.zennenex.tuxian.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度展开到全部内容的 ListView（放在滚动列表中）
 */
public class MyListView extends ListView {

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits beside the two mode
		// bits, lets the list grow as tall as its content.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST));
	}
}
