/*
 * Shows a fixed four-row menu built from parallel label, remark and icon arrays in LifeAdapter.
 * Tapping row 0, 1 or 2 opens UnColiAdd with intent flags equal to the row index, which picks the
 * form variant there; row 3 opens DLAct with flags 1. The back button finishes the activity.
 */
package com.evlavan.act.un;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavan.act.R;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.zhy.listview.DLAct;

@InjectLayer(R.layout.act_coli)
public class UnColi extends Activity {

	@InjectAll
	static class Views {
		static ImageButton coli_back;
		static ListView un_list;
	}

	@InjectInit
	private void init() {
		Views.coli_back.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Views.un_list.setAdapter(new LifeAdapter());
		Views.un_list.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions follow the order of LifeAdapter's arrays; any other position does
				// nothing.
				switch(position){
				case 0:
					startActivity(new Intent(UnColi.this, UnColiAdd.class).setFlags(0));
					break;
				case 1:
					startActivity(new Intent(UnColi.this, UnColiAdd.class).setFlags(1));
					break;
				case 2:
					startActivity(new Intent(UnColi.this, UnColiAdd.class).setFlags(2));
					break;
				case 3:
					startActivity(new Intent(UnColi.this, DLAct.class).setFlags(1));
					break;
				}
			}
		});

	}

	class LifeAdapter extends BaseAdapter {

		/**
		 * The three arrays are parallel: getCount uses name.length, so remarks and pics need at
		 * least as many entries or getView throws ArrayIndexOutOfBoundsException.
		 */
		String[] name = { "创业", "就业", "兼职", "代理" };
		String[] remarks = { "大学生创业服务", "大学生就业服务", "大学生兼职服务", "查看大学生代理" };
		int[] pics = { R.drawable.cy, R.drawable.jy, R.drawable.jz, R.drawable.dl };

		@Override
		public int getCount() {
			return name.length;
		}

		@Override
		public Object getItem(int position) {
			// The click handler works from the position alone, so getItem and getItemId return
			// placeholders.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View v = getLayoutInflater().inflate(R.layout.item_life, null);
			ImageView item_life_icon = (ImageView) v.findViewById(R.id.item_life_icon);
			TextView item_life_name = (TextView) v.findViewById(R.id.item_life_name);
			TextView item_life_remark = (TextView) v.findViewById(R.id.item_life_remark);
			item_life_icon.setBackgroundResource(pics[position]);
			item_life_name.setText(name[position]);
			item_life_remark.setText(remarks[position]);
			return v;
		}

	}
}
