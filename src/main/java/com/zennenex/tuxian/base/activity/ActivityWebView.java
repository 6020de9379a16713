package com.zennenex.tuxian.base.activity;

import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.zennenex.tuxian.R;

/**
 * The Class ActivityWebView.
 * 类功能描述:webview
 */
public class ActivityWebView extends BaseActivity {
	
	/**
	 * webView
	 */
	private WebView webView;

	@Override
	public void updateUI(Message msg) {
	}

	/* (non Javadoc)
	 * @MethodName: initUI
	 * @see com.zennenex.tuxian.base.activity.BaseActivity#initUI()
	 */
	@Override
	public void initUI() {
		setContentView(R.layout.activity_webview);
		// title and url come from the launching Intent. The cart submission sends only "url", so
		// s_title is null on that path.
		String s_title=getIntent().getStringExtra("title");
		String s_url=getIntent().getStringExtra("url");
		
		aq.id(R.id.tv_title).text(s_title);
		webView = (WebView) findViewById(R.id.web_webView);

		webView.loadUrl(s_url);
	}

	/* (non Javadoc)
	 * @MethodName: regUIEvent
	 * @see com.zennenex.tuxian.base.activity.BaseActivity#regUIEvent()
	 */
	@Override
	public void regUIEvent() {
		
	}
	
	/**
	 * Back.
	 *
	 * @param view the view
	 */
	public void back(View view) {
		this.finish();
	}

}
