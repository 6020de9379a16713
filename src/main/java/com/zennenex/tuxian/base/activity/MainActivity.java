/*
 * Hosts the five bottom tabs in a TabHost and maps radio-button choices to tab indices. onCreate
 * adds the tabs in a fixed order (ActivityMain, ActivitySearch, ActivityShop, ActivityNear,
 * ActivityLogin), makes their containers transparent, and then listens on the RadioGroup to switch
 * tabs. The fifth button's label follows the "is_login" preference, which is read at start and
 * again each time that tab is chosen. The TabHost is kept in a static field so setTab can switch
 * tabs from other classes. Back presses are intercepted, and a second press within two seconds is
 * needed to finish.
 */
package com.zennenex.tuxian.base.activity;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;

import com.zennenex.tuxian.R;

/**
 * app入口，在该界面完成底部五个按钮的交互
 * 
 * @ClassName: MainActivity
 * 
 */
public class MainActivity extends TabActivity {

	/**
	 * Written in onCreate and read by setTab and getTbhost. It stays null until a MainActivity has
	 * been created, and each new instance replaces it.
	 */
	private static TabHost tbhost;
	private RadioGroup maintab;
	private RadioButton tab_home, tab_fenlei, tab_near, tab_login, tab_shop;

	private Button tab_five_btn;
	public TabHost getTbhost() {
		return tbhost;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_main);
		
		// This is the same tab_more view that is later held as the RadioButton tab_login.
		tab_five_btn=(Button) findViewById(R.id.tab_more);
		if (APPContext.getInstance().getPreferences("is_login").equals("1")) {
			tab_five_btn.setText("我的宅趣");
		}else{
			tab_five_btn.setText("登录注册");
		}
		
		tbhost = this.getTabHost();
		tbhost.addTab(tbhost.newTabSpec("iHome").setIndicator("")
				.setContent(new Intent(this, ActivityMain.class)));
		tbhost.addTab(tbhost.newTabSpec("iFenlei").setIndicator("")
				.setContent(new Intent(this, ActivitySearch.class)));

		tbhost.addTab(tbhost.newTabSpec("ishop").setIndicator("")
				.setContent(new Intent(this, ActivityShop.class)));
		tbhost.addTab(tbhost.newTabSpec("iNear").setIndicator("")
				.setContent(new Intent(this, ActivityNear.class)));
		tbhost.addTab(tbhost.newTabSpec("iMore").setIndicator("")
				.setContent(new Intent(this, ActivityLogin.class)));

		// 管理透明背景
		for (int i = 0; i < tbhost.getChildCount(); i++) {
			View v = tbhost.getChildAt(i);
			v.setBackgroundColor(getResources().getColor(
					R.color.transparent_background));
		}

		tab_home = (RadioButton) findViewById(R.id.tab_home);
		tab_home.setChecked(true);
		tab_fenlei = (RadioButton) findViewById(R.id.tab_near);
		tab_near = (RadioButton) findViewById(R.id.tab_count);
		tab_login = (RadioButton) findViewById(R.id.tab_more);
		tab_shop = (RadioButton) findViewById(R.id.tab_shop);
		maintab = (RadioGroup) findViewById(R.id.main_tab);

		maintab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			// Maps views by id to tab indices: tab_home to 0, tab_near to 1 (search), tab_shop to
			// 2, tab_count to 3 and tab_more to 4. Only index 4 re-reads the login state, so a
			// login made in another tab shows in the label when the user returns here.
			public void onCheckedChanged(RadioGroup group, int checkedId) {

				// 选择不同的Tab的时候，让Activity不同
				if (checkedId == tab_home.getId()) {
					tbhost.setCurrentTab(0);
				} else if (checkedId == tab_fenlei.getId()) {
					tbhost.setCurrentTab(1);
				} else if (checkedId == tab_shop.getId()) {
					tbhost.setCurrentTab(2);
				} else if (checkedId == tab_near.getId()) {
					tbhost.setCurrentTab(3);
				} else if (checkedId == tab_login.getId()) {
					tbhost.setCurrentTab(4);
					if (APPContext.getInstance().getPreferences("is_login").equals("1")) {
						tab_five_btn.setText("我的宅趣");
					}else{
						tab_five_btn.setText("登录注册");
					}
				}
			}
		});

		// 默认选择第一个Tab
		tbhost.setCurrentTab(0);

	}

	/*
	 * 页面切换
	 */
	public static void setTab(int i) {
		tbhost.setCurrentTab(i);
	}
	
	private long oldTime=0;

	/**
	 * 双击退出软件
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret;
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			long newTime = System.currentTimeMillis();
			// Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 ms
			// is 1500 apart, so the app finishes. A press at 12500 ms instead would be 2500 apart
			// and would show the toast again.
			if (newTime - oldTime < 2000) {
				//退出程序
				this.finish();
			} else {
				Toast.makeText(getApplicationContext(), "再按一次退出应用",Toast.LENGTH_SHORT).show();
				oldTime = newTime;
			}
			// Every back key-down is consumed here, so the default back handling never sees it.
			ret = true;
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

}
