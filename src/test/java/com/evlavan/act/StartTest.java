/*
 * Robolectric tests of start-up: the guide shown on the first launch only, the four labelled tabs,
 * the nearby-shops list filled from the location, and back from a tab root closing the whole tab
 * host after it is confirmed. assertTabs waits for the TabWidget and checks its labels in order.
 */
package com.evlavan.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evlavan.act.shops.ShopsDetail;
import com.evlavan.act.wxapi.AppStartViewPager;
import com.evlavan.beans.Shops;
import com.evlavan.host.HostCase;
import com.evlavan.util.App;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class StartTest extends HostCase {

	/** The guide opens on the first start only; the four tabs are built both times. */
	@Test
	public void firstAndSecondStart() {
		Activity first = launch();
		next(AppStartViewPager.class);
		assertTabs(first);
		Activity second = launch();
		// On the second launch nothing is queued, so the guide is not started again.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertTabs(second);
	}

	private static void assertTabs(Activity host) {
		// The test waits for the tab widget to exist before counting its tabs.
		waitUntil(() -> host.findViewById(android.R.id.tabs) != null);
		TabWidget tabs = (TabWidget) host.findViewById(android.R.id.tabs);
		String[] labels = { "首页", "周边", "推荐", "更多" };
		assertEquals(4, tabs.getTabCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tv_tab_item)).getText());
		}
	}

	/** The fix fills App and the city label; the shops within 1 km show, at most two, and open. */
	@Test
	public void nearbyShops() {
		launch();
		next(AppStartViewPager.class);
		ListView list = MainActivity.Views.main_list_round;
		waitUntil(() -> list.getAdapter() != null);
		assertEquals("合肥", App.city);
		assertEquals(3, App.cityCode);
		assertEquals(31.8206, App.myPoint.latitude, 1e-9);
		assertEquals("安徽省合肥市蜀山区长江西路100号", App.address);
		assertEquals("合肥", MainActivity.Views.main_tv_location.getText().toString());
		// Only two shops are listed; the second is 499 m away.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("老乡鸡(长江西路店)", ((Shops) list.getItemAtPosition(0)).getName());
		TextView distance = (TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.item_more_distance);
		assertEquals("距您：499米", distance.getText().toString());
		list.performItemClick(null, 1, 1);
		// The detail screen receives the tapped shop as the serializable entity extra.
		assertEquals("小肥羊火锅", ((Shops) next(ShopsDetail.class).getIntent().getSerializableExtra("entity")).getName());
	}

	/** Back on a tab root asks first, then closes the tab host, and with it its resumed tabs. */
	@Test
	public void leaveFromTabRoot() {
		// The host is built without an Intent and its controller is kept, so the test can take it
		// through destroy itself.
		ActivityController<BottomAct> started = Robolectric.buildActivity(BottomAct.class).setup();
		Activity host = started.get();
		waitUntil(() -> MainActivity.Views.main_gvBtns != null);
		Activity home = (Activity) MainActivity.Views.main_gvBtns.getContext();
		assertTrue(home.isResumed());
		// Back on the tab root only shows the exit dialog; the host keeps running until the dialog
		// is confirmed.
		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertTrue(!host.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(host::isFinishing);
		// Finishing alone leaves the activities alive under Robolectric, so the controller drives
		// the host's lifecycle down, and the home tab's activity must be destroyed with it.
		started.pause().stop().destroy();
		assertTrue(home.isDestroyed());
	}
}
