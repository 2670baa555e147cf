/*
 * Lists shops of one category in the current city, with a spinner of six categories and paging on
 * scroll. init fills the spinner, shows the progress view and requests page 1 for the first
 * category. back replaces listData and rebuilds the adapter, and a spinner selection resets page
 * to 1 and repeats the request. When the list rests at its last row and no load is running, the
 * scroll listener increments page and requests again, and onPageBack appends the rows. A page with
 * other than ten rows is taken as the last one, and the scroll listener is then removed so no
 * further pages are requested. The fields page, params, catid and listData are shared by these
 * steps.
 */
package com.evlavan.act.shops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.beans.Shops;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 分享
 * 
 */
@InjectLayer(R.layout.act_share_list)
public class ShopsShareAct extends Activity {

	@InjectAll
	static class Views {
		static LinearLayout share_shops_progress;
		static LinearLayout share_shops_content;
		static TextView share_shops_title;
		static Spinner share_shops_left;
		static TextView share_shops_locaitionMsg;
		static ListView share_shops_listShops;
	}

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

	/**
	 * 
	 * 初始化
	 */
	@InjectInit
	private void init() {

		// CateAdapter has to be set before position 0 is read below, and that read gives the
		// category id value, not the label.
		Views.share_shops_left.setAdapter(new CateAdapter());
		// Progress stays visible and content hidden until the first successful response, when back
		// swaps them.
		Views.share_shops_progress.setVisibility(View.VISIBLE);
		Views.share_shops_content.setVisibility(View.GONE);
		Views.share_shops_locaitionMsg.setText(App.address);
		catid = Views.share_shops_left.getItemAtPosition(0).toString();
		// The same five fields are rebuilt in the spinner and scroll handlers; only catid and page
		// change between requests.
		params.add(new BasicNameValuePair("moduleid", "4"));
		params.add(new BasicNameValuePair("catid", catid));
		params.add(new BasicNameValuePair("level", "10"));
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("areaid", App.cityCode + ""));
		// 网络访问
		new BaseAsyncTask<List<Shops>>(this,
				"http://203.0.113.49/app/json/index.php", "", "", back,
				new TypeToken<List<Shops>>() {
				}).execute(params);

