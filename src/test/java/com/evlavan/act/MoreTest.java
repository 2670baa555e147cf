/*
 * Robolectric tests of the 更多 tab: register and login opened for result, a login that then shows
 * the user in the tab, three info pages read from the backend, the service-centre list with its
 * call dialog, and feedback submission. more() launches the app, passes the guide, switches the
 * TabHost to index 3 and keeps the tab host in the host field, because the tab's requests for
 * results are recorded and received on that host. assertCall confirms a call dialog and checks the
 * dial Intent it sends.
 */
package com.evlavan.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlavan.act.wxapi.AppStartViewPager;
import com.evlavan.act.wxapi.LoginAct;
import com.evlavan.act.wxapi.RegAct;
import com.evlavan.host.HostCase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

public class MoreTest extends HostCase {
	private Activity host;

	/** The launched app on its 更多 tab. */
	private Activity more() {
		host = launch();
		next(AppStartViewPager.class);
		((TabHost) host.findViewById(android.R.id.tabhost)).setCurrentTab(3);
		// The tab's own activity is reached through the context of one of its views, because
		// launch returned the tab host.
		return (Activity) MoreAct.Views.more_join.getContext();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Confirms the call dialog showing phone and answers the dial Intent it sends. */
	private static void assertCall(String phone) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定拨打 " + phone + " 吗？", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The Intent is read only after the dialog has closed, so the click's work has run.
		waitUntil(() -> !dialog.isShowing());
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + phone, dial.getDataString());
	}

	/** Register/login open for result and a login refreshes the user lines; pages, centres and calls. */
	@Test
	public void moreTab() {
		Activity more = more();
		assertEquals(View.GONE, MoreAct.Views.more_loginUser.getVisibility());
		more.findViewById(R.id.more_reg).performClick();
		// The register request is seen on the host with request code 100.
		IntentForResult reg = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(RegAct.class.getName(), reg.intent.getComponent().getClassName());
		assertEquals(100, reg.requestCode);
		// The register start also sits on the application's queue; it is taken off here so the
		// login screen is the next started activity.
		shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		more.findViewById(R.id.more_login).performClick();
		IntentForResult log = shadowOf(host).getNextStartedActivityForResult();
		assertEquals(101, log.requestCode);
		LoginAct login = next(LoginAct.class);
		((TextView) login.findViewById(R.id.logName)).setText("13800000000");
		((TextView) login.findViewById(R.id.logPass)).setText("123456");
		login.findViewById(R.id.loginSend).performClick();
		waitUntil(login::isFinishing);
		// The login result is fed back by hand with login's result code and data; after that the
		// user lines must be visible.
		shadowOf(host).receiveResult(log.intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		assertEquals(View.VISIBLE, MoreAct.Views.more_loginUser.getVisibility());
		assertEquals("欢迎您，张三", MoreAct.Views.more_loginUser.getText().toString());
		assertEquals("当前积分：300", MoreAct.Views.more_loginCount.getText().toString());

		JsonObject pages;
		// backend is locked while its JSON is read, and a deep copy lets the page texts be
		// compared after the lock is released.
		synchronized (backend) {
			pages = backend.data.getAsJsonObject("pages").deepCopy();
		}
		// Each row pairs a button id with the flag ProxyAct receives, its title and the backend
		// page key whose text it must show; for example, more_about opens with flag 2 and shows
		// pages.about.
		Object[][] rows = { { R.id.more_proxy, 1, "城市代理", "dl" }, { R.id.more_about, 2, "关于我们", "about" },
				{ R.id.more_join, 3, "加入商家联盟", "zs" } };
		for (Object[] row : rows) {
			more.findViewById((Integer) row[0]).performClick();
			ProxyAct page = next(ProxyAct.class);
			assertEquals(row[1], page.getIntent().getFlags());
			waitUntil(() -> ProxyAct.Views.proxy_content.length() > 0);
			assertEquals(row[2], ProxyAct.Views.proxy_title.getText().toString());
			assertEquals(pages.get((String) row[3]).getAsString(), ProxyAct.Views.proxy_content.getText().toString());
		}

		more.findViewById(R.id.more_service).performClick();
		CsAct cs = next(CsAct.class);
		ListView list = (ListView) cs.findViewById(R.id.cs_list);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(2, list.getAdapter().getCount());
		// Row index 1 is built from the adapter, and its call button opens a dialog for that
		// centre's number.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("合肥包河服务中心", text(row, R.id.item_cs_name));
		assertEquals("公司地址：合肥市包河区马鞍山路200号", text(row, R.id.item_cs_address));
		row.findViewById(R.id.item_cs_call).performClick();
		assertCall("0551-65550002");

		// The service-centre button asks to call a fixed number directly, without a list.
		more.findViewById(R.id.more_serviceCentre).performClick();
		assertCall("4000000000");
	}

	/** Empty feedback is refused; sent feedback is stored by the backend, thanked for, and the screen closes. */
	@Test
	public void feedback() {
		more().findViewById(R.id.more_report).performClick();
		FeedBack fb = next(FeedBack.class);
		fb.findViewById(R.id.feedback_send).performClick();
		assertEquals("亲，您不想说点什么吗？", lastToast());
		((TextView) fb.findViewById(R.id.feedback_content)).setText(" 希望多些加油站优惠 ");
		((TextView) fb.findViewById(R.id.feedback_phone)).setText("13900000014");
		((TextView) fb.findViewById(R.id.feedback_qq)).setText("12345");
		// The content is entered with spaces around it, and the stored check below expects the
		// trimmed text.
		fb.findViewById(R.id.feedback_send).performClick();
		waitUntil(fb::isFinishing);
		assertEquals("提交成功,感谢您的宝贵意见,我们会及时处理.", lastToast());
		// The whole feedback array is scanned, because earlier tests may have added entries; a
		// single entry matching all four fields, with an empty username, is enough.
		synchronized (backend) {
			boolean stored = false;
			for (JsonElement e : backend.data.getAsJsonArray("feedback")) {
				JsonObject f = e.getAsJsonObject();
				stored |= f.get("content").getAsString().equals("希望多些加油站优惠") && f.get("mobile").getAsString().equals("13900000014")
						&& f.get("qq").getAsString().equals("12345") && f.get("username").getAsString().isEmpty();
			}
			assertTrue(stored);
		}
	}
}
