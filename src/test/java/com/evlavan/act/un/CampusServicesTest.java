/*
 * Drives the campus gift, sign-up and agent screens end to end against the test backend, using
 * CampusTest's campus() to reach the campus home and its click() to confirm dialogs. Tests set and
 * read the backend's JSON data directly through credit() and lastSignup(), holding its lock while
 * they do. That way what a screen sent can be checked beside what it showed. The gift test logs in
 * part way through, so its steps depend on that order: the first redemption is refused without a
 * login, and the second, on the same detail screen, succeeds.
 */
package com.evlavan.act.un;

import static com.evlavan.act.un.CampusTest.campus;
import static com.evlavan.act.un.CampusTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.act.wxapi.LoginAct;
import com.evlavan.beans.School;
import com.evlavan.host.HostCase;
import com.evlavan.util.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zhy.listview.DLAct;
import com.zhy.listview.LetterView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.stream.Collectors;

public class CampusServicesTest extends HostCase {

	/** Opens gift i of the grid and asks to redeem it; answers the confirmation. */
	static void redeem(GridView grid, int i) {
		// Taps gift i, then taps 兑换 on the UnRedD screen that opens, then confirms the latest
		// dialog through CampusTest.click(). That needs a dialog to have been shown. The caller
		// checks the outcome, toast or result dialog.
		grid.performItemClick(null, i, i);
		next(UnRedD.class);
		UnRedD.Views.red_detail_redeem.performClick();
		click(ShadowAlertDialog.getLatestAlertDialog());
	}

