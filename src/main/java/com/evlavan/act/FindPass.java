/*
 * Runs a password-reset screen. Tapping the code button sends the phone number to an SMS endpoint
 * and starts a one-second countdown through a Handler that keeps the button disabled for 60
 * seconds. Submitting sends the phone number, code and new password to a second endpoint. The two
 * callbacks turn each server reply into a toast. The progress dialog is shared by the submit
 * handler, the result callback and onPause, and the screen's fields are reached through the static
 * Views holder.
 */
package com.evlavan.act;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.google.gson.reflect.TypeToken;

/**
 * 说明： 找回密码
 */
@InjectLayer(R.layout.member_findpass)
public class FindPass extends Activity {

	/**
	 * Seconds left before the code button is re-enabled; runnable decrements it before each
	 * display, so the first tick shows 59, and it is reset to 60 once it reaches 0.
	 */
	private int recLen = 60;
	ProgressDialog dialog = null;

	@InjectInit
	private void init() {
		// 关闭
		Views.find_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 获取验证码
		Views.find_getcheckcode.setOnClickListener(listener);
		// 提交
		Views.find_go.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs before the dialog opens, so empty input never causes a request
				// or a dangling dialog.
				if (check()) {
					dialog = ProgressDialog.show(FindPass.this, "正在提交",
							"数据提交中，请稍候");
					String phone = Views.find_phone.getText().toString().trim();
					String code = Views.find_checkcode.getText().toString()
							.trim();
					String pwd = Views.find_newpass.getText().toString().trim();

					String url = "http://www.app-service.example/json/index.php?moduleid=2&action=setpasswd";

					BaseAsyncTask<String> asyncTask = new BaseAsyncTask<String>(
							FindPass.this, url, "", "", back2,
							new TypeToken<String>() {
							});
					// The request parameters are passed as alternating names and values: mobile,
					// pass, code.
					asyncTask.execute(App.params("mobile", phone, "pass", pwd, "code", code));
				}
			}

			private boolean check() {
				// 手机 验证码 新密码
				EditText[] ets = {Views.find_phone, Views.find_checkcode,
						Views.find_newpass};
				// Fields are checked in order (phone, code, new password), and only the first
				// empty one is reported, using its hint text as the message.
				for (EditText et : ets) {
					if (et.getText().toString().trim().length() == 0) {
						App.toast(FindPass.this, et.getHint().toString());
						return false;
					}
				}
				return true;
			}
		});
	}

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only a length of exactly 11 characters is accepted; no digit check is made here.
			if (Views.find_phone.length() == 11) {// 手机格式正确
				String url = "http://www.app-service.example/member/getsms.php?phone="
						+ Uri.encode(Views.find_phone.getText().toString().trim());

				// The button is made unclickable before the request, so repeated taps cannot start
				// overlapping countdowns; the first tick fires one second later.
				Views.find_getcheckcode.setClickable(false);
				handler.postDelayed(runnable, 1000); // 开始倒计时

				BaseAsyncTask<String> asyncTask = new BaseAsyncTask<String>(
						FindPass.this, url, "", "", back,
						new TypeToken<String>() {
						});
				asyncTask.execute();
			} else {// 手机格式不正确
				App.toast(FindPass.this, "手机格式不正确");
			}

		}
	};

	BaseCallBack<String> back = new BaseCallBack<String>() {

		@Override
		public void onSuc(String t) {// 发送成功就不提醒

		}

		@Override
		public void onFail(String error) {
			// A successful send shows nothing, so only failures reach the user.
			App.toast(FindPass.this, "手机格式有误");
		}
	};

	// 找回密码
	BaseCallBack<String> back2 = new BaseCallBack<String>() {

		@Override
		public void onSuc(String t) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// The reply strings -2, -3 and -4 map to specific errors; any other string, including
			// an unexpected one, is treated as success and closes the screen.
			if (t.equals("-2")) {
				App.toast(FindPass.this, "密码少于六位");
			} else if (t.equals("-3")) {
				App.toast(FindPass.this, "该手机没有注册");
			} else if (t.equals("-4")) {
				App.toast(FindPass.this, "验证码错误");
			} else {
				App.toast(FindPass.this, "修改成功，请牢记您的密码");
				finish();
			}
		}

		@Override
		public void onFail(String error) {
			if (dialog != null) {
				dialog.dismiss();
			}
			App.toast(FindPass.this, "修改失败，手机格式不正确");
		}
	};

	final Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Starting from 60, ticks show 59 down to 1, and the sixtieth tick restores the
			// button's text, color and listener.
			--recLen;
			Views.find_getcheckcode.setClickable(false);
			if (recLen > 0) {
				Views.find_getcheckcode.setBackgroundColor(Color.LTGRAY);
				Views.find_getcheckcode.setText(recLen + "秒后重新获取");
				handler.postDelayed(this, 1000);
			} else {
				recLen = 60;
				Views.find_getcheckcode.setText("获取验证码");
				Views.find_getcheckcode.setClickable(true);
				Views.find_getcheckcode.setBackgroundColor(getResources()
						.getColor(R.color.comment_title_bg));
				Views.find_getcheckcode.setOnClickListener(listener);
			}

		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the field here makes the result callbacks skip dismiss when they arrive after
		// the screen was left.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
			dialog = null;
			System.gc();
		}
	}

	@Override
	protected void onDestroy() {
		// Removing pending ticks stops the countdown from touching the views after the activity is
		// destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@InjectAll
	static class Views {

		static EditText find_phone;// 手机号
		static EditText find_checkcode;// 验证码
		static EditText find_newpass;// 新密码
		static Button find_getcheckcode;// 获取验证码
		static Button find_go;// 提交
		static ImageButton find_back;// 关闭
	}
}
