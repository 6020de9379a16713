/*
 * Abstract base for the app's screens that sets up shared helpers before handing control to
 * subclasses. onCreate fills the public fields (AQuery, application context, handler, resources,
 * inflater), then calls initUI and then regUIEvent, so both hooks can use those fields. Background
 * work reports back through MyHandler, which passes each message to the subclass's updateUI while
 * the activity can still be reached. Each activity holds one lazily built progress dialog and one
 * reused toast, and onDestroy dismisses the dialog. The other methods are null-tolerant view
 * lookups, visibility toggles, logging and navigation helpers.
 */
package com.zennenex.tuxian.base.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.zennenex.tuxian.base.activity.updata.AppProgressDialog;

import java.lang.ref.WeakReference;

/**
 * Subclasses supply initUI, regUIEvent and updateUI. onCreate never calls setContentView, so a
 * subclass's initUI must set the layout before it looks up any view.
 */
public abstract class BaseActivity extends Activity {
	/**
	 * Set in onCreate to the subclass's full class name, so log calls made before onCreate run
	 * with no tag.
	 */
	private String TAG;
	/**
	 * Created on first use and then reused, so a new text replaces the toast on screen instead of
	 * stacking more toasts.
	 */
	private Toast toast;
	public AQuery aq;
	public Context context;
	public MyHandler handler;
	/**
	 * Obtained once in onCreate. It is not refreshed after being sent.
	 */
	public Message msg;
	public Resources res;
	public LayoutInflater inflater;

	private ProgressDialog pd;

	/**
	 * Builds the dialog only on the first call, so showProgressDialog and
	 * setMessageForProgressDialog share one instance for the life of the activity.
	 */
	private void createProgressDialog() {
		if (pd == null) {
			pd = new AppProgressDialog(this);
			pd.setCanceledOnTouchOutside(false);
			pd.getWindow().setGravity(Gravity.CENTER);
		}
	}

	@Override
	protected void onDestroy() {
		// 页面关闭时收起仍在显示的进度框
		dismissProgressDialog();
		super.onDestroy();
	}

	/**
	 * The cancelable setting is applied on every call, because the dialog is shared and a previous
	 * caller may have set it differently.
	 */
	public void showProgressDialog(String message, boolean isCancelable) {
		createProgressDialog();
		pd.setCancelable(isCancelable);
		pd.setMessage(message);
		pd.show();
	}
	
	
	/**
	 * Takes a View so a layout can bind it as an onClick handler.
	 */
	public void back(View view){
		finish();
	}
	/**
	 * 
	 * <功能描述>获取一个Intent实例
	 * 
	 * @param cls
	 * @return
	 */
	public Intent getIntent(Class<?> cls) {
		// Overloads Activity.getIntent() with a class argument and builds the intent from the
		// application context rather than from this activity.
		return new Intent(getApplicationContext(), cls);
	}

	/**
	 * Does nothing if the dialog was never created or is already hidden, so onDestroy can call it
	 * every time.
	 */
	public void dismissProgressDialog() {
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	/**
	 * Changes the text without showing the dialog, and creates the dialog first if needed.
	 */
	public ProgressDialog setMessageForProgressDialog(String msg) {
		createProgressDialog();
		pd.setMessage(msg);
		return pd;
	}

	/**
	 * 
	 * <功能描述>初始化控件
	 * 
	 */
	public abstract void initUI();

	/**
	 * 
	 * <功能描述>注册控件事件
	 * 
	 */
	public abstract void regUIEvent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These fields must be set before the hooks below, which rely on them.
		TAG = this.getClass().getName();
		aq = new AQuery(this);
		context = this.getApplicationContext();
		handler = new MyHandler(this);
		msg = handler.obtainMessage();
		res = getResources();
		inflater = getLayoutInflater();
		initUI();
		regUIEvent();
		
		

	}

	/**
	 * Static and holding only a weak reference, so a message still queued does not keep a finished
	 * activity in memory.
	 */
	static class MyHandler extends Handler {
		WeakReference<BaseActivity> mActivity;

		MyHandler(BaseActivity activity) {
			mActivity = new WeakReference<BaseActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// get() returns null once the activity is collected; a late message is then dropped.
			BaseActivity activity = mActivity.get();
			if (activity != null) {
				activity.updateUI(msg);
			}
		}

	}

	/**
	 * 
	 * <功能描述>链接服务器回调事件
	 * 
	 */
	public abstract void updateUI(Message msg);

	/**
	 * 提示日志
	 * 
	 * @param Message
	 */

	public void printErrorLogs(String Message) {
		// A null message is skipped and nothing is logged.
		if (Message != null)
			Log.e(TAG, Message);
	}

	public void printInfoLogs(String Message) {
		if (Message != null)
			Log.i(TAG, Message);

	}

