/*
 * Lets the user pick a province as the first step of choosing a city. The asset childCity.data
 * holds one JSON object that maps each province to a comma-separated list of its cities. initData
 * splits it into two parallel lists and shows the provinces in a grid. A tap records this activity
 * in App.temp and opens Citys with that province's cities. Citys finishes every activity in
 * App.temp once a city is chosen, which closes this screen as well.
 */
package com.evlavan.act;

import android.app.Activity;
import android.content.Intent;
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
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

@InjectLayer(R.layout.activity_province)
public class AreaAct extends Activity {
	@InjectView(R.id.province_back)
	private ImageButton province_back;
	
	private GridView provinceGrid;
	/**
	 * citys is a LinkedHashMap, so provinces keep their order from the file. province and city are
	 * parallel lists: position i in the grid, in province and in city all refer to the same
	 * province.
	 */
	private LinkedHashMap<String,String> citys;
	private List<String> province;
	private List<List<String>> city;
	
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
		// A failure while reading or parsing is only printed. The grid is then left without an
		// adapter, but the back button below is still wired.
		try {
			provinceGrid=(GridView)findViewById(R.id.activity_province_gvProvince);
			initData();
		} catch (Exception e) {e.printStackTrace();}
		province_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	private void initData() throws IOException, JSONException {
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		province=new ArrayList<String>();
		city=new ArrayList<List<String>>();
		
		InputStream in=getClass().getResourceAsStream("/assets/childCity.data");
		BufferedReader reader = new BufferedReader(new InputStreamReader(in,"UTF-8"));
		// Only the first line is read, so the whole JSON object must sit on a single line.
		String str=reader.readLine();
		reader.close();
		citys=gson.fromJson(str, new TypeToken<LinkedHashMap<String, String>>(){}.getType());
		for (Map.Entry<String, String> item : citys.entrySet()) {
			List<String> list = new ArrayList<String>();
			// For example, a value of "X;1,Y;2" becomes the list ["X;1", "Y;2"]. Citys later
			// splits each entry on ";" into a name and a code.
			String[] temp = item.getValue().split(",");
			Collections.addAll(list, temp);
			province.add(item.getKey());
			city.add(list);
		}
		
		provinceGrid.setAdapter(new ProvinceAdapter());
		provinceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// After the clear, App.temp holds only this activity, so a city pick in Citys
				// closes exactly this province screen.
				App.temp.clear();
				App.temp.add(AreaAct.this);
				// toArray yields an Object[]. Citys reads the extra as Object[] and calls toString
				// on each element.
				startActivity(new Intent(AreaAct.this, Citys.class).putExtra("citys", city.get(arg2).toArray()));
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Drops this activity from App.temp when the user backs out without choosing a city.
		App.temp.clear();
	}
	class ProvinceAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return province.size();
		}
		@Override
		public Object getItem(int arg0) {
			// Returns the position, not the province name; getView reads the name from province
			// directly.
			return arg0;
		}
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// A new TextView is built on every call; the recycled view arg1 is not reused.
			TextView tv=new TextView(AreaAct.this);
			tv.setText(province.get(arg0).toString());
			tv.setTextSize(20f);
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(getResources().getColor(R.color.comment_blue));
			tv.setPadding(10, 10, 10, 10);
			tv.setBackgroundColor(Color.WHITE);
			return tv;
		}
	}


}
