package com.evlavan.act.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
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

	/** J27: without the Baidu Map app, the gas row offers its download; the bus row asks a destination first. */
	@Test
	public void convenience() {
		ListView rows = services();
		assertEquals(4, rows.getAdapter().getCount());
		TextView name = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.item_life_name);
		assertEquals("加油站查询", name.getText().toString());
		rows.performItemClick(null, 0, 0);
		assertEquals("没有安装百度地图客户端", shadowOf(confirm()).getTitle().toString());
		Intent download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith(".apk"));

		rows.performItemClick(null, 1, 1);
		confirm();
		assertEquals("请输入终点", lastToast());
		rows.performItemClick(null, 1, 1);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(ask).getView()).setText("三孝口");
		confirm();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(ask, offer);
		assertEquals("没有安装百度地图客户端", shadowOf(offer).getTitle().toString());
	}

	/** J28: 快递查询 opens act_wl, whose web view loads the express page; back closes it. */
	@Test
	public void express() {
		services().performItemClick(null, 3, 3);
		WlAct wl = next(WlAct.class);
		assertEquals("http://m.kuaidi100.com/", shadowOf((WebView) wl.findViewById(R.id.webView1)).getLastLoadedUrl());
		wl.findViewById(R.id.wl_back).performClick();
		assertTrue(wl.isFinishing());
	}
}
