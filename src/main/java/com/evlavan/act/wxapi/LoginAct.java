/*
 * Handles member login: the send button posts the trimmed mobile number and password through
 * BaseAsyncTask, which parses the reply as a LoginUser and hands it to back2. A reply with a
 * non-empty user id makes back2 store the user in App.loginUser, save the credentials with
 * App.saveLogin and close the screen. A failed request only shows a toast. The find-password link
 * opens FindPass.
 */
package com.evlavan.act.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evlavan.act.FindPass;
import com.evlavan.act.R;
import com.evlavan.beans.LoginUser;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.apache.http.NameValuePair;

@InjectLayer(R.layout.member_login)
public class LoginAct extends Activity {

	@InjectAll
	static class Views {
		static ImageButton login_back;
		static EditText logName;
		static EditText logPass;
		static Button loginSend;
		static TextView loginFind;
	}

	@InjectInit
	private void init() {
		Views.login_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Views.loginSend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				String url = "http://www.appserver.example/json/index.php?moduleid=2&action=login";
				List<NameValuePair> params = App.params("mobile", Views.logName.getText().toString().trim(),
						"pass", Views.logPass.getText().toString().trim());
				// The anonymous TypeToken subclass keeps the generic type for Gson; back2 is a
				// field set at construction, so it exists before any click.
				new BaseAsyncTask<LoginUser>(LoginAct.this, url, "", "",
						back2, new TypeToken<LoginUser>() {
						}).execute(params);
			}
		});
		Views.loginFind.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(LoginAct.this, FindPass.class));
			}
		});
	}

	BaseCallBack<LoginUser> back2 = new BaseCallBack<LoginUser>() {

		@Override
		public void onSuc(LoginUser t) {
			// An empty userid counts as a rejected login: no toast is shown and the screen stays
			// open.
			if (!"".equals(t.getUserid())) {
				App.toast(LoginAct.this, "登录成功");
				App.loginUser = t;
				// The fields are read again when the reply arrives, so the saved values are
				// whatever they hold at that moment.
				App.saveLogin(Views.logName.getText().toString().trim(),
						Views.logPass.getText().toString().trim());
				finish();
			}
		}

		@Override
		public void onFail(String fail) {
			App.toast(LoginAct.this, "登录失败！请检查账号或者密码是否输入正确.");

		}

	};
}
