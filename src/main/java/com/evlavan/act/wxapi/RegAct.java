/*
 * Registers a member in two steps. The code button checks for an 11-character phone field,
 * requests a verification code, disables itself and starts a one-second countdown driven by
 * handler and runnable through the shared recLen. Submit needs a code, all four fields filled and
 * both passwords equal, then posts everything to the validation endpoint. On a successful header
 * it logs the new account in through back2 and, without waiting for that reply, shows the
 * credentials in a dialog whose confirm closes the screen.
 */
package com.evlavan.act.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evlavan.act.R;
import com.evlavan.beans.LoginUser;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.evlavan.util.ResponseBean;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.NameValuePair;

@InjectLayer(R.layout.member_registered)
public class RegAct extends Activity {
	/**
	 * Seconds left before the code can be requested again; runnable counts it down and resets it
	 * to 60 once it reaches 0.
	 */
	private int recLen = 60;

	@InjectAll
	static class Views {
		static ImageButton reg_back;
		static EditText regName;
		static EditText regPassAgain;
		static EditText regPass;
		static EditText regPhone;
		static EditText reg_checkcode;
		static Button reg_getcheckcode;
		static Button regSend;
	}

	@InjectInit
	private void init() {
		Views.reg_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Views.regSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Checks run in order (code, then filled fields, then matching passwords), and
				// each failure stops with its own toast.
				if (Views.reg_checkcode.getText().toString().trim().length() != 0) {
					// Lengths here are untrimmed, so a field holding only spaces counts as filled
					// and is sent empty after the trim below.
					if (checkInsert(new EditText[] { Views.regName,
							Views.regPass, Views.regPassAgain, Views.regPhone })) {
						String name = Views.regName.getText().toString().trim();
						String pass = Views.regPass.getText().toString().trim();
						String passA = Views.regPassAgain.getText().toString()
								.trim();
						String phone = Views.regPhone.getText().toString()
								.trim();
						String yzm = Views.reg_checkcode.getText().toString()
								.trim();

						if (checkPass(pass, passA)) {
							String url = "http://203.0.113.10:8080/oa/ws/validateRandom.json";
							List<NameValuePair> params = App.params("name", name, "mobile", phone,
									"passWord", pass, "areaId", "-1", "randomStr", yzm);
							new BaseAsyncTask<ResponseBean<List<LoginUser>>>(
									RegAct.this, url, "", "", back,
									new TypeToken<ResponseBean<List<LoginUser>>>() {
									}).execute(params);

						} else {
							// Both password fields are cleared so the pair is typed again.
							App.toast(RegAct.this, "两次输入的密码不一致");
							Views.regPass.setText("");
							Views.regPassAgain.setText("");
						}

					}
				} else {
					App.toast(RegAct.this, "请输入验证码");
				}

			}
		});
		Views.reg_getcheckcode.setOnClickListener(listener);
	}

	/**
	 * Stops at the first empty field and shows that field's hint as the message; each field passed
	 * in must therefore have a hint set, or getHint().toString() throws.
	 */
	private boolean checkInsert(EditText[] ets) {
		for (int i = 0; i < ets.length; i++) {
			if (ets[i].getText().toString().length() == 0) {
				App.toast(this, ets[i].getHint().toString());
				return false;
			}
		}
		return true;
	}

	private boolean checkPass(String pass, String againPass) {
		// Plain case-sensitive comparison of the already trimmed strings.
		return pass.equals(againPass) ? true : false;
	}

	BaseCallBack<ResponseBean<List<LoginUser>>> back = new BaseCallBack<ResponseBean<List<LoginUser>>>() {

		@Override
		public void onSuc(ResponseBean<List<LoginUser>> t) {
			// Success comes from the response header; otherwise the server's own message is shown.
			if (t.getHeader().isSuccess()) {
				App.toast(RegAct.this, "注册成功");
				String url = "http://www.appserver.example/json/index.php?moduleid=2&action=login";
				List<NameValuePair> params = App.params("mobile", Views.regPhone.getText().toString().trim(),
						"pass", Views.regPass.getText().toString().trim());
				// Login runs in the background while the dialog is already showing; back2 neither
				// finishes the screen nor waits for the dialog.
				new BaseAsyncTask<LoginUser>(RegAct.this, url, "", "",
						back2, new TypeToken<LoginUser>() {
						}).execute(params);
				AlertDialog.Builder builder = new AlertDialog.Builder(RegAct.this);
				builder.setMessage("请牢记您的账号：\n登陆账号为手机号："+Views.regPhone.getText().toString().trim()+"\n登陆密码为："+Views.regPass.getText().toString().trim());
				builder.setTitle("提示");
				builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				builder.create().show();
			} else {
				App.toast(RegAct.this, t.getHeader().getMessage());
			}
		}

		@Override
		public void onFail(String fail) {
			App.toast(RegAct.this, "注册失败！手机号已被使用.");
		}


	};
	BaseCallBack<LoginUser> back2 = new BaseCallBack<LoginUser>() {

		@Override
		public void onSuc(LoginUser t) {
			// Unlike LoginAct, this callback doesn't finish; closing is left to the dialog's
			// confirm button.
			if (!"".equals(t.getUserid())) {
				App.toast(RegAct.this, "登录成功");
				App.loginUser = t;
				App.saveLogin(Views.regPhone.getText().toString().trim(),
						Views.regPass.getText().toString().trim());
			}
		}

		@Override
		public void onFail(String fail) {
			App.toast(RegAct.this, "登录失败！");

		}

	};
	/**
	 * Receives only the result of the code request; the countdown already started in listener
	 * whatever this reports.
	 */
	BaseCallBack<ResponseBean<List<LoginUser>>> back3 = new BaseCallBack<ResponseBean<List<LoginUser>>>() {

		@Override
		public void onSuc(ResponseBean<List<LoginUser>> t) {
			if (t.getHeader().isSuccess()) {
				App.toast(RegAct.this, "正在发送验证码，请耐心等待。");
			} else {
				App.toast(RegAct.this, t.getHeader().getMessage());
			}
		}

		@Override
		public void onFail(String fail) {
			App.toast(RegAct.this, "服务器无法连接，请稍后再试。");
		}

	};

	View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// length() counts raw characters, spaces included, so exactly 11 characters must be
			// typed.
			if (Views.regPhone.length() == 11) {
				String url = "http://203.0.113.10:8080/oa/ws/randomStr.json?mobile="
						+ Views.regPhone.getText().toString().trim();
				Views.reg_getcheckcode.setClickable(false);
				// The first tick comes one second after the tap and shows 59.
				handler.postDelayed(runnable, 1000);
				// The phone number travels in the URL query, so no parameter list is passed.
				new BaseAsyncTask<ResponseBean<List<LoginUser>>>(
						RegAct.this, url, "", "", back3,
						new TypeToken<ResponseBean<List<LoginUser>>>() {
						}).execute(new List[0]);
			} else {
				App.toast(RegAct.this, "手机格式不正确");

			}
		}
	};

	final Handler handler = new Handler();
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// Trace from 60: ticks 1 to 59 show 59 down to 1 and reschedule; tick 60 brings recLen
			// to 0, resets it to 60 and re-enables the button about 60 seconds after the tap.
			recLen--;
			Views.reg_getcheckcode.setClickable(false);
			if (recLen > 0) {
				Views.reg_getcheckcode.setBackgroundColor(Color.LTGRAY);
				Views.reg_getcheckcode.setText(recLen + "秒后重新获取");
				handler.postDelayed(this, 1000);
			} else {
				recLen = 60;
				Views.reg_getcheckcode.setText("获取验证码");
				Views.reg_getcheckcode.setClickable(true);
				Views.reg_getcheckcode.setBackgroundColor(getResources()
						.getColor(R.color.comment_title_bg));
				Views.reg_getcheckcode.setOnClickListener(listener);

			}
		}
	};

	@Override
	protected void onDestroy() {
		// Drops any pending tick so runnable stops rescheduling and touching views after the
		// screen is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}
}
