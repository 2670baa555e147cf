/*
 * Builds a three-page guide from two full-stretch pictures and the last_guide layout, and adds one
 * square dot per page. Whenever ViewFlow switches, the dot of the shown page turns white and the
 * rest turn grey. The adapter hands back the same prebuilt views on every call.
 */
package com.evlavan.act.wxapi;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evlavan.act.R;
import com.evlavan.widget.ViewFlow;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;

/**
 * First-run guide: swipeable pages with a dot per page; the last page's button closes it.
 */
@InjectLayer(R.layout.viewpager_start)
public class AppStartViewPager extends Activity {

	@InjectView(R.id.vp)
	private ViewFlow vp;
	@InjectView(R.id.viewpager_ll)
	private LinearLayout dots;

	@InjectInit
	private void init() {
		final View[] pages = { page(R.drawable.guide1), page(R.drawable.guide2),
				getLayoutInflater().inflate(R.layout.last_guide, null) };
		pages[2].findViewById(R.id.last_wel).setOnClickListener(v -> finish());
		// Ten density-independent pixels; at density 2 each dot is 20 px square, with 10 px
		// margins on both sides.
		int size = (int) (10 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pages.length; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
			lp.setMargins(size / 2, 0, size / 2, 0);
			dots.addView(new View(this), lp);
		}
		// Set before setAdapter, because setAdapter shows page 0 and fires this listener, which
		// gives the dots their first colours.
		vp.setOnViewSwitchListener((view, position) -> {
			for (int i = 0; i < dots.getChildCount(); i++) {
				dots.getChildAt(i).setBackgroundColor(i == position ? Color.WHITE : Color.GRAY);
			}
		});
		vp.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return pages.length;
			}

			@Override
			public Object getItem(int position) {
				return pages[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is ignored; each position always maps to its one prebuilt view.
				return pages[position];
			}
		});
	}

	private View page(int drawable) {
		ImageView img = new ImageView(this);
		img.setScaleType(ImageView.ScaleType.FIT_XY);
		img.setImageResource(drawable);
		return img;
	}
}
