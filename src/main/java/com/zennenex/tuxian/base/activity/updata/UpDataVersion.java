/*
 * Asks the server's version endpoint through AQuery and compares the reply's data.versionCode with
 * the installed version code. When the server's code is higher, it shows an AlertDialog whose
 * positive button opens data.url with ACTION_VIEW. The check runs asynchronously, and nothing is
 * shown on a failed request or an equal or older version.
 */
package com.zennenex.tuxian.base.activity.updata;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zennenex.tuxian.base.activity.APPContext;

import org.json.JSONObject;

/**
 * 检查新版本：服务器版本号大于本应用时提示下载
 */
public class UpDataVersion {
	private Activity activity;

	public UpDataVersion(Activity activity) {
		this.activity = activity;
	}

	public void version(AQuery aq) {
		aq.ajax(APPContext.Zaiqu_URL + "version", JSONObject.class, new AjaxCallback<JSONObject>() {
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// A failed request delivers a null object, which ends here without a dialog.
				JSONObject data = object == null ? null : object.optJSONObject("data");
				// optInt gives 0 for a missing code, which is not greater than any installed code
				// of 0 or more; e.g. server 12 against installed 10 prompts.
				if (data != null && data.optInt("versionCode") > getVersionCode()) {
					// Final so the click listener below can capture it.
					final String download = data.optString("url");
					new AlertDialog(activity).builder()
							.setTitle("发现新版本 " + data.optString("versionName"))
							.setPositiveButton("立即更新", new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri
											.parse(download)));
								}
							}).setNegativeButton("以后再说", null).show();
				}
			}
		});
	}

	private int getVersionCode() {
		try {
			return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// A package that cannot be found counts as version 0, so any positive server code
			// prompts.
			return 0;
		}
	}
}
