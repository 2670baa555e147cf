/*
 * Shows the cities passed from AreaAct and stores the user's choice in App. Each entry in the
 * "citys" Object[] extra has the form "name;code", and the grid shows only the name part. A tap
 * writes the code to App.cityCode and the name to App.city. It then finishes every activity listed
 * in App.temp, then itself.
 */
package com.evlavan.act;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evlavan.util.App;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@InjectLayer(R.layout.activity_citys)
public class Citys extends Activity {
	@InjectView(R.id.city_back)
	private ImageButton city_back;
	private GridView citysGrid;
	private List<String> city;
	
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
		citysGrid = (GridView)findViewById(R.id.activity_citys_gvCitys);
		
		city=new ArrayList<String>();
		// The intent must carry extras. When the "citys" entry is missing, city stays empty and
		// the grid shows nothing.
		if ( (Object[])getIntent().getExtras().get("citys") != null ) {
			Object[] objs = (Object[])getIntent().getExtras().get("citys");
			for(Object object:objs){
				city.add(object.toString());
			}
		}

		citysGrid.setAdapter(new CitysAdapter());   
		citysGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				// For example, "Name;12" sets cityCode to 12 and city to "Name". An entry without
				// ";", or with a non-numeric code, throws here.
				App.cityCode= Integer.parseInt(city.get(arg2).split(";")[1]);
				App.city = city.get(arg2).split(";")[0];
				// App.temp holds the province screen added by AreaAct, so it closes along with
				// this one.
				for (Activity act : App.temp) {
					act.finish();
				}
				finish();
			}
		});
		
		city_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	class CitysAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return city.size();
		}
		@Override
		public Object getItem(int arg0) {
			return arg0;
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			TextView tv=new TextView(Citys.this);
			// Only the text before ";" is displayed; the code stays hidden.
			tv.setText(city.get(arg0).toString().split(";")[0]);
			tv.setTextSize(18f);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(R.color.comment_blue));
			tv.setPadding(10, 10, 10, 10);
			tv.setSingleLine(true);
			tv.setBackgroundColor(Color.WHITE);
			return tv;
		}
	}
}
