/*
 * Shows either a login form or, once logged in, a WebView of the member center, and initUI picks
 * between them from the "is_login" preference. login checks the two fields, and SendInfo saves the
 * credentials and sends the login request. On status "1" it sets "is_login", relabels the parent's
 * tab, starts a cart request and switches to the WebView through SetLoginMethod. exit clears the
 * preferences and rebuilds the screen by calling initUI and regUIEvent again.
 */
package com.zennenex.tuxian.base.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.zennenex.tuxian.R;

import org.json.JSONObject;

public class ActivityLogin extends BaseActivity{
	
	//登录
	private EditText username, userpwd;
	private RelativeLayout login_myinfo_rela;
	private LinearLayout login_line;
	private Button tab_more;
	
	//我的信息
	private String s_title = "会员中心";
	private WebView webView;
	private String s_url;
	
	@Override
	public void updateUI(Message msg) {
		
	}
	
	@Override
	public void initUI() {
		
		setContentView(R.layout.activity_login);
		
		initView();
		if(APPContext.getInstance().getPreferences("is_login").equals("1")){
			// "1" is written only after a successful login in SendInfo; by this point initView has
			// refilled the fields from the saved credentials, which SetLoginMethod reads.
			SetLoginMethod();
		}else {
			login_myinfo_rela.setVisibility(View.GONE);
			login_line.setVisibility(View.VISIBLE);
		}
	}
	
	
	/**
	 * Builds the member-center URL from the current field text, so the fields must already hold
	 * the credentials, either typed before SendInfo or refilled by initView.
	 */
	private void SetLoginMethod(){
		//获取webviewUrl
		s_url = APPContext.getInstance().getPreferences("usercenterurl", "usercenterurl")+APPContext.GERENZHONGXIN+
				"&username="+Uri.encode(getEditTextString(username))+"&password="+Uri.encode(getEditTextString(userpwd));
		
		login_myinfo_rela.setVisibility(View.VISIBLE);
		login_line.setVisibility(View.GONE);
		aq.id(R.id.tv_title).text(s_title);
		// AQuery's clicked(this, "exit") and clicked(this, "back") call the public methods
		// exit(View) and back(View) by name, so renaming those methods breaks these buttons.
		aq.id(R.id.login_tuichu).text("退出").visible().clicked(this, "exit");
		aq.id(R.id.tv_back).text("返回").visible().clicked(this, "back");
		webView = (WebView) findViewById(R.id.web_webView_my_info);
		webView.loadUrl(s_url);
	}
	
	@Override
	public void back(View view) {
		// Reloads the member-center start URL instead of going back in the WebView's history.
		webView.loadUrl(s_url);
	}
	
	public void exit(View view){
		APPContext.getInstance().clearPreference();
		aq.id(R.id.login_tuichu).invisible();
		showToastWithShort("退出成功!");
		// setContentView in initUI inflates a fresh layout, so every view lookup and listener has
		// to be redone; regUIEvent must run again after initUI.
		initUI();
		regUIEvent();
	}
	
	private void initView() {
		
		username = getEditText(R.id.username);
		userpwd = getEditText(R.id.userpwd);
		login_myinfo_rela = getRelativeLayout(R.id.login_myinfo_rela);
		login_line = getLinearLayout(R.id.login_line);
		// The tab button belongs to the parent activity's window, so this activity needs a
		// non-null getParent().
		tab_more = (Button) getParent().findViewById(R.id.tab_more);
		
		// Prefills the form from the last login attempt; SendInfo saves these values before the
		// server answers.
		if(APPContext.getInstance().getPreferences("username")!= null){
			username.setText(APPContext.getInstance().getPreferences("username"));
			userpwd.setText(APPContext.getInstance().getPreferences("password"));
		}
	}

	@Override
	public void regUIEvent() {
		findViewById(R.id.login_register_textview).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				reg(v);
			}
		});
	}

	public void login(View v) {
		
		// The username is checked before the password, so only one toast appears even when both
		// fields are empty.
		if(checkEdit(username)){
			showToastWithShort("用户名不能为空！");
			return;
		}
		else if (checkEdit(userpwd)) {
			showToastWithShort("用户密码不能为空！");
			return;
		}
		else {
			SendInfo();
		}
	}
	
	public void reg(View v) {
		startActivity(
					new Intent(this,ActivityWebView.class).
					putExtra("url", APPContext.getInstance().getPreferences("usercenterurl", "regurl"))
					.putExtra("title", "注册"));
	}
	
	private void SendInfo() {
		showProgressDialog("正在登录！", true);
		String url = APPContext.Zaiqu_URL+"dologin"+
				"&username="+Uri.encode(getEditTextString(username))+"&password="+Uri.encode(getEditTextString(userpwd));
		Log.e("url", APPContext.Zaiqu_URL+"dologin");
		
		// Saved before the request completes, and kept even if the login fails; the cart request
		// below reads them back from here.
		APPContext.getInstance().savePreferences("password", getEditTextString(userpwd));
		APPContext.getInstance().savePreferences("username", getEditTextString(username));
		
		aq.ajax(url, JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				
				dismissProgressDialog();
				if(object != null){
					try {
						Log.e("applogin", object.toString());
						if(object.optString("status").equals("1")){
							showToastWithShort("登录成功！");
							APPContext.getInstance().savePreferences("is_login", "1");
							aq.id(tab_more).text("我的宅趣");
							// Fire-and-forget: the login flow does not wait for this result, and
							// the reply only lands in APPContext.cart.
							aq.ajax(APPContext.Zaiqu_URL+"cart" +
									"&username=" + Uri.encode(APPContext.getInstance().getPreferences("username"))+
									"&pwd=" + Uri.encode(APPContext.getInstance().getPreferences("password")), JSONObject.class, new AjaxCallback<JSONObject>(){

										@Override
										public void callback(String url, JSONObject object,
												AjaxStatus status) {
											APPContext.cart = object;
										}
							});
							SetLoginMethod();
						}
						else{
							showToastWithShort("登录失败！");
						}
						
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				else showToastWithShort("服务器异常，请重试！");
			}
		});
		
		// Sent alongside the login request and independent of its outcome; ActivityNear.onResume
		// reads the resulting isMsg to choose the message icon.
		aq.ajax(APPContext.Zaiqu_URL+"appconfig", JSONObject.class, new AjaxCallback<JSONObject>(){
			@Override
			public void callback(String url, JSONObject object,
					AjaxStatus status) {
				if(object == null){
					return;
				}
				JSONObject jsonObject = object.optJSONObject("data").optJSONObject("config");
				APPContext.isMsg = jsonObject.optString("isMsg");
			}
		});
	}
}