	/**
	 * 获取string.xml中的配置的字符
	 * 
	 * @param restRedId
	 * @return
	 */
	public String getResStr(int restRedId) {
		// A missing resource id gives "" and a printed stack trace instead of an exception.
		try {
			return getResources().getString(restRedId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * 获取color.xml中的配置的颜色
	 * 
	 * @param colorId
	 * @return
	 */
	public int getResColor(int colorId) {
		try {
			return getResources().getColor(colorId);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
			return -1;
		}
	}

	/**
	 * ExpandableListView
	 * 
	 * @param id
	 * @return
	 */
	public ExpandableListView getExpandableListView(int id) {
		return (ExpandableListView) findViewById(id);
	}

	/**
	 * 文本
	 * 
	 * @param id
	 * @return
	 */
	public TextView getTextView(int id) {
		return (TextView) findViewById(id);
	}

	/**
	 * RadioButton
	 * 
	 * @param id
	 * @return
	 */
	public RadioButton getRadioButton(int id) {
		return (RadioButton) findViewById(id);
	}

	/**
	 * RadioGroup
	 * 
	 * @param id
	 * @return
	 */
	public RadioGroup getRadioGroup(int id) {
		return (RadioGroup) findViewById(id);
	}

	/**
	 * editText
	 * 
	 * @param id
	 * @return
	 */
	public EditText getEditText(int id) {
		return (EditText) findViewById(id);
	}

	/**
	 * Button
	 * 
	 * @param id
	 * @return
	 */
	public Button getButton(int id) {
		return (Button) findViewById(id);
	}

	/**
	 * webview
	 * 
	 * @param id
	 * @return
	 */
	public WebView getWebView(int id) {
		return (WebView) findViewById(id);
	}

	/**
	 * 界面跳转
	 * 
	 * @param cls
	 */
	public void startActivityByClass(Class<?> cls) {
		// If no activity matches the intent, the error message is shown as a short toast and no
		// exception reaches the caller.
		try {
			startActivity(getIntent(cls));
		} catch (ActivityNotFoundException e) {
			showToastWithShort(e.getMessage());
		}
	}

	/**
	 * 跳转
	 * 
	 * @param intent
	 */
	public void startActivityByIntent(Intent intent) {
		try {
			// A null intent is ignored.
			if (intent != null)
				startActivity(intent);
		} catch (ActivityNotFoundException e) {
			showToastWithShort(e.getMessage());
		}
	}

	/**
	 * ImageButton
	 * 
	 * @param id
	 * @return
	 */
	public ImageButton getImageButton(int id) {
		return (ImageButton) findViewById(id);
	}

	/**
	 * ImageView
	 * 
	 * @param id
	 * @return
	 */
	public ImageView getImageView(int id) {
		return (ImageView) findViewById(id);
	}

	/**
	 * ListView
	 * 
	 * @param id
	 * @return
	 */
	public ListView getListView(int id) {
		return (ListView) findViewById(id);
	}

	/**
	 * ViewPager
	 * 
	 * @param id
	 * @return
	 */
	public ViewPager getViewPager(int id) {
		return (ViewPager) findViewById(id);
	}

	/**
	 * LinearLayout
	 * 
	 * @param id
	 * @return
	 */
	public LinearLayout getLinearLayout(int id) {
		return (LinearLayout) findViewById(id);
	}

	/**
	 * RelativeLayout
	 * 
	 * @param id
	 * @return
	 */
	public RelativeLayout getRelativeLayout(int id) {
		return (RelativeLayout) findViewById(id);
	}

	/**
	 * 获取editText内容
	 * 
	 * @param editText
	 * @return
	 */
	public String getEditTextString(EditText editText) {
		return editText == null ? "" : editText.getText().toString().trim();
	}

	/**
	 * 隐藏
	 * 
	 * @param view
	 */
	public void hideView(View view) {
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}

	/*
	 * 隐藏，保留空间
	 */
	public void hideViewHasSpace(View view) {
		// INVISIBLE keeps the view's layout space, while hideView's GONE gives it up.
		if (view != null) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示
	 * 
	 * @param view
	 */
	public void showView(View view) {
		if (view != null) {
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 不可用
	 * 
	 * @param view
	 */
	public void disableView(View view) {
		if (view != null) {
			view.setEnabled(false);
		}
	}

	/**
	 * 可用
	 * 
	 * @param view
	 */
	public void enableView(View view) {
		if (view != null) {
			view.setEnabled(true);
		}
	}

	/**
	 * 显示提示信息 短
	 * 
	 * @param text
	 */
	public void showToastWithShort(String text) {
		// The duration is fixed when the toast is first built. If showToastWithLong runs first,
		// later calls here still show the long duration.
		if (toast == null) {
			toast = Toast.makeText(this.getApplicationContext(), "",
					Toast.LENGTH_SHORT);
		}
		toast.setText(text);
		toast.show();
	}

	/**
	 * 显示提示信息 长
	 * 
	 * @param text
	 */
	public void showToastWithLong(String text) {
		if (toast == null) {
			toast = Toast.makeText(this.getApplicationContext(), "",
					Toast.LENGTH_LONG);
		}
		toast.setText(text);
		toast.show();
	}

	/**
	 * 在adb控制台打印
	 * 
	 * @param tag
	 * @param loginfo
	 */
	public void LogInfo(String tag, String loginfo) {
		// Logs at error level, and only when APPContext.DEBUG_FLAG is on.
		if (APPContext.DEBUG_FLAG) {
			Log.e(tag, loginfo);
		}
	}

	/**
	 * 在控制台打印系统日志
	 * 
	 * @param tag
	 * @param loginfo
	 */
	public void PrintfInfo(String tag, String loginfo) {
		if (APPContext.DEBUG_FLAG) {
			System.out.println(tag + "----->" + loginfo);
		}
	}

	/**
	 * 检查edittext是否为空
	 * 
	 * @param editText
	 */
	public boolean checkEdit(EditText editText) {
		// Returns true when the text is empty after trimming. For example, "  " gives true and " a
		// " gives false.
		boolean isnull = true;
		if ((editText.getEditableText().toString().trim() == null)
				|| (editText.getEditableText().toString().trim().equals(""))) {
			isnull = true;
		} else {
			isnull = false;
		}
		return isnull;
	}
}
