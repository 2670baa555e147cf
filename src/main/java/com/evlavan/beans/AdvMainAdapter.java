/*
 * Loads each ad's thumb through App.disPlay into an item_adv ImageView, reusing convertView when
 * one is given.
 */
package com.evlavan.beans;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evlavan.act.AdvDetailAct;
import com.evlavan.act.R;
import com.evlavan.util.App;

import java.util.List;

/**
 * Endless banner adapter: position p shows ad p % size; a tap opens AdvDetailAct with the ad's
 * company as "con".
 */
public class AdvMainAdapter extends BaseAdapter {
	private final Context context;
	private final List<Advs> list;

	public AdvMainAdapter(Context context, List<Advs> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// Integer.MAX_VALUE rows let a banner keep advancing without ever reaching an end.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		// Example with 3 ads: position 7 gives 7 % 3 = 1, which is the second ad.
		return list.get(position % list.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Advs adv = (Advs) getItem(position);
		ImageView img = (ImageView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.item_adv, parent, false));
		App.disPlay(adv.getThumb(), img);
		// Set anew on every bind, so a reused view opens the ad it shows now, not the one it
		// showed before.
		img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, AdvDetailAct.class).putExtra("con", adv.getCompany()));
			}
		});
		return img;
	}
}
