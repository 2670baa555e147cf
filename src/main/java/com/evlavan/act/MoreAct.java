/*
 * Shows the "more" menu screen. When a user is logged in, it shows their name in red and their
 * credit in blue, both in init and when a tab result arrives. Clicks on its items are sent by view
 * id to the register and login screens, to ProxyAct with mode flags, to the service and feedback
 * screens, or to a phone call. The back key is passed to App.finish.
 */
package com.evlavan.act;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evlavan.act.wxapi.LoginAct;
import com.evlavan.act.wxapi.RegAct;
import com.evlavan.listener.OnTabActivityResultListener;
import com.evlavan.util.App;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;

@InjectLayer(R.layout.act_more)
public class MoreAct extends Activity implements OnTabActivityResultListener {

	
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
		// With no logged-in user, both labels keep whatever visibility and text the layout gives
		// them.
		if (App.loginUser != null) {
			Views.more_loginUser.setVisibility(View.VISIBLE);
			Views.more_loginUser.setTextColor(Color.RED);
			Views.more_loginUser.setText("欢迎您，" + App.loginUser.getTruename());
			Views.more_loginCount.setVisibility(View.VISIBLE);
			Views.more_loginCount.setTextColor(Color.BLUE);
			Views.more_loginCount.setText("当前积分：" + App.loginUser.getCredit());
		}
	}

	@InjectAll
	static class Views {
		static TextView more_service;
		static TextView more_proxy;
		static TextView more_join;
		static TextView more_about;
		static TextView more_report;
		static TextView more_serviceCentre;
		static TextView more_loginUser;
		static TextView more_loginCount;
	}

	/**
	 * One handler serves all eight ids, which are listed in the annotation rather than set up with
	 * individual click listeners.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.more_service, R.id.more_proxy,
			R.id.more_join, R.id.more_about, R.id.more_report, R.id.more_serviceCentre, R.id.more_reg, R.id.more_login}, listeners = OnClick.class))
	public void onBack(View v) {
		switch (v.getId()) {
		case R.id.more_reg: // 注册
			// Register (100) and login (101) are started through the parent activity, so their
			// results go to the parent rather than to this activity. onTabActivityResult is where
			// this screen refreshes.
			getParent().startActivityForResult(new Intent(this, RegAct.class), 100);
			break;
		case R.id.more_login: // 登录
			getParent().startActivityForResult(new Intent(this, LoginAct.class), 101);
			break;
		case R.id.more_join:
			// ProxyAct is told which page to show by the intent flag: 3 for join, 1 for proxy, 2
			// for about.
			startActivity((new Intent(this, ProxyAct.class)).setFlags(3));
			break;
		case R.id.more_proxy:
			startActivity((new Intent(this, ProxyAct.class)).setFlags(1));
			break;
		case R.id.more_service:
			startActivity(new Intent(this, CsAct.class));
			break;
		case R.id.more_report:
			startActivity(new Intent(this, FeedBack.class));
			break;
		case R.id.more_about:
			startActivity((new Intent(this, ProxyAct.class)).setFlags(2));
			break;
		case R.id.more_serviceCentre:
			App.showPhoneCall(this, "4000000000");
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		App.finish(this);
	}

	/**
	 * Repeats init's display, so a login that has just finished shows up without recreating the
	 * screen.
	 */
	@Override
	public void onTabActivityResult(int requestCode, int resultCode, Intent data) {
		if (App.loginUser != null) {
			Views.more_loginUser.setVisibility(View.VISIBLE);
			Views.more_loginUser.setTextColor(Color.RED);
			Views.more_loginUser.setText("欢迎您，" + App.loginUser.getTruename());
			Views.more_loginCount.setVisibility(View.VISIBLE);
			Views.more_loginCount.setTextColor(Color.BLUE);
			Views.more_loginCount.setText("当前积分：" + App.loginUser.getCredit());
		}
	}
}
