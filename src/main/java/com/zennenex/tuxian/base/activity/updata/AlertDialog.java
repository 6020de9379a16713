/*
 * Wraps a platform Dialog built from the alertdialog layout behind a chained builder. builder()
 * must run first, since it creates the dialog and looks up the title, content area and two buttons
 * that every setter uses. Content views are added to the content area. Each button set through
 * setPositiveButton or setNegativeButton runs its listener and then dismisses the dialog.
 */
package com.zennenex.tuxian.base.activity.updata;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zennenex.tuxian.R;

/**
 * 自定义对话框：标题、一个内容视图、两个按钮
 */
public class AlertDialog {
	private Context context;
	private Dialog dialog;
	private TextView title;
	private LinearLayout content;
	private Button positive, negative;
	private View view;

	public AlertDialog(Context context) {
		this.context = context;
	}

	/**
	 * Calling a setter, show or dismiss before this throws NullPointerException, because the
	 * fields are still null.
	 */
	public AlertDialog builder() {
		dialog = new Dialog(context);
		dialog.setContentView(R.layout.alertdialog);
		title = (TextView) dialog.findViewById(R.id.alert_title);
		content = (LinearLayout) dialog.findViewById(R.id.alert_content);
		positive = (Button) dialog.findViewById(R.id.alert_positive);
		negative = (Button) dialog.findViewById(R.id.alert_negative);
		return this;
	}

	public AlertDialog setTitle(String text) {
		title.setText(text);
		return this;
	}

	public AlertDialog setView(View view) {
		// Every view passed is added, but only the last one is kept for getViewText.
		this.view = view;
		content.addView(view);
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(positive, text, listener);
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(negative, text, listener);
	}

	private AlertDialog setButton(Button button, String text, final View.OnClickListener listener) {
		button.setText(text);
		// A button becomes visible only when it is set here.
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null listener is allowed; the click then only closes the dialog.
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
		return this;
	}

	public String getViewText() {
		// Gives the typed text only when the last content view is an EditText, otherwise an empty
		// string.
		return view instanceof EditText ? ((EditText) view).getText().toString() : "";
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void dismissView() {
		dismiss();
	}
}
