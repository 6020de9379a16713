/*
 * Checks the labels and order of MainActivity's five tabs, and that leaving takes two back
 * presses, the first of which only shows a toast.
 */
package com.zennenex.tuxian.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.RadioButton;

import com.zennenex.tuxian.AppTestCase;
import com.zennenex.tuxian.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

	@Test
	public void fiveTabsInOrderAndTwoBackPressesLeave() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		int[] ids = { R.id.tab_home, R.id.tab_near, R.id.tab_shop, R.id.tab_count, R.id.tab_more };
		// Checking each button must select the tab at the same index, so the ids and labels are
		// listed in tab-host order.
		String[] labels = { "首页", "分类", "购物车", "附近", "登录注册" };
		for (int i = 0; i < ids.length; i++) {
			RadioButton tab = (RadioButton) main.findViewById(ids[i]);
			assertEquals(labels[i], tab.getText().toString());
			tab.setChecked(true);
			assertEquals(i, main.getTabHost().getCurrentTab());
		}
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first press must not finish the activity; a second press right after it does.
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		assertEquals("再按一次退出应用", toast());
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
	}
}
