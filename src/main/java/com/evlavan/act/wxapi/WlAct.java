/*
 * Shows an express-tracking web page in a WebView with JavaScript enabled; the wl_back button
 * closes the screen.
 */
package com.evlavan.act.wxapi;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evlavan.act.R;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

/**
 * Express lookup: the express-tracking web page in a WebView.
 */
@InjectLayer(R.layout.act_wl)
public class WlAct extends Activity {

	@InjectView(R.id.webView1)
	private WebView webView1;

	@InjectInit
	private void init() {
		webView1.getSettings().setJavaScriptEnabled(true);
		// Without a WebViewClient, following a link would hand the page to an outside browser;
		// with one, pages keep loading in this view.
		webView1.setWebViewClient(new WebViewClient());
		webView1.loadUrl("http://m.kuaidi100.com/");
	}

	@InjectMethod({ @InjectListener(ids = { R.id.wl_back }, listeners = { OnClick.class }) })
	public void onBack(View v) {
		finish();
	}
}
