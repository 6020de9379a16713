/*
 * Splash screen that preloads shared JSON into APPContext and then moves on. initUI picks a mode
 * from the "first" preference, 0 on first run and 1 otherwise, and initData starts five requests
 * whose callbacks store their results and post that mode to a local handler. The handler moves on
 * only after the appconfig, categorylist and slide callbacks have all set their flags. Mode 0 then
 * opens ActivityAdvs, while mode 1 also needs the status request to have returned code "1" before
 * it opens MainActivity. The allcategory result is stored but not waited for.
 */
package com.zennenex.tuxian.base.activity;

import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zennenex.tuxian.R;
import com.zennenex.tuxian.base.unitl.PreferenceUtil;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	Handler handler;
	/**
	 * Each flag is set when its callback runs, even if the response object is null, so the flags
	 * mark that a request finished rather than that it succeeded.
	 */
	boolean flag1 = false, flag2 = false,flag3 = false;
	String code="";
	@Override
	public void initUI() {
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);
		final PreferenceUtil preferenceUtil = PreferenceUtil.getInstance(
				context, "gdswww");
		// This field hides BaseActivity.handler, so the ajax callbacks post here and updateUI is
		// never reached.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// First-run path. The "first" flag is cleared once the advertisement screen opens, so
				// later messages (such as the status answer) do not open it again.
				case 0:
					if (flag1 && flag2 && flag3 && preferenceUtil.getBooleanValue("first")) {
						dismissProgressDialog();
						startActivityByClass(ActivityAdvs.class);
						finish();
						// Clearing the flag makes the next launch use mode 1.
						preferenceUtil.setBooleanValue("first", false);
					}
					break;
				case 1:
					// Example: if the status reply arrives first, code becomes "1" but the flags
					// are still false, so nothing happens. The last of the three flagged callbacks
					// then passes this test.
					if (flag1 && flag2 && flag3 && code.equals("1")) {
						dismissProgressDialog();
						startActivityByClass(MainActivity.class);
						finish();
					}
					break;
				default:
					break;

				}
			}
		};

		if (preferenceUtil.getBooleanValue("first")) {
			initData(0);
		} else {
			initData(1);
		}
	}

	private void initData(final int what) {
		// Not cancelable. It is dismissed only in the two branches that leave this screen, or in
		// onDestroy.
		showProgressDialog("", false);

		aq.ajax(APPContext.Zaiqu_URL + "appconfig", JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						APPContext.getInstance().appconfig = object;
						flag1 = true;
						handler.sendEmptyMessage(what);
					}

				});
		aq.ajax(APPContext.Zaiqu_URL + "categorylist", JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						APPContext.getInstance().categorylist = object;
						flag2 = true;
						handler.sendEmptyMessage(what);
					}

				});
		aq.ajax(APPContext.Zaiqu_URL + "allcategory", JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						APPContext.getInstance().allcategory = object;
					}

				});
		aq.ajax(APPContext.Zaiqu_URL + "slide", JSONObject.class,
				new AjaxCallback<JSONObject>() {

					@Override
					public void callback(String url, JSONObject object,
							AjaxStatus status) {
						APPContext.getInstance().slide = object;
						flag3 = true;
						handler.sendEmptyMessage(what);
					}

				});
		
		aq.ajax("http://status.example/",JSONObject.class, new AjaxCallback<JSONObject>() {
			
			@Override
			public void callback(String url, JSONObject object, AjaxStatus status) {
				// A null reply posts nothing and leaves code as "", so mode 1 cannot go on from
				// this request.
				if (object!=null) {
					code=object.optString("code");
					handler.sendEmptyMessage(what);
				}
				
			}
		});

	}

	@Override
	public void updateUI(Message msg) {

	}

	@Override
	public void regUIEvent() {

	}

}
