/*
 * Shows one of three text pages fetched from the server, chosen by the launching intent's flags
 * value (1, 2 or 3). init sets the matching title and starts a BaseAsyncTask whose String result
 * goes through the shared callback into proxy_content, or into a toast on failure. onBack handles
 * clicks on the back and phone views, and resume and pause are reported to the analytics agent.
 */
package com.evlavan.act;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

@InjectLayer(R.layout.act_com_proxy)
public class ProxyAct extends Activity {
	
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

	@InjectInit
	private void init() {
		// The whole flags value is compared, so an intent carrying any other flag bits, or a value
		// outside 1 to 3, matches no branch: the title stays unset and no request starts.
		if (getIntent().getFlags() == 1) {

			Views.proxy_title.setText("城市代理");
			new BaseAsyncTask<String>(this,
					"http://203.0.113.10/app/json/page.php?act=dl", "", "",
					back, new TypeToken<String>() {
					}).execute();

		} else if (getIntent().getFlags() == 2) {

			Views.proxy_title.setText("关于我们");
			new BaseAsyncTask<String>(this,
					"http://203.0.113.10/app/json/page.php?act=about", "", "",
					back, new TypeToken<String>() {
					}).execute();

		} else if (getIntent().getFlags() == 3) {

			Views.proxy_title.setText("加入商家联盟");
			new BaseAsyncTask<String>(this,
					"http://203.0.113.10/app/json/page.php?act=zs", "", "",
					back, new TypeToken<String>() {
					}).execute();
		}
	}

	/**
	 * All three requests share this callback, and onSuc puts the response text into proxy_content
	 * unchanged.
	 */
	BaseCallBack<String> back = new BaseCallBack<String>() {

		@Override
		public void onSuc(String t) {
			Views.proxy_content.setText(t);

		}

		@Override
		public void onFail(String fail) {
			App.toast(ProxyAct.this, fail);
		}
	};

	@InjectAll
	static class Views {
		/**
		 * These are static fields, so they point at the views of whichever instance was injected
		 * last.
		 */
		static TextView proxy_title, proxy_phone, proxy_content;

	}

	@InjectMethod({
			@InjectListener(ids = { R.id.proxy_back, R.id.proxy_phone }, listeners = { OnClick.class }) })
	public void onBack(View v) {
		// proxy_back closes the screen, and proxy_phone hands the fixed number to
		// App.showPhoneCall.
		switch (v.getId()) {
		case R.id.proxy_back:
			this.finish();
			break;
		case R.id.proxy_phone:
			App.showPhoneCall(ProxyAct.this, "4000000000");
			break;

		}
	}
}
