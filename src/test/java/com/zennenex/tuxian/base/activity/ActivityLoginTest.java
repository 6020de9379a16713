/*
 * Drives the login tab through empty-field checks, failed and successful logins, the member
 * centre, logout, the register link, special characters and an unreachable server. Each test
 * builds MainActivity and the home screen, then empties the queue of started screens. It then
 * builds ActivityLogin as a child of that MainActivity. submit fills both fields and calls login
 * directly.
 */
package com.zennenex.tuxian.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ActivityLoginTest extends AppTestCase {
	private MainActivity main;

	/** The fifth tab, embedded in MainActivity, after the home tab saved the site's pages. */
	private ActivityLogin loginTab() {
		startUp();
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Robolectric.buildActivity(ActivityMain.class).setup();
		drain();
		// Empties every intent queued so far, so later nextStarted() calls see only what the login
		// screen starts.
		while (nextStarted() != null) {
		}
		ActivityController<ActivityLogin> controller = Robolectric.buildActivity(ActivityLogin.class);
		// Set before setup() so the parent is already in place while the screen is created.
		shadowOf(controller.get()).setParent(main);
		return controller.setup().get();
	}

	private void submit(ActivityLogin login, String username, String password) {
		((EditText) login.findViewById(R.id.username)).setText(username);
		((EditText) login.findViewById(R.id.userpwd)).setText(password);
		// Called directly with a null View, so no button click is needed.
		login.login(null);
		drain();
	}

	@Test
	public void checksLogsInShowsMemberCentreAndLogsOut() {
		ActivityLogin login = loginTab();
		submit(login, "", "");
		assertEquals("用户名不能为空！", toast());
		submit(login, "demo", "");
		assertEquals("用户密码不能为空！", toast());
		submit(login, "demo", "wrong");
		assertEquals("登录失败！", toast());
		submit(login, "demo", "123456");
		// A successful login stores "1" under is_login and relabels MainActivity's fifth tab.
		assertEquals("1", app.getPreferences("is_login"));
		assertEquals("我的宅趣", ((TextView) main.findViewById(R.id.tab_more)).getText().toString());
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_myinfo_rela).getVisibility());
		assertEquals("http://localhost:8765/page/usercenter?from=app" + APPContext.GERENZHONGXIN
				+ "&username=demo&password=123456",
				shadowOf((WebView) login.findViewById(R.id.web_webView_my_info)).getLastLoadedUrl());
		login.exit(null);
		// After logout, is_login reads as an empty string and the login form shows again.
		assertEquals("", app.getPreferences("is_login"));
		assertEquals(View.VISIBLE, login.findViewById(R.id.login_line).getVisibility());
		login.findViewById(R.id.login_register_textview).performClick();
		Intent page = nextStarted();
		assertEquals(ActivityWebView.class.getName(), startedClass(page));
		assertEquals("http://localhost:8765/page/register?from=app", page.getStringExtra("url"));
	}

	@Test
	public void namesAndPasswordsWithSpacesAmpersandsAndHashesLogIn() throws Exception {
		ActivityLogin login = loginTab();
		// Space, ampersand and hash all have meaning inside a URL, so these values show that such
		// credentials still get through the request.
		submit(login, "li lei", "a&b #1");
		assertEquals("登录成功！", toast());
		drain();
		assertEquals(1, APPContext.cart.getJSONArray("data").length());
	}

	@Test
	public void serverDownIsReported() {
		ActivityLogin login = loginTab();
		// Nothing listens on port 1, so the login request fails and the server-error toast
		// appears.
		APPContext.Zaiqu_URL = "http://localhost:1/api?act=";
		submit(login, "demo", "123456");
		assertEquals("服务器异常，请重试！", toast());
	}

	@Test
	public void registerLinkOpensTheRegisterPage() {
		ActivityLogin login = loginTab();
		login.findViewById(R.id.login_register_textview).performClick();
		Intent page = nextStarted();
		assertEquals(ActivityWebView.class.getName(), startedClass(page));
		assertEquals("http://localhost:8765/page/register?from=app", page.getStringExtra("url"));
	}
}
