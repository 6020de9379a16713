/*
 * Checks the shopping cart screen for a logged-in user. Cases covered are select-all totals, an
 * empty quantity counting as zero, and typing a delivery address through two dialogs. Others are
 * submitting only the checked rows as an order page, refreshing after the cart empties, and the
 * login and selection toasts. Each test logs in where it needs to before building the screen.
 */
package com.zennenex.tuxian.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ActivityShopTest extends AppTestCase {

	private ActivityShop shop() {
		ActivityShop shop = Robolectric.buildActivity(ActivityShop.class).setup().get();
		drain();
		return shop;
	}

	@Test
	public void cartSelectAllTotalTypedAddressAndSubmit() {
		logIn("demo", "123456");
		ActivityShop shop = shop();
		assertEquals(3, items((ListView) shop.findViewById(R.id.shop_listview)).getCount());
		((CheckBox) shop.findViewById(R.id.shop_checkbox)).setChecked(true);
		String total = ((TextView) shop.findViewById(R.id.shop_sumcost)).getText().toString();
		// The label has a three-character prefix, which is cut off before parsing: 176 + 22.5 +
		// 179.7 = 378.2.
		assertEquals(88 * 2 + 22.5 + 59.9 * 3, Double.parseDouble(total.substring(3)), 0.001);

		shop.findViewById(R.id.shop_alter).performClick();
		// The negative button of the first dialog leads to a second dialog, whose content layout
		// holds the address field as its first child.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) ((LinearLayout) input.findViewById(R.id.alert_content)).getChildAt(0))
				.setText("天河路1号");
		input.findViewById(R.id.alert_positive).performClick();
		assertEquals("送至：天河路1号", ((TextView) shop.findViewById(R.id.shop_address)).getText()
				.toString());

		shop.findViewById(R.id.shop_submit).performClick();
		Intent order = nextStarted();
		assertEquals(ActivityWebView.class.getName(), startedClass(order));
		// Quantities are sent as doubles such as 2.0, the ids follow list order, and the address
		// is percent-encoded as UTF-8.
		assertEquals(APPContext.SUBMIT_ORDER + "demo&pwd=123456&ids=1,2,6&num=2.0,1.0,3.0"
				+ "&address=%E5%A4%A9%E6%B2%B3%E8%B7%AF1%E5%8F%B7", order.getStringExtra("url"));
	}

	@Test
	public void anEmptyQuantityCountsAsNoneAndOnlyCheckedRowsAreOrdered() {
		logIn("demo", "123456");
		ActivityShop shop = shop();
		ListView rows = (ListView) shop.findViewById(R.id.shop_listview);
		((EditText) rows.getChildAt(1).findViewById(R.id.item_shop_num)).setText("");
		((CheckBox) shop.findViewById(R.id.shop_checkbox)).setChecked(true);
		// With the quantity of row 1 left blank, its 22.5 drops out: 176 + 179.7 = 355.7.
		String total = ((TextView) shop.findViewById(R.id.shop_sumcost)).getText().toString();
		assertEquals(88 * 2 + 59.9 * 3, Double.parseDouble(total.substring(3)), 0.001);
		((CheckBox) rows.getChildAt(1).findViewById(R.id.item_shop_checkbox)).setChecked(false);
		// Row 1 was unchecked, so only ids 1 and 6 are sent, with quantities 2.0 and 3.0.
		shop.findViewById(R.id.shop_submit).performClick();
		assertTrue(nextStarted().getStringExtra("url").contains("&ids=1,6&num=2.0,3.0&"));
	}

	@Test
	public void refreshShowsACartThatIsNowEmpty() {
		logIn("demo", "123456");
		ActivityShop shop = shop();
		// The user is switched while the screen stays open. The guest cart is empty, so the pull
		// refresh must replace the three rows.
		logIn("guest", "guest");
		pull((PullToRefreshScrollView) shop.findViewById(R.id.shop_scrollview), true);
		drain();
		assertEquals(0, items((ListView) shop.findViewById(R.id.shop_listview)).getCount());
	}

	@Test
	public void loginAndASelectionAreRequired() {
		// Built before logging in, which gives the login-required toast.
		shop();
		assertEquals("请先登录！", toast());
		logIn("demo", "123456");
		ActivityShop shop = shop();
		shop.findViewById(R.id.shop_submit).performClick();
		assertEquals("未选择任何商品!", toast());
	}
}
