/*
 * Lists customer-service contacts fetched from the server. init starts a BaseAsyncTask that parses
 * the response into a List of Cs and hands it to the back callback. On success the list is stored
 * and an adapter is attached; on failure the message is shown as a toast. Each row shows a name,
 * phone and address, and its call button passes the phone to App.showPhoneCall.
 */
package com.evlavan.act;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavan.beans.Cs;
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

@InjectLayer(R.layout.act_com_cs)
public class CsAct extends Activity{
	private List<Cs> list;
	
	@InjectInit
	private void init() {
		// The back callback is a field initializer, so it already exists when this injected init
		// method runs.
		new BaseAsyncTask<List<Cs>>(CsAct.this, 
    			"http://203.0.113.1/app/json/city.php","","",back,new TypeToken<List<Cs>>(){}).execute();
	}
	
	/**
	 * list stays null until onSuc. The adapter is attached only there, so getCount never sees a
	 * null list.
	 */
	BaseCallBack<List<Cs>> back = new BaseCallBack<List<Cs>>() {
		@Override
		public void onSuc(List<Cs> t) {
			list = t;
			listView.setAdapter(new CsAdapter());
		}
		@Override
		public void onFail(String fail) {
			
			App.toast(CsAct.this, fail);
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
	
	@InjectMethod(@InjectListener(ids = { R.id.cs_back }, listeners = { OnClick.class })
	)
	public void onBack(View v){
		finish();
	}
	
	class CsAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns the phone string rather than the Cs object.
			return list.get(arg0).getPhone();
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		
		@Override
		public View getView(final int arg0, View arg1, ViewGroup arg2) {
			// Each row is inflated anew; the recycled view arg1 is ignored.
			View view = getLayoutInflater().inflate(R.layout.item_cs, null);
			TextView name = (TextView) view.findViewById(R.id.item_cs_name);
			TextView phone = (TextView) view.findViewById(R.id.item_cs_phone);
			TextView address = (TextView) view.findViewById(R.id.item_cs_address);
			ImageButton call = (ImageButton) view.findViewById(R.id.item_cs_call);
			
			name.setText(list.get(arg0).getName());
			phone.setText("客服热线："+list.get(arg0).getPhone());
			address.setText("公司地址："+list.get(arg0).getAddress());
			call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					App.showPhoneCall(CsAct.this, list.get(arg0).getPhone());
				}
			});
			return view;
		}
		
	}
	
	/**
	 * Used in onSuc, so it must be injected before the request completes.
	 */
	@InjectView(R.id.cs_list)
	private ListView listView;
	
}