		Views.share_shops_left
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent, View view,
							int position, long id) {
						// getSelectedItem returns CateAdapter.getItem, i.e. the id mapped from the
						// selected label.
						catid = Views.share_shops_left.getSelectedItem()
								.toString();
						// Starting again at page 1 with a new params list keeps the new category's
						// request from carrying the old page.
						page = 1;
						params = new ArrayList<NameValuePair>();
						params.add(new BasicNameValuePair("moduleid", "4"));
						params.add(new BasicNameValuePair("catid", catid));
						params.add(new BasicNameValuePair("level", "10"));
						params.add(new BasicNameValuePair("page", page + ""));
						params.add(new BasicNameValuePair("areaid", App.cityCode
								+ ""));
						new BaseAsyncTask<List<Shops>>(ShopsShareAct.this,
								"http://203.0.113.49/app/json/index.php", "",
								"", back, new TypeToken<List<Shops>>() {
								}).execute(params);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});
	}

	/**
	 * 通过网络访问后接触的回调函数
	 */
	BaseCallBack<List<Shops>> back = new BaseCallBack<List<Shops>>() {

		@Override
		public void onFail(String fail) {
			// On failure only the message is shown; progress stays visible and content stays
			// hidden.
			App.toast(ShopsShareAct.this, fail);
		}

		@Override
		public void onSuc(List<Shops> t) {
			Views.share_shops_progress.setVisibility(View.GONE);
			Views.share_shops_content.setVisibility(View.VISIBLE);
			// The whole list is replaced, and initList then builds a new adapter over it.
			listData = t;
			initList();
		}

	};

	private SuperActBaseAdatper adapter;
	private String catid;

	private void initList() {

		// initLvListener reinstalls the scroll listener before the size check, so paging works
		// again after a previous category reached its last page.
		adapter = new SuperActBaseAdatper();
		Views.share_shops_listShops.setAdapter(adapter);
		initLvListener();
		// Example: a response of 7 shops shows the end toast and removes the scroll listener,
		// while exactly 10 shops leave paging on.
		if (listData.size() != 10) {
			App.toast(this, "亲,已经加载完所有数据...");
			Views.share_shops_listShops.setOnScrollListener(null);
		}
	}

	/**
	 * 配置listView的监听
	 */
	private void initLvListener() {
		// listView的点击item事件
		Views.share_shops_listShops
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ShopsShareAct.this,
								ShopsDetail.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("entity", listData.get(position));
						intent.putExtras(bundle);
						startActivity(intent);
					}
				});

		// 设置listView滑动状态监听
		Views.share_shops_listShops
				.setOnScrollListener(new AbsListView.OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						// When the state is idle the second test is also true, so only the idle
						// state and the last-row check below decide.
						if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
								&& scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
							if (view.getLastVisiblePosition() == view.getCount() - 1)
								if (Views.share_shops_progress.getVisibility() == View.GONE) {
									// Progress visibility works as an in-flight flag: the check
									// above lets only one page request run at a time, and
									// onPageBack hides it again on success or failure.
									Views.share_shops_progress
											.setVisibility(View.VISIBLE);
									// page is increased before the request, e.g. from 1 to 2 on
									// the first scroll load, and the params list is rebuilt with
									// it.
									page++;
									params = new ArrayList<NameValuePair>();
									params.add(new BasicNameValuePair(
											"moduleid", "4"));
									params.add(new BasicNameValuePair("catid",
											catid));
									params.add(new BasicNameValuePair("level",
											"10"));
									params.add(new BasicNameValuePair("page",
											page + ""));
									params.add(new BasicNameValuePair("areaid",
											App.cityCode + ""));
									new BaseAsyncTask<List<Shops>>(
											ShopsShareAct.this,
											"http://203.0.113.49/app/json/index.php",
											"", "", onPageBack,
											new TypeToken<List<Shops>>() {
											}).execute(params);
								}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {

					}

				});
	}

	/**
	 * 通过下拉加载网络访问后接触的回调函数
	 */
	BaseCallBack<List<Shops>> onPageBack = new BaseCallBack<List<Shops>>() {

		@Override
		public void onSuc(List<Shops> t) {
			List<Shops> temp = t;
			// A null or empty page appends nothing and keeps the scroll listener.
			if (temp != null && temp.size() > 0) {
				listData.addAll(temp);
				adapter.notifyDataSetChanged();
				// A short page, e.g. 4 rows, is still appended, and then paging ends.
				if (temp.size() != 10) {
					App.toast(ShopsShareAct.this, "亲,已经加载完所有数据...");
					Views.share_shops_listShops.setOnScrollListener(null);
				}
			}
			// Hidden in every success case, which lets the next scroll load start.
			Views.share_shops_progress.setVisibility(View.GONE);
		}

		@Override
		public void onFail(String fail) {
			App.toast(ShopsShareAct.this, fail);
			Views.share_shops_progress.setVisibility(View.GONE);
		}

	};
	private List<Shops> listData;

	public class SuperActBaseAdatper extends BaseAdapter {

		@Override
		public int getCount() {
			// listData is null until the first response, so the count is 0 then.
			return listData == null ? 0 : listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Shops shop = listData.get(position);
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.item_main_more, null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.item_main_more_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_main_more_name);
				holder.disCount = (TextView) convertView
						.findViewById(R.id.item_main_more_discount);
				holder.address = (TextView) convertView
						.findViewById(R.id.item_main_more_address);
				holder.ratting = (RatingBar) convertView
						.findViewById(R.id.item_main_more_rating);
				holder.distance = (TextView) convertView
						.findViewById(R.id.item_more_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			App.disPlay(shop.getThumb(), holder.img);
			holder.name.setText(shop.getName());
			holder.disCount.setText(shop.getDiscount() + "");
			holder.address.setText("地址:" + shop.getAddress());
			// The rating is halved for the star bar, e.g. "9" shows 4.5 stars.
			holder.ratting
					.setRating(Float.parseFloat(shop.getRating()) / 2);
			if ("".equals(shop.getLocation())) {
				holder.distance.setText("未知距离");
			} else {
				String[] strs = shop.getLocation().split(",");
				LatLng point = new LatLng(Double.parseDouble(strs[1]),
						Double.parseDouble(strs[0]));
				holder.distance.setText("距您："
						+ App.setDistance(App.myPoint, point));
			}
			return convertView;
		}

	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView disCount;
		public TextView address;
		public RatingBar ratting;
		public TextView distance;
	}

	private int page = 1;
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

	/**
	 * 分类
	 * 
	 */
	class CateAdapter extends BaseAdapter {
		/**
		 * Maps each spinner label to a category id; the insertion order sets the spinner order.
		 */
		LinkedHashMap<String, String> temp;

		public CateAdapter() {
			temp = new LinkedHashMap<String, String>();
			temp.put("餐饮美食  ↓", "5");
			temp.put("酒店住宿  ↓", "485");
			temp.put("休闲娱乐  ↓", "4");
			temp.put("汽车服务  ↓", "6");
			temp.put("综合服务  ↓", "9");
			temp.put("家居建材  ↓", "12");
			// keys holds the labels in insertion order, so position i shows keys[i] and yields the
			// id temp.get(keys[i]).
			keys = temp.keySet().toArray(new String[0]);
		}

		String keys[];

		@Override
		public int getCount() {
			return keys == null ? 0 : keys.length;
		}

		@Override
		public Object getItem(int position) {
			return temp.get(keys[position]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is built on each call, and convertView is not reused.
			TextView _text = new TextView(ShopsShareAct.this);
			_text.setText(keys[position]);
			_text.setTextColor(getResources()
					.getColor(R.color.comment_blue));
			_text.setGravity(Gravity.CENTER);
			_text.setPadding(0, 15, 0, 15);
			return _text;
		}
	}

	/**
	 * 点击物理返回键退出
	 */
	@Override
	public void onBackPressed() {
		// The back key calls App.finish with this activity instead of the default handling.
		App.finish(this);
	}
}
