/*
 * Collects feedback text plus an optional phone and QQ number and posts them to the server. Send
 * requires non-blank content. The request also carries the logged-in user's real name, or an empty
 * name when nobody is logged in. Success shows a thank-you toast and closes the screen; failure
 * shows an error toast and keeps the form.
 */
package com.evlavan.act;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@InjectLayer(R.layout.act_com_feedback)
public class FeedBack extends Activity {
	@InjectView(R.id.feedback_content)
	private EditText content;
	@InjectView(R.id.feedback_phone)
	private EditText phone;
	@InjectView(R.id.feedback_qq)
	private EditText qq;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * One handler serves both the back and the send buttons and branches on the view id.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.feedback_back, R.id.feedback_send }, listeners = { OnClick.class })
	)
	public void onBack(View v) {
		switch (v.getId()) {
		case R.id.feedback_back:
			finish();
			break;
		case R.id.feedback_send:
			// Text of only spaces counts as empty, as the content is sent trimmed.
			if (content.getText().toString().trim().length() == 0) {
				App.toast(this, "亲，您不想说点什么吗？");
			} else {
				// The fields go as form name-value pairs passed to execute.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("content", content.getText().toString().trim()));
				// An empty username is sent when App.loginUser is null.
				params.add(new BasicNameValuePair("username", App.loginUser!=null
						? App.loginUser.getTruename() : ""));
				// Phone and QQ are optional; they are trimmed and sent even when empty.
				params.add(new BasicNameValuePair("mobile", phone.getText().toString().trim()));
				params.add(new BasicNameValuePair("qq", qq.getText().toString().trim()));

				new BaseAsyncTask<String>(FeedBack.this, "http://203.0.113.1/app/json/feedback.php", "",
						"", back, new TypeToken<String>() {}).execute(params);
			}
			break;
		}
	}

	/**
	 * A field initializer, so the callback exists before any button can be clicked.
	 */
	BaseCallBack<String> back = new BaseCallBack<String>() {
		@Override
		public void onSuc(String t) {
			App.toast(FeedBack.this, "提交成功,感谢您的宝贵意见,我们会及时处理.");
			finish();
		}

		@Override
		public void onFail(String fail) {
			// The activity stays open with the typed text intact, so the user can press send
			// again.
			App.toast(FeedBack.this, "提交失败,请稍后重试.");
		}
	};
}
