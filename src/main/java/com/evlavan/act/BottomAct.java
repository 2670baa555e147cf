/*
 * Hosts the app's four bottom tabs, each of which runs a child activity inside this one through a
 * LocalActivityManager. When App.isRuned() is true, init calls App.firstRuned(), starts the intro
 * pager on top and builds the tabs at once. Otherwise it shows a welcome layout and builds the
 * tabs from the animation's start callback. Pause, resume and destroy are passed on to the
 * manager, and activity results go to the visible child. The static instance and tabHost let other
 * code switch tabs through onTabChange.
 */
package com.evlavan.act;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.evlavan.act.shops.ShopsAroundAct;
import com.evlavan.act.shops.ShopsShareAct;
import com.evlavan.act.wxapi.AppStartViewPager;
import com.evlavan.listener.OnTabActivityResultListener;
import com.evlavan.listener.OnTabChangeListener;
import com.evlavan.util.App;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.umeng.analytics.MobclickAgent;

@InjectLayer(R.layout.act_bottommenu)
public class BottomAct extends Activity implements TabHost.OnTabChangeListener,OnTabChangeListener{
	/**
	 * Set in init, so it points to the most recently initialized host.
	 */
	public static BottomAct instance;
	private static TabHost tabHost = null;
	private static TabWidget tabWidget;
	/**
	 * one is the pixel width of a tab item and serves as the step of the slide animation.
	 * currIndex is the index of the tab selected last.
	 */
	private int one;

	private LayoutInflater lif;

	private int currIndex;
	/**
	 * Created in init before either branch runs, because initViews passes it to tabHost.setup.
	 */
	private static LocalActivityManager manager = null;

	@InjectInit
	private void init() {
		instance = this;
		manager = new LocalActivityManager(this, true);
		// No saved state is handed to the child activities.
		manager.dispatchCreate(null);
		
		if (App.isRuned()) {
			App.firstRuned();
			Intent intent=new Intent(this, AppStartViewPager.class);
			startActivity(intent);
			
			initViews();
		}else{
			View view = LayoutInflater.from(this).inflate(R.layout.act_welcome, null);
			setContentView(view);
			// The alpha runs from 1.0 to 1.0, so the view stays fully opaque. initViews runs in
			// onAnimationStart, and its setContentView replaces this welcome view; onAnimationEnd
			// does nothing.
			AlphaAnimation aa = new AlphaAnimation(1.0f, 1.0f);
			aa.setDuration(2000);
			view.startAnimation(aa);
			aa.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
					if (!App.isConnect(BottomAct.this)) {					// 判断当前是否有网络
						Toast.makeText(BottomAct.this, "无网络连接，请开启网络连接", Toast.LENGTH_SHORT).show();
					}
					initViews();
				}
				@Override
				public void onAnimationRepeat(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
				}
			});
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results come back to the host activity, so they are forwarded to the child that is
		// showing, if it implements OnTabActivityResultListener, before super handles them.
		Activity subActivity = manager.getCurrentActivity();
		if (subActivity instanceof OnTabActivityResultListener) {
			OnTabActivityResultListener listener = (OnTabActivityResultListener) subActivity;
			listener.onTabActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


	public void initViews() {
		setContentView(R.layout.act_bottommenu);
		// The layout's tabhost must be an AnimationTabHost; any other type fails this cast and the
		// later setOpenAnimation call.
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// setup(manager) is required because the tab contents are Intents, which TabHost launches
		// as child activities through the manager.
		tabHost.setup(manager);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		lif = LayoutInflater.from(this);

		View view1 = getTabItemView(R.drawable.main_selector, "首页");
		View view2 = getTabItemView(R.drawable.around_selector, "周边");
		View view3 = getTabItemView(R.drawable.shared_selector, "推荐");
		View view4 = getTabItemView(R.drawable.more_selector, "更多");

		// 实例化每个View装下面的内容组件
		TabHost.TabSpec tab1 = tabHost.newTabSpec("0");
		tab1.setIndicator(view1);
		tab1.setContent(new Intent(this,MainActivity.class));
		TabHost.TabSpec tab2 = tabHost.newTabSpec("1");
		tab2.setIndicator(view2);
		tab2.setContent(new Intent(this,ShopsAroundAct.class));
		TabHost.TabSpec tab3 = tabHost.newTabSpec("2");
		tab3.setIndicator(view3);
		tab3.setContent(new Intent(this,ShopsShareAct.class));
		TabHost.TabSpec tab4 = tabHost.newTabSpec("3");
		tab4.setIndicator(view4);
		tab4.setContent(new Intent(this,MoreAct.class));
		// 添加每一个tab
		tabHost.addTab(tab1);
		tabHost.addTab(tab2);
		tabHost.addTab(tab3);
		tabHost.addTab(tab4);
		((AnimationTabHost) tabHost).setOpenAnimation(true);
		tabWidget.getChildAt(0).setBackgroundDrawable(new ColorDrawable(0));
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);
		one = tabWidget.getChildAt(1).getWidth();
	}

	public View getTabItemView(int ico_id, String name) {
		View view = lif.inflate(R.layout.item_bottommenu, null);
		
		ImageView iv1 = (ImageView) view.findViewById(R.id.iv_tab_item);
		iv1.setImageResource(ico_id);
		
		TextView tv1 = (TextView) view.findViewById(R.id.tv_tab_item);
			tv1.setText(name);

		return view;
	}

	@Override
	public void onTabChanged(String tabId) {
		// A tag that is not a number would throw NumberFormatException here.
		int tabID = Integer.valueOf(tabId);
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			if(i==tabID){
				one = tabWidget.getChildAt(1).getWidth(); // laid out by now, unlike in initViews
				tabWidget.getChildAt(i).setBackgroundDrawable(new ColorDrawable(0));
				// For example, moving from tab 0 to tab 2 with items 120 px wide slides item 2
				// from offset 0 to offset 240 over 300 ms. setFillAfter holds it at the end.
				TranslateAnimation animation = new TranslateAnimation(one*currIndex, one*i,0, 0);
				animation.setFillAfter(true);
				animation.setDuration(300);
				// Stored so the next change starts its slide from this tab's offset.
				currIndex = i;
				tabWidget.getChildAt(i).startAnimation(animation);
			}else{
				tabWidget.getChildAt(i).setBackgroundDrawable(new ColorDrawable(0));
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// The flag tells the child activities whether the host is finishing or only pausing.
		manager.dispatchPause(isFinishing());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Children are destroyed before the host's own teardown.
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}
	
	@Override
	public void onBackPressed() {
		// Finishes the host directly, whichever tab is shown, without passing the back press to
		// the child.
		finish();
	}
	@Override
	protected void onStop() {
		super.onStop();	
	}
	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
		// The label is static and stays null until MainActivity's views exist. When it is present,
		// it is refreshed with App.city, which Citys sets when a city is chosen.
		if (MainActivity.Views.main_tv_location!=null) {
			MainActivity.Views.main_tv_location.setText(App.city);
		}
		
		MobclickAgent.onResume(this);
	}
	@Override
	public void onTabChange() {
		// Switches to index 1, the ShopsAroundAct tab.
		tabHost.setCurrentTab(1);
	}
	
}
