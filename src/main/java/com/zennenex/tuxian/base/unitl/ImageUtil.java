/*
 * Loads a network image into an ImageView through AQuery, showing a local drawable first and
 * another drawable when the download gives no bitmap.
 */
package com.zennenex.tuxian.base.unitl;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;

/**
 * 网络图片加载
 */
public class ImageUtil {

	/**
	 * 先显示 loadingRes，按 width 宽度加载图片，失败时显示 failRes
	 */
	public static void loadImageByURL(String url, ImageView imageView, int loadingRes,
			final int failRes, int width, int height, Context context) {
		// Shown at once, so a recycled view does not keep its previous picture while the new one
		// loads.
		imageView.setImageResource(loadingRes);
		// The two true flags turn on AQuery's memory and file cache, and width is the target width
		// the bitmap is decoded at.
		new AQuery(context).id(imageView).image(url, true, true, width, 0,
				new BitmapAjaxCallback() {
					@Override
					protected void callback(String url, ImageView iv, Bitmap bm, AjaxStatus status) {
						// A null bitmap means no image arrived, so the fail drawable replaces the
						// loading one.
						if (bm != null) {
							iv.setImageBitmap(bm);
						} else {
							iv.setImageResource(failRes);
						}
					}
				});
	}
}
