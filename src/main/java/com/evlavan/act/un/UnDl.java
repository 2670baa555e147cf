/*
 * Lists contact entries for a category whose id comes from the launching intent. init starts an
 * async request, and the success callback stores the parsed list and attaches an adapter. Each row
 * shows the entry's name and title, duty, phone and school, plus a button that starts a phone call
 * to that entry's number. On failure, the error text from the request is shown as a toast.
 */
package com.evlavan.act.un;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.beans.Dl;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@InjectLayer(R.layout.act_un_dl)
public class UnDl extends Activity {
	@InjectView(R.id.un_dl_list)
	private ListView listView;
	/**
	 * Null until the success callback assigns it; the adapter is created only after that and reads
	 * it on every call.
	 */
	private List<Dl> list;

	@InjectInit
	private void init() {
		Intent i = getIntent();

		// The catid is the "id" extra, appended to the query as given.
		new BaseAsyncTask<List<Dl>>(this,
				"http://www.campus-app.example/json/index.php?moduleid=7&catid="
						+ i.getStringExtra("id"), "", "", back,
				new TypeToken<List<Dl>>() {
				}).execute();
	}

	BaseCallBack<List<Dl>> back = new BaseCallBack<List<Dl>>() {

		@Override
		public void onSuc(List<Dl> t) {
			list = t;
			listView.setAdapter(new CsAdapter());
		}

		@Override
		public void onFail(String fail) {

			// The failure string is shown exactly as received.
			App.toast(UnDl.this, fail);
		}
	};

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

	@InjectMethod(value = { @InjectListener(ids = { 2131165346 }, listeners = { OnClick.class }) })
	public void onBack(View v) {
		finish();
	}

	class CsAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the entry's mobile number string, not the entry itself.
			return list.get(position).getMobile();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.item_dl, null);
			TextView name = (TextView) view.findViewById(R.id.item_dl_name);
			TextView phone = (TextView) view.findViewById(R.id.item_dl_phone);
			TextView address = (TextView) view
					.findViewById(R.id.item_dl_address);
			TextView type = (TextView) view.findViewById(R.id.item_dl_type);
			ImageButton call = (ImageButton) view
					.findViewById(R.id.item_dl_call);
			
			// The header joins uname and title with " -- ".
			type.setText(list.get(position).getUname() + " -- "+list.get(position).getTitle());
			name.setText("负责事项：" + list.get(position).getContent());
			phone.setText("联系电话：" + list.get(position).getMobile());
			address.setText("所在院校：" + list.get(position).getSchool() + " -- "
					+ list.get(position).getClasses());
			// The listener reads the list at click time using this row's position, so it dials the
			// number of the entry this row shows.
			call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					App.showPhoneCall(UnDl.this, list.get(position).getMobile());
				}
			});

			return view;
		}
	}
}
