/*
 * Shows the full comment list for one article. init reads the article id from the launching intent
 * and starts an async request. The success callback stores the parsed list and attaches an adapter
 * that builds one row per comment from that list. The list field is only assigned inside that
 * callback, so the adapter never exists before data does; on failure nothing is shown.
 */
package com.evlavan.act.un;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.beans.ArtCon;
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

@InjectLayer(R.layout.act_un_art_con)
public class UnCon extends Activity {
	@InjectView(R.id.un_con_list)
	private ListView listView;

	/**
	 * Null until the success callback runs; getCount and getView read it, so the adapter must not
	 * be attached earlier.
	 */
	private List<ArtCon> list;

	@InjectInit
	private void init() {
		Intent i = getIntent();

		new BaseAsyncTask<List<ArtCon>>(
				this,
				"http://www.campus-app.example/json/article_comment.php?act=getcomment&id="
						+ i.getStringExtra("id"), "", "", back,
				new TypeToken<List<ArtCon>>() {
				}).execute();
	}

	BaseCallBack<List<ArtCon>> back = new BaseCallBack<List<ArtCon>>() {

		@Override
		public void onSuc(List<ArtCon> t) {
			// Assigned before the adapter is created because the adapter reads this field on every
			// call.
			list = t;
			listView.setAdapter(new CsAdapter());
		}

		@Override
		public void onFail(String fail) {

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

	@InjectMethod(value = { @InjectListener(ids = { 2131165333 }, listeners = { OnClick.class }) })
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
			// Returns the position itself, not the comment object.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on every call; convertView is never reused.
			View view = getLayoutInflater().inflate(R.layout.item_co, null);
			TextView content = (TextView) view
					.findViewById(R.id.item_co_content);
			TextView date = (TextView) view.findViewById(R.id.item_co_date);
			TextView name = (TextView) view.findViewById(R.id.item_co_name);

			content.setText(list.get(position).getContent());
			date.setText(list.get(position).getAddtime());
			// An empty username falls back to a fixed guest label; otherwise the name gets a
			// full-width colon appended.
			if (list.get(position).getUsername().length() > 0) {
				name.setText(list.get(position).getUsername() + "：");
			} else {
				name.setText("游客评论 ：");
			}
			return view;
		}
	}
}
