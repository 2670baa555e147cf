/*
 * Checks the home grid's convenience services: the map-based rows with and without the Baidu Map
 * app installed, and the express row's web page. services() reaches the list through
 * ShopDetailTest.home(). confirm() taps the latest dialog's positive button and returns the
 * dialog, so its title can still be read afterwards. The convenience test changes the package
 * manager in two stages: it first adds only a browser, then installs the map package.
 */
package com.evlavan.act.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.act.shops.ShopDetailTest;
import com.evlavan.host.HostCase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class GasStationTest extends HostCase {

	/** Home grid button 4 opens the convenience services. */
	private static ListView services() {
		((AdapterView<?>) ShopDetailTest.home().findViewById(R.id.main_gvBtns)).performItemClick(null, 4, 4);
		next(GasStation.class);
		return GasStation.Views.un_list;
	}

	/** Taps the dialog's positive button and lets its click run. */
	private static AlertDialog confirm() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		return dialog;
	}

	/** Without the Baidu Map app, the gas row offers its download (in any browser); the bus row asks a destination first; with the app, the gas row opens it. */
	@Test
	public void convenience() {
		ListView rows = services();
		assertEquals(4, rows.getAdapter().getCount());
		TextView name = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_life_name);
		assertEquals("加油站查询", name.getText().toString());
		Application app = RuntimeEnvironment.getApplication();
		ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Main");
		// Registers a browser activity that handles http views, so the download link has an
		// activity to resolve to.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(browser);
		IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
		web.addCategory(Intent.CATEGORY_DEFAULT);
		web.addDataScheme("http");
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(browser, web);
		shadowOf(app).checkActivities(true); // a phone whose browser is not the stock one
		// With activity checks on, starting an Intent that no activity handles throws. The
		// download started from this row must therefore resolve to the added browser.
		rows.performItemClick(null, 0, 0);
		assertEquals("没有安装百度地图客户端", shadowOf(confirm()).getTitle().toString());
		Intent download = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith(".apk"));

		// The bus row first asks for a destination. Confirming it empty gives only a toast.
		rows.performItemClick(null, 1, 1);
		confirm();
		assertEquals("请输入终点", lastToast());
		rows.performItemClick(null, 1, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("三孝口");
		confirm();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		// A second dialog, not the destination one, offers the map download.
		assertNotSame(ask, offer);
		assertEquals("没有安装百度地图客户端", shadowOf(offer).getTitle().toString());

		PackageInfo map = new PackageInfo();
		map.packageName = "com.baidu.BaiduMap";
		// Installing the map package and turning activity checks off lets row 0 start the map
		// app's Intent without a matching activity.
		shadowOf(app.getPackageManager()).installPackage(map);
		shadowOf(app).checkActivities(false);
		rows.performItemClick(null, 0, 0);
		assertEquals("com.baidu.BaiduMap", shadowOf(app).getNextStartedActivity().getPackage());
	}

	/** 快递查询 opens act_wl, whose web view loads the express page; back closes it. */
	@Test
	public void express() {
		// Row 3 is 快递查询.
		services().performItemClick(null, 3, 3);
		WlAct wl = next(WlAct.class);
		assertEquals("http://m.kuaidi100.com/", shadowOf((WebView) wl.findViewById(R.id.webView1)).getLastLoadedUrl());
		wl.findViewById(R.id.wl_back).performClick();
		assertTrue(wl.isFinishing());
	}
}
