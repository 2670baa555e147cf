/*
 * Robolectric tests of the home tab against the test backend. They cover the ad banner's
 * auto-advance and its detail and dial flow, the six category buttons with and without a location,
 * and the province-then-city picker that feeds App and the location label. Each test starts the
 * app with launch() or builds BottomAct directly, steps through the started screens with next and
 * waits on asynchronous loads with waitUntil. App's static fields myPoint, city and cityCode are
 * the shared state checked between screens.
 */
package com.evlavan.act;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavan.act.shops.ShopsListAct;
import com.evlavan.act.shops.ShopsSelect;
import com.evlavan.act.un.UnMainAct;
import com.evlavan.act.wxapi.AppStartViewPager;
import com.evlavan.act.wxapi.GasStation;
import com.evlavan.host.HostCase;
import com.evlavan.util.App;
import com.evlavan.widget.ViewFlow;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class HomeTest extends HostCase {

	/** The ads of ad.php flow by every 3 s; a tap shows the ad's company and offers its phone. */
	@Test
	public void adBanner() {
		launch();
		next(AppStartViewPager.class);
		ViewFlow flow = MainActivity.Views.main_viewFlow;
		waitUntil(() -> flow.getChildCount() > 0);
		// The banner starts at position 3000 and, after 3000 ms of main-looper time, has moved by
		// exactly one to 3001; idleFor advances the clock without real waiting.
		assertEquals(3000, flow.getSelectedItemPosition());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals(3001, flow.getSelectedItemPosition());
		flow.getChildAt(0).performClick();
		next(AdvDetailAct.class);
		assertEquals("如家酒店(长江西路店)", AdvDetailAct.Views.adv_title.getText().toString());
		assertEquals("电话：0551-62223333", AdvDetailAct.Views.adv_phone.getText().toString());
		assertEquals("折扣：8.8 折", AdvDetailAct.Views.adv_address.getText().toString());
		assertEquals("开业期间入住享8.8折,含双早。", AdvDetailAct.Views.adv_content.getText().toString());
		ImageView img = AdvDetailAct.Views.adv_img;
		// The picture loads asynchronously, so the test waits for a drawable before it taps the
		// phone line.
		waitUntil(() -> img.getDrawable() != null);
		AdvDetailAct.Views.adv_phone.performClick();
		AlertDialog call = ShadowAlertDialog.getLatestAlertDialog();
		call.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the positive button's handler run before the dial Intent is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0551-62223333", dial.getDataString());
	}

	/** Six labelled buttons open their screens once located; before the fix a toast asks to wait. */
	@Test
	public void categoryButtons() {
		launch();
		next(AppStartViewPager.class);
		GridView grid = MainActivity.Views.main_gvBtns;
		// Buttons are tapped only once App.myPoint is set; a tap without a location gives the
		// waiting toast checked in categoryButtonBeforeFix instead of starting a screen.
		waitUntil(() -> App.myPoint != null);
		String[] labels = { "餐饮美食", "酒店住宿", "休闲娱乐", "校园生活", "便民服务", "商家搜索" };
		Class<?>[] screens = { ShopsListAct.class, ShopsListAct.class, ShopsListAct.class, UnMainAct.class,
				GasStation.class, ShopsSelect.class };
		assertEquals(6, grid.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			// Each button view is built straight from the adapter, so labels and icons are checked
			// without laying out the grid; the same view is then passed to performItemClick.
			android.view.View button = grid.getAdapter().getView(i, null, grid);
			assertEquals(labels[i], ((TextView) button.findViewById(R.id.item_main_txt)).getText().toString());
			assertNotNull(button.findViewById(R.id.item_main_img).getBackground());
			grid.performItemClick(button, i, i);
			Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[i].getName(), sent.getComponent().getClassName());
			// The first three buttons all open ShopsListAct, so their label, carried in the title
			// extra, is what tells them apart.
			if (i < 3) {
				assertEquals(labels[i], sent.getStringExtra("title"));
			}
		}
	}

	/** A tap before the location fix only asks to wait. */
	@Test
	public void categoryButtonBeforeFix() {
		// Clearing the latitude property leaves the app without a location, which is the case this
		// test expects to end in the waiting toast.
		System.clearProperty("location.latitude");
		launch();
		// The guide activity started at launch is taken off the queue, so the final assertNull
		// sees only what the tap would start.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		settle();
		MainActivity.Views.main_gvBtns.performItemClick(null, 0, 0);
		assertEquals("请等待定位....", lastToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Province, then city: App takes the city, both pickers close and the home label shows it. */
	@Test
	public void pickCity() {
		Application app = RuntimeEnvironment.getApplication();
		// BottomAct is built directly with the launcher Intent so the test keeps its controller
		// and can pause and resume the host around the pickers.
		ActivityController<BottomAct> host = Robolectric.buildActivity(BottomAct.class,
				app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
		next(AppStartViewPager.class);
		waitUntil(() -> App.myPoint != null);
		MainActivity.Views.main_tv_location.performClick();
		// The host is paused while the pickers are in front, and the home label is checked only
		// after it resumes.
		host.pause();
		AreaAct area = next(AreaAct.class);
		GridView provinces = (GridView) area.findViewById(R.id.activity_province_gvProvince);
		assertEquals(3, provinces.getAdapter().getCount());
		assertEquals("江苏", ((TextView) provinces.getAdapter().getView(1, null, provinces)).getText().toString());
		provinces.performItemClick(null, 1, 1);
		Citys citys = next(Citys.class);
		// Cities travel as "name;code" strings, so picking 苏州;6 gives App.city 苏州 and App.cityCode
		// 6.
		assertArrayEquals(new Object[] { "南京;5", "苏州;6" }, (Object[]) citys.getIntent().getExtras().get("citys"));
		GridView cities = (GridView) citys.findViewById(R.id.activity_citys_gvCitys);
		assertEquals("苏州", ((TextView) cities.getAdapter().getView(1, null, cities)).getText().toString());
		cities.performItemClick(null, 1, 1);
		assertEquals("苏州", App.city);
		assertEquals(6, App.cityCode);
		// Both pickers are finishing once a city is chosen, so the user returns straight to the
		// tabs.
		assertTrue(area.isFinishing() && citys.isFinishing());
		host.resume();
		assertEquals("苏州", MainActivity.Views.main_tv_location.getText().toString());
	}
}
