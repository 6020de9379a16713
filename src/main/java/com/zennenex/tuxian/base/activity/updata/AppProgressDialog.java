/*
 * Subclasses ProgressDialog without adding behaviour, so loading dialogs across the app share one
 * type.
 */
package com.zennenex.tuxian.base.activity.updata;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 应用统一的加载对话框
 */
public class AppProgressDialog extends ProgressDialog {

	public AppProgressDialog(Context context) {
		super(context);
	}
}
