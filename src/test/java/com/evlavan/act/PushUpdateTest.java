/*
 * Robolectric tests of push messages and the self-update flow. push resets App.cid, launches,
 * waits for the push client id and for a new pushInfo record, then broadcasts four payloads under
 * the push SDK's action and checks the notifications and the UnRedDetail screens they open. update
 * and sameVersion drive the version check: a higher backend versionCode shows the upgrade dialog,
 * whose positive button starts UpdateService, and an equal one shows nothing. Backend data in this
 * file is read and written only under its lock.
 */
package com.evlavan.act;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavan.act.un.UnRedDetail;
import com.evlavan.act.wxapi.AppStartViewPager;
import com.evlavan.host.HostCase;
import com.evlavan.util.App;
import com.evlavan.util.FileUtil;
import com.evlavan.util.UpdateService;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.file.Files;

public class PushUpdateTest extends HostCase {

	/** The client id reaches App and the backend's device records; each payload's notification opens its own message in UnRedDetail. */
	@Test
	public void push() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		int stored;
		synchronized (backend) {
			// The record count before launch lets the wait below detect the new record even when
			// earlier tests left records behind.
			stored = backend.data.getAsJsonArray("pushInfo").size();
		}
		// Emptying cid makes the first wait meaningful, since a value left from an earlier test
		// would pass at once.
		App.cid = "";
		launch();
		waitUntil(() -> App.cid.length() > 0);
		waitUntil(() -> {
			synchronized (backend) {
				return backend.data.getAsJsonArray("pushInfo").size() > stored;
			}
		});
		synchronized (backend) {
			JsonArray all = backend.data.getAsJsonArray("pushInfo");
			// The newest record must carry this run's client id and the device type Android.
			assertEquals(App.cid, all.get(all.size() - 1).getAsJsonObject().get("clientId").getAsString());
			assertEquals("Android", all.get(all.size() - 1).getAsJsonObject().get("deviceType").getAsString());
		}
		for (String message : new String[] { "{\"title\":\"周末红包\",\"Content\":\"凭卡领取10元红包\",\"url\":\"/img/push_1.png\"}",
				"{\"title\":\"新店开业\",\"Content\":\"全场8折\",\"url\":\"/img/push_2.png\"}", "{\"title\":\"空消息\"}",
				"{\"title\":\"停水通知\",\"Content\":\"明日9点至12点北区宿舍停水。\"}" }) {
			// Each payload goes out as a byte-array extra with action 10001, and setPackage keeps
			// the broadcast inside this app.
			app.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH").setPackage(app.getPackageName())
					.putExtra("action", 10001).putExtra("payload", message.getBytes(UTF_8)));
		}
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		// Three of the four payloads post a notification; settle then lets any late one arrive, so
		// the second count shows that the payload without Content posts none.
		waitUntil(() -> shadowOf(manager).size() == 3);
		settle();
		assertEquals(3, shadowOf(manager).size()); // the one without "Content" posts none
		Notification note = shadowOf(manager).getAllNotifications().stream()
				.filter(n -> "周末红包".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
		assertEquals("凭卡领取10元红包", note.extras.getString(Notification.EXTRA_TEXT));
		// Earlier starts are cleared so next finds the detail opened by this notification's
		// PendingIntent.
		shadowOf(app).clearNextStartedActivities();
		note.contentIntent.send();
		UnRedDetail detail = next(UnRedDetail.class);
		assertEquals("周末红包", ((TextView) detail.findViewById(R.id.red_detail_title)).getText().toString());
		assertEquals("凭卡领取10元红包", ((TextView) detail.findViewById(R.id.red_detail_content)).getText().toString());
		ImageView pic = (ImageView) detail.findViewById(R.id.red_detail_pic);
		waitUntil(() -> pic.getDrawable() != null);
		note = shadowOf(manager).getAllNotifications().stream()
				.filter(n -> "停水通知".equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
		note.contentIntent.send();
		detail = next(UnRedDetail.class);
		// A payload without a url still opens UnRedDetail, with no url extra and with its title
		// and content shown.
		assertNull(detail.getIntent().getStringExtra("url"));
		assertEquals("停水通知", ((TextView) detail.findViewById(R.id.red_detail_title)).getText().toString());
		assertEquals("明日9点至12点北区宿舍停水。", ((TextView) detail.findViewById(R.id.red_detail_content)).getText().toString());
	}

	/** A newer KaTongVer.txt asks to update; 更新 runs UpdateService, which downloads KaTong.apk and offers to install it. */
	@Test
	public void update() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		launch();
		next(AppStartViewPager.class);
		// The upgrade dialog appears asynchronously after launch, so the test waits for it.
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("软件升级", shadowOf(ask).getTitle().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the button handler that starts the service.
		shadowOf(Looper.getMainLooper()).idle();
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), start.getComponent().getClassName());
		// The service is built from the captured Intent and onStartCommand is called by hand,
		// since startService under Robolectric only records the Intent.
		UpdateService service = Robolectric.buildService(UpdateService.class, start).create().get();
		assertEquals(Service.START_REDELIVER_INTENT, service.onStartCommand(start, 0, 1)); // a restart brings the intent again
		// The download finishes asynchronously, and the install Intent is the sign that it is
		// done.
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(FileUtil.updateFile), install.getData());
		byte[] apk = Files.readAllBytes(FileUtil.updateFile.toPath());
		// The saved file must have the backend package's 5200 bytes and begin with its header
		// line.
		assertEquals(5200, apk.length);
		assertTrue(new String(apk, UTF_8).startsWith("KaTong 2.0 update package\n"));
	}

	/** The same version as the app's asks nothing. */
	@Test
	public void sameVersion() {
		synchronized (backend) {
			// A backend versionCode of 1, the same as the app's, must show no dialog; the finally
			// block restores 2 so other tests still see an update.
			backend.data.getAsJsonObject("version").addProperty("versionCode", 1);
		}
		try {
			launch();
			MainActivity home = (MainActivity) MainActivity.Views.main_gvBtns.getContext();
			// serverVerCode reaching 1 shows the check has finished, so a missing dialog is not
			// just a check still running.
			waitUntil(() -> home.serverVerCode == 1);
			settle();
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
		} finally {
			synchronized (backend) {
				backend.data.getAsJsonObject("version").addProperty("versionCode", 2);
			}
		}
	}
}
