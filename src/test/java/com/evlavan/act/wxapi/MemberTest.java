/*
 * Drives the member screens as a user would, starting each from the app's fourth tab, and checks
 * three flows: registration, login with auto-login on the next launch, and password recovery. The
 * checks look at several places: the app's toasts and its App login state, and the loopback
 * backend's data and issued codes. Tests read or change backend.data only while holding the
 * backend's lock, because the server thread changes that data under the same monitor. Each flow
 * also asserts that the password it typed never reached the log, either as typed or URL-encoded.
 */
package com.evlavan.act.wxapi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.evlavan.act.FindPass;
import com.evlavan.act.R;
import com.evlavan.host.HostCase;
import com.evlavan.util.App;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class MemberTest extends HostCase {

	/** Starts the app, goes to its 更多 tab, taps button there and starts the screen it opens. */
	private static <T extends Activity> T fromMore(int button, Class<T> type) {
		TabHost tabs = (TabHost) launch().findViewById(android.R.id.tabhost);
		// The launcher first sends an Intent to AppStartViewPager. next hands out started Intents
		// in order, so that Intent must be taken here, before the tab button's Intent can be
		// reached.
		next(AppStartViewPager.class);
		tabs.setCurrentTab(3);
		tabs.getCurrentView().findViewById(button).performClick();
		return next(type);
	}

	/** The code needs 11 digits, counts down and comes from the backend; fields are checked; registering logs in and saves. */
	@Test
	public void register() {
		RegAct reg = fromMore(R.id.more_reg, RegAct.class);
		// Ten digits is one short of a mobile number, so the format toast appears and no code is
		// requested.
		type(reg, R.id.regPhone, "1390000001");
		click(reg, R.id.reg_getcheckcode);
		assertEquals("手机格式不正确", lastToast());
		String mobile = "13900000015";
		type(reg, R.id.regPhone, mobile);
		click(reg, R.id.reg_getcheckcode);
		// Sending the code is asynchronous, so the main looper has to be run until the toast
		// shows.
		waitUntil(() -> "正在发送验证码，请耐心等待。".equals(lastToast()));
		// Each second of advanced looper clock lowers the button's countdown by one: 59 after the
		// first tick, 58 after the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("59秒后重新获取", RegAct.Views.reg_getcheckcode.getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("58秒后重新获取", RegAct.Views.reg_getcheckcode.getText().toString());
		// The backend keeps the last code it issued for each mobile, so the test reads that code
		// in place of the SMS.
		type(reg, R.id.reg_checkcode, backend.lastCode(mobile));
		// The code is filled in but the name is not, so sending stops at the first empty field.
		click(reg, R.id.regSend);
		assertEquals("请输入用户名", lastToast());
		type(reg, R.id.regName, "李四");
		type(reg, R.id.regPass, "abcdef");
		type(reg, R.id.regPassAgain, "abcdeg");
		click(reg, R.id.regSend);
		assertEquals("两次输入的密码不一致", lastToast());
		type(reg, R.id.regPass, "ab&c+1");
		type(reg, R.id.regPassAgain, "ab&c+1");
		click(reg, R.id.regSend);
		// A successful registration also logs in, asynchronously, which sets App.loginUser.
		waitUntil(() -> App.loginUser != null);
		assertEquals("李四", App.loginUser.getTruename());
		assertEquals("0", App.loginUser.getCredit());
		assertArrayEquals(new String[] { mobile, "ab&c+1" }, App.getLogin());
		synchronized (backend) {
			JsonArray users = backend.data.getAsJsonArray("users");
			// The backend appends new records, so the last user in the list is the one just
			// registered.
			assertEquals("ab&c+1", users.get(users.size() - 1).getAsJsonObject().get("pass").getAsString());
		}
		assertNotLogged("ab&c+1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请牢记您的账号：\n登陆账号为手机号：" + mobile + "\n登陆密码为：ab&c+1", shadowOf(dialog).getMessage().toString());
		// Confirming the dialog that repeats the account and password closes the registration
		// screen.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(reg::isFinishing);
	}

	/** A wrong password gets the failure toast; a login sets the user and saves the pair (none saved: "default"), which the next start logs in with; no password in the log. */
	@Test
	public void loginAndAutoLogin() {
		// With no login saved yet, the stored pair reads "default" for both fields.
		assertArrayEquals(new String[] { "default", "default" }, App.getLogin());
		LoginAct login = fromMore(R.id.more_login, LoginAct.class);
		login(login, "13800000000", "654321");
		waitUntil(() -> "登录失败！请检查账号或者密码是否输入正确.".equals(lastToast()));
		assertNull(App.loginUser);
		login(login, "13800000000", "123456");
		waitUntil(login::isFinishing);
		assertEquals("登录成功", lastToast());
		assertEquals("1", App.loginUser.getUserid());
		assertArrayEquals(new String[] { "13800000000", "123456" }, App.getLogin());
		// Clearing the user forces the next launch to log in again, using only the saved pair.
		App.loginUser = null;
		launch();
		waitUntil(() -> App.loginUser != null);
		assertEquals("张三", App.loginUser.getTruename());
		assertEquals("300", App.loginUser.getCredit());
		// Checks the password as it appears as a request parameter, both raw and URL-encoded.
		assertNotLogged("pass=123456");
	}

	private static void login(Activity login, String mobile, String pass) {
		type(login, R.id.logName, mobile);
		type(login, R.id.logPass, pass);
		click(login, R.id.loginSend);
	}

	/** From LoginAct, get a code; no network and -2, -3, -4 are toasts on the open form, success closes it, and the new password logs in. */
	@Test
	public void findPassword() {
		String mobile = "13900000017";
		synchronized (backend) {
			JsonObject user = new JsonObject();
			// Every value is stored as a string, matching how the backend reads its records.
			for (String[] kv : new String[][] { { "userid", "17" }, { "mobile", mobile }, { "pass", "111111" }, { "truename", "王五" }, { "credit", "5" } }) {
				user.addProperty(kv[0], kv[1]);
			}
			// Adding the user directly gives the recovery flow a registered number without going
			// through registration.
			backend.data.getAsJsonArray("users").add(user);
		}
		LoginAct login = fromMore(R.id.more_login, LoginAct.class);
		click(login, R.id.loginFind);
		FindPass find = next(FindPass.class);
		type(find, R.id.find_phone, mobile);
		click(find, R.id.find_getcheckcode);
		waitUntil(() -> backend.lastCode(mobile) != null);
		String code = backend.lastCode(mobile);
		// Picks a code guaranteed to differ from the issued one: if the issued code happens to be
		// 000000, the wrong one is 000001.
		String wrong = code.equals("000000") ? "000001" : "000000";
		// Each row holds phone, code, new password and expected toast. The first three rows fail
		// and must leave the form open. The backend checks length first, then the user, then the
		// code, so "654" fails on length and the unknown number fails before its missing code
		// matters.
		String[][] tries = { { mobile, wrong, "65&43+21", "验证码错误" }, { mobile, code, "654", "密码少于六位" },
				{ "13900000099", code, "65&43+21", "该手机没有注册" }, { mobile, code, "65&43+21", "修改成功，请牢记您的密码" } };
		network(false);
		type(find, R.id.find_phone, mobile);
		type(find, R.id.find_checkcode, code);
		type(find, R.id.find_newpass, "65&43+21");
		click(find, R.id.find_go);
		waitUntil(() -> "修改失败，手机格式不正确".equals(lastToast()));
		// After the failed request, the latest dialog must not still be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		network(true);
		for (String[] t : tries) {
			type(find, R.id.find_phone, t[0]);
			type(find, R.id.find_checkcode, t[1]);
			type(find, R.id.find_newpass, t[2]);
			click(find, R.id.find_go);
			waitUntil(() -> t[3].equals(lastToast()));
			// Rows are compared by reference, so only the last row is expected to finish the
			// screen.
			assertEquals(t == tries[3], find.isFinishing());
		}
		// LoginAct opened the recovery screen and is still alive, so the new password is entered
		// there.
		login(login, mobile, "65&43+21");
		waitUntil(() -> App.loginUser != null);
		assertEquals("王五", App.loginUser.getTruename());
		assertNotLogged("65&43+21");
	}

	/**
	 * Sets the text directly, with no key events, which is enough for screens that read the field
	 * when the button is tapped.
	 */
	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}
}
