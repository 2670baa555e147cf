/*
 * Hosts two tabs, each running an UnArtAct child activity whose intent flags (0 or 1) choose which
 * article category it loads. init creates a LocalActivityManager, attaches it to the
 * AnimationTabHost, adds both tabs and registers this activity as the tab-change listener. The
 * manager follows the host's lifecycle only through the dispatch calls in onResume, onPause and
 * onDestroy. On each switch, onTabChanged paints the chosen tab blue and the rest white, then
 * slides the chosen tab from the offset of the last index to the new one, using currIndex and the
 * tab width kept in one.
 */
package com.evlavan.act.un;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.evlavan.act.AnimationTabHost;
import com.evlavan.act.R;
import com.evlavan.listener.OnTabChangeListener;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;

@InjectLayer(R.layout.act_un_art)
public class UnArt extends Activity implements
		TabHost.OnTabChangeListener, OnTabChangeListener {
	/**
	 * Static, so tabHost and tabWidget are shared by every instance of this activity; onTabChanged
	 * and onTabChange read the values init stored.
	 */
	private static TabHost tabHost = null;
	/**
	 * Runs the tabs' embedded activities; the true argument asks it to keep only one of them
	 * active at a time.
	 */
	private static LocalActivityManager manager = null;
	private ImageButton back;
	private LayoutInflater lif;
	private static TabWidget tabWidget;
	/**
	 * Index of the last selected tab, starting at 0; times one it gives the animation's start
	 * offset.
	 */
	private int currIndex; 

	@InjectInit
	private void init() {
		manager = new LocalActivityManager(this, true);
		// Null means no saved child state is restored.
		manager.dispatchCreate(null);
		setContentView(R.layout.act_un_art);
		tabHost = (AnimationTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup();
		// This overload is what lets a tab take an Intent as content; addTab with intent content
		// throws without it.
		tabHost.setup(manager);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		lif = LayoutInflater.from(this);
		View main = getTabItemView(R.drawable.main_selector, "幽默搞笑");
		View around = getTabItemView(R.drawable.around_selector, "励志青春");
		TabHost.TabSpec tabOne = tabHost.newTabSpec("0");
		tabOne.setIndicator(main);
		// UnArtAct reads these flags back with getFlags to pick its category.
		tabOne.setContent(new Intent(this, UnArtAct.class).setFlags(0));
		TabHost.TabSpec tabTwo = tabHost.newTabSpec("1");
		tabTwo.setIndicator(around);
		tabTwo.setContent(new Intent(this, UnArtAct.class).setFlags(1));
		tabHost.addTab(tabOne);
		tabHost.addTab(tabTwo);
		((AnimationTabHost) tabHost).setOpenAnimation(true);
		// ColorDrawable(0) is fully transparent.
		tabWidget.getChildAt(0).setBackgroundDrawable(new ColorDrawable(0));
		tabHost.setCurrentTab(0);
		// Registered after the first tab is selected, so the initial selection does not reach
		// onTabChanged.
		tabHost.setOnTabChangedListener(this);
		one = tabWidget.getChildAt(1).getWidth();
		back = (ImageButton) findViewById(R.id.un_un_art_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		manager.dispatchResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		manager.dispatchPause(isFinishing());
	}

	@Override
	protected void onDestroy() {
		manager.dispatchDestroy(isFinishing());
		super.onDestroy();
	}

	public View getTabItemView(int ico_id, String name) {
		View view = lif.inflate(R.layout.item_topmenu, null);
		TextView tv1 = (TextView) view.findViewById(R.id.tv_tab_item);
		tv1.setText(name);
		return view;
	}

	@Override
	public void onTabChanged(String tabId) {
		// The tag is the spec name "0" or "1", so it parses to the tab index; a non-numeric tag
		// would throw NumberFormatException.
		int tabID = Integer.valueOf(tabId);
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			if (i == tabID) {
				one = tabWidget.getChildAt(1).getWidth(); // laid out by now, unlike in init
				tabWidget.getChildAt(i).setBackgroundDrawable(new ColorDrawable(Color.BLUE));
				// With a tab width of 200 px, going from tab 0 to tab 1 slides from x 0 to x 200;
				// setFillAfter keeps the end position.
				TranslateAnimation animation = new TranslateAnimation(one*currIndex, one*i, 0, 0);  
				animation.setFillAfter(true);  
				animation.setDuration(300);  
				// Stored before the animation starts so the next change begins from this tab's
				// offset.
				currIndex=i;
				tabWidget.getChildAt(i).startAnimation(animation);
			} else {
				tabWidget.getChildAt(i).setBackgroundDrawable(new ColorDrawable(Color.WHITE));
			}
		}

	}

	// Width of a tab, used as the step of the tab animation
	private int one;


	@Override
	public void onTabChange() {
		// Selecting the second tab here goes through onTabChanged like a tap.
		tabHost.setCurrentTab(1);
	}

}
