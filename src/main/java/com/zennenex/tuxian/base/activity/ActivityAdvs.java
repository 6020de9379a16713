/*
 * Shows one picture from the slide JSON loaded into APPContext, and its button moves on to
 * MainActivity.
 */
package com.zennenex.tuxian.base.activity;

import android.os.Message;
import android.view.View;

import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.unitl.ImageUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首次启动的引导页：显示轮播的第一张图片，按钮进入主界面
 */
public class ActivityAdvs extends BaseActivity {

	@Override
	public void initUI() {
		setContentView(R.layout.activity_advs);
		JSONObject slide = APPContext.getInstance().slide;
		JSONObject data = slide == null ? null : slide.optJSONObject("data");
		JSONArray roll = data == null ? null : data.optJSONArray("roll");
		// Only the first roll entry's pic is used; when slide is not loaded or roll is empty, no
		// request is made and the layout's own image stays.
		if (roll != null && roll.length() > 0) {
			// The image is loaded at the window's width, with the app logo shown while loading and
			// on failure.
			ImageUtil.loadImageByURL(roll.optJSONObject(0).optString("pic"),
					getImageView(R.id.advs_image), R.drawable.app_logo, R.drawable.app_logo,
					APPContext.getInstance().getWindowWidth(), 0, context);
		}
	}

	@Override
	public void regUIEvent() {
		getButton(R.id.advs_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityByClass(MainActivity.class);
				// Finishing removes this page from the back stack, so Back from MainActivity does
				// not return here.
				finish();
			}
		});
	}

	@Override
	public void updateUI(Message msg) {
	}
}