	/** The gifts grid; a gift's detail; redeeming needs a login, then deducts 100 of 300; too dear: toast. */
	@Test
	public void gifts() {
		// Starts from a known credit of 300, so redeeming the 100-point gift leaves the 200 that
		// the success message reports.
		credit("300");
		TabHost tabs = (TabHost) campus().findViewById(android.R.id.tabhost);
		UnMainAct.Views.un_red.performClick();
		next(UnRed.class);
		GridView grid = UnRed.Views.red_grid;
		// The grid fills asynchronously, and until its adapter is set there is nothing to count.
		waitUntil(() -> grid.getAdapter() != null);
		assertEquals(4, grid.getAdapter().getCount());
		assertEquals("蓝牙耳机", ((TextView) grid.getAdapter().getView(1, null, grid).findViewById(R.id.item_red_name)).getText().toString());
		// This first redemption happens while logged out, so only the login toast follows. The
		// UnRedD screen stays current and is redeemed from again after logging in.
		redeem(grid, 0);
		assertEquals("校园定制水杯", UnRedD.Views.red_detail_title.getText().toString());
		assertEquals("请登录后再进行兑换", lastToast());
		// Tab 3 of the launcher's tab host holds the login button. LoginAct is then given the
		// seeded user's phone and password.
		tabs.setCurrentTab(3);
		tabs.getCurrentView().findViewById(R.id.more_login).performClick();
		LoginAct login = next(LoginAct.class);
		((TextView) login.findViewById(R.id.logName)).setText("13800000000");
		((TextView) login.findViewById(R.id.logPass)).setText("123456");
		login.findViewById(R.id.loginSend).performClick();
		// Redeeming again only means something once App.loginUser is set, so the test waits for
		// it.
		waitUntil(() -> App.loginUser != null);
		UnRedD.Views.red_detail_redeem.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定兑换?", shadowOf(ask).getTitle().toString());
		click(ask);
		// 300 less the 100 the gift costs gives the 200 in the success message.
		waitUntil(() -> "兑换成功，剩余积分：200".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
		assertNotLogged("pass=123456");
		// With 200 left, redeeming gift 3 ends in the not-enough-credit toast.
		redeem(grid, 3);
		waitUntil(() -> "您的积分不够兑换此商品。".equals(lastToast()));
		// Puts the credit back to the 300 this test started from.
		credit("300");
	}

	/** Sets the seeded user's credit on the backend. */
	static void credit(String credit) {
		// The first entry of users is the seeded user, and the edit is made under the backend's
		// lock.
		synchronized (backend) {
			backend.data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("credit", credit);
		}
	}

	/** The 创业 and 兼职 forms check their fields, sex and dates, then sign up and close, also when left while sending. */
	@Test
	public void studentForms() {
		campus();
		UnMainAct.Views.un_un.performClick();
		next(UnColi.class);
		UnColi.Views.un_list.performItemClick(null, 0, 0);
		UnColiAdd form = next(UnColiAdd.class);
		// Sending the empty form is refused before sex or dates are checked.
		UnColiAdd.Views.coliSend.performClick();
		assertEquals("请填写完整的信息", lastToast());
		// fill() also taps send. With every text field set but no sex chosen, the refusal changes
		// to the sex toast.
		fill("李雷", "安徽大学", "13811112222");
		assertEquals("请选择性别", lastToast());
		UnColiAdd.Views.coli_add_male.setChecked(true);
		UnColiAdd.Views.coliSend.performClick();
		// Pausing right after sending checks that the upload still shows its toast and finishes
		// the form while the screen is in the background.
		pause(form);
		waitUntil(form::isFinishing);
		assertEquals("提交成功，请耐心等待工作人员与您取得联系.", lastToast());
		// The male form from list entry 0 is stored as sex 1 and type 0. The female form below
		// stores sex 0.
		assertEquals("/json/student.php 李雷 安徽大学 1 0", lastSignup("school", "sex", "type"));
		UnColi.Views.un_list.performItemClick(null, 2, 2);
		form = next(UnColiAdd.class);
		UnColiAdd.Views.coli_add_female.setChecked(true);
		fill("韩梅梅", "计算机学院", "13833334444");
		assertEquals("请选择时间", lastToast());
		// Each pass opens the date dialog, sets a day and confirms it. DatePicker months count
		// from 0, so month 6 with days 1 and 2 is stored as fromtime 2025-7-1 and totime 2025-7-2.
		for (int day = 1; day <= 2; day++) {
			UnColiAdd.Views.coli_add_layoutDate.performClick();
			DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
			picker.updateDate(2025, 6, day);
			click(picker);
		}
		UnColiAdd.Views.coliSend.performClick();
		waitUntil(form::isFinishing);
		assertEquals("/json/student_job.php 韩梅梅 计算机学院 2025-7-1 2025-7-2 0", lastSignup("classes", "fromtime", "totime", "sex"));
	}

	static void fill(String name, String school, String phone) {
		UnColiAdd.Views.coli_add_ColiName.setText(name);
		UnColiAdd.Views.coli_add_szyx.setText(school);
		UnColiAdd.Views.coli_add_phone.setText(phone);
		UnColiAdd.Views.coliSend.performClick();
	}

	/**
	 * Joins with spaces the form path, the username and then each named field of the newest
	 * signup. It needs at least one signup and every key present, since JsonObject.get returns
	 * null for a missing member.
	 */
	static String lastSignup(String... keys) {
		synchronized (backend) {
			JsonArray all = backend.data.getAsJsonArray("signups");
			JsonObject last = all.get(all.size() - 1).getAsJsonObject();
			StringBuilder b = new StringBuilder(last.get("form").getAsString() + " " + last.get("username").getAsString());
			for (String k : keys) {
				b.append(' ').append(last.get(k).getAsString());
			}
			return b.toString();
		}
	}

	/** 代理 caches the area's schools, the letter bar jumps to H, a school lists its agents to call; picked elsewhere it is returned. */
	@Test
	public void campusAgents() throws Exception {
		campus();
		UnMainAct.Views.un_un.performClick();
		next(UnColi.class);
		UnColi.Views.un_list.performItemClick(null, 3, 3);
		DLAct dl = next(DLAct.class);
		ListView schools = (ListView) dl.findViewById(R.id.listView);
		waitUntil(() -> schools.getAdapter() != null);
		// Reads the schools cached in the local database through the activity's helper, so the
		// check covers the cache and not only the list.
		List<School> rows = dl.getHelper().getHelloDataDao().queryForAll();
		// Pairs each catid with its letter and sorts the pairs, so the check does not depend on
		// row order: six schools, three under A, two under H and one under Z.
		assertEquals("11A 12A 13H 14H 15Z 16A", rows.stream().map(s -> s.getCatid() + s.getLetter()).sorted().collect(Collectors.joining(" ")));
		assertEquals(6, schools.getAdapter().getCount());
		LetterView bar = (LetterView) dl.findViewById(R.id.letterView);
		long t = SystemClock.uptimeMillis();
		// Touches the bar at 7.5 of 26 equal slices of its height, which is the middle of the
		// eighth slice. That selects position 3, the first row after the three A schools.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, bar.getHeight() * 7.5f / 26, 0));
		settle();
		assertEquals(3, schools.getSelectedItemPosition());
		Cursor h = (Cursor) schools.getItemAtPosition(3);
		assertEquals("合肥工业大学", h.getString(h.getColumnIndex("catname")));
		schools.performItemClick(null, 3, 3);
		UnDl agents = next(UnDl.class);
		// The school's catid, 13, is what UnDl receives as its id.
		assertEquals("13", agents.getIntent().getStringExtra("id"));
		ListView list = (ListView) agents.findViewById(R.id.un_dl_list);
		waitUntil(() -> list.getAdapter() != null);
		assertEquals(1, list.getAdapter().getCount());
		list.getAdapter().getView(0, null, list).findViewById(R.id.item_dl_call).performClick();
		// Confirming the call dialog starts a dial Intent for the agent's number.
		click(ShadowAlertDialog.getLatestAlertDialog());
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("tel:13900000013", call.getData().toString());
		// Started on its own with an Intent that names only the class, DLAct acts as a picker.
		// Tapping row 0 sets result code 1 with that school's name and id, then finishes the
		// screen.
		DLAct pick = Robolectric.buildActivity(DLAct.class, new Intent(RuntimeEnvironment.getApplication(), DLAct.class)).setup().get();
		ListView list2 = (ListView) pick.findViewById(R.id.listView);
		waitUntil(() -> list2.getAdapter() != null);
		list2.performItemClick(null, 0, 0);
		assertEquals(1, shadowOf(pick).getResultCode());
		assertEquals("安徽大学 11", shadowOf(pick).getResultIntent().getStringExtra("name") + " " + shadowOf(pick).getResultIntent().getStringExtra("id"));
		assertTrue(pick.isFinishing());
	}
}
