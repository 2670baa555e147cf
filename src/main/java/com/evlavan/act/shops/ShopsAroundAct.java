/*
 * Lists shops near the user in a pull-to-refresh list, narrowed by a category spinner and a range
 * spinner. init fills both spinners from CateAdapter, reads their first values, builds the search
 * URL from them plus App's current point and city code, and starts the first BaseAsyncTask. A
 * spinner change rebuilds url and fetches again, and a pull to refresh re-sends whatever url
 * holds. Results arrive in back or backreflush, which drop shops without coordinates or outside
 * the chosen range, order the rest by distance and hand listData to a new SuperActBaseAdatper
 * through initList.
 */
package com.evlavan.act.shops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlavan.act.MyListView;
import com.evlavan.act.MyListView.OnRefreshListener;
import com.evlavan.act.R;
import com.evlavan.beans.Shops;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectView;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 附近商家，包含ListView下拉刷新,上部分数据采用Spinner进行接口数据拉取
 */
@InjectLayer(R.layout.act_around)
public class ShopsAroundAct extends Activity {

	/**
	 * Injected by annotation and also looked up again in init, so both paths point at the same
	 * list view.
	 */
	@InjectView(R.id.mylistViews)
	private MyListView mListView;
	// view容器类
	@InjectAll
	static class Views {
		/**
		 * Static fields, so every instance of this activity shares one set of view references.
		 */
		static LinearLayout com_around_progress;// 进度loading的容器
		static LinearLayout com_around_content;// content内容容器
		static Spinner com_around_left;// 左边菜单的容器
		static Spinner com_around_right;// 右边菜单的容器
		static TextView com_around_locaitionMsg;// 顶部地理位置
		static TextView com_around_title;
	}

	// data
	private SuperActBaseAdatper adapter;// 主adapter
	/**
	 * Replaced with a new list on each successful load, never appended to; the adapter reads it
	 * live on every call.
	 */
	private List<Shops> listData;// 主的listdata
	/**
	 * Passed to the later execute calls but never filled in this class, so every query value
	 * travels in url.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();// 接口传入参数容器
	/**
	 * Rebuilt whenever a spinner changes, so a pull to refresh repeats the latest category and
	 * range.
	 */
	private String url;// 接口地址
	private String catid;
	/**
	 * Kept as text because it is sent in the URL, and parsed to a double by both callbacks when
	 * filtering by distance.
	 */
	private String rang;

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
	 * Adapters must be set before the getItemAtPosition calls below, or position 0 would not
	 * exist.
	 */
	@InjectInit
	private void init() {
		mListView = (MyListView) findViewById(R.id.mylistViews);// 主listView
		Views.com_around_left.setAdapter(new CateAdapter(1));
		Views.com_around_right.setAdapter(new CateAdapter(2));
		// Shows the loading panel until one of the callbacks reports success or failure.
		Views.com_around_progress.setVisibility(View.VISIBLE);
		Views.com_around_content.setVisibility(View.GONE);
		Views.com_around_locaitionMsg.setText(App.address);
		// getItem returns the map value, not the label, so catid starts as "5" and rang as "1".
		catid = Views.com_around_left.getItemAtPosition(0).toString();
		rang = Views.com_around_right.getItemAtPosition(0).toString();
		url = "http://203.0.113.10/app/json/search2.php?catid=" + catid
				+ "&point=" + App.myPoint.longitude + ","
				+ App.myPoint.latitude + "&range=" + rang + "&areaid="
				+ App.cityCode;
		// back handles this first load; it does not call onRefreshComplete because no refresh is
		// in progress.
		new BaseAsyncTask<List<Shops>>(this, url, "", "", back,
				new TypeToken<List<Shops>>() {
				}).execute();
		Views.com_around_left.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// getSelectedItem returns the value string from CateAdapter.getItem; rang keeps
				// its current value.
				catid = Views.com_around_left.getSelectedItem().toString();
				url = "http://203.0.113.10/app/json/search2.php?catid=" + catid
						+ "&point=" + App.myPoint.longitude + "," + App.myPoint.latitude + "&range=" + rang + "&areaid=" + App.cityCode;
				new BaseAsyncTask<List<Shops>>(ShopsAroundAct.this, url, "", "", back,
						new TypeToken<List<Shops>>() {
						}).execute(params);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		Views.com_around_right.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Updating rang here also changes the distance cut-off that the callbacks apply to
				// the next result.
				rang = Views.com_around_right.getSelectedItem().toString();
				url = "http://203.0.113.10/app/json/search2.php?catid=" + catid + "&point=" + App.myPoint.longitude + "," + App.myPoint.latitude + "&range=" + rang + "&areaid=" + App.cityCode;
				new BaseAsyncTask<List<Shops>>(ShopsAroundAct.this, url, "", "", back,
						new TypeToken<List<Shops>>() {
						}).execute(params);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	/**
	 * Callback for pull to refresh; unlike back, it ends the refresh indicator on both success and
	 * failure.
	 */
	BaseCallBack<List<Shops>> backreflush = new BaseCallBack<List<Shops>>() {
		@Override
		public void onFail(String fail) {
			App.toast(ShopsAroundAct.this, fail);
			Views.com_around_progress.setVisibility(View.GONE);
			Views.com_around_content.setVisibility(View.VISIBLE);
			mListView.onRefreshComplete();
		}

		@Override
		public void onSuc(List<Shops> t) {
			// Starts from an empty list, so any shops shown before are discarded.
			listData = new ArrayList<Shops>();
			Views.com_around_progress.setVisibility(View.GONE);
			Views.com_around_content.setVisibility(View.VISIBLE);
			for (int i = 0; i < t.size(); i++) {
				if ("".equals(t.get(i).getLocation())) { // no coordinates, no distance
					continue;
				}
				// Location is "longitude,latitude"; LatLng takes latitude first, hence index 1
				// before index 0.
				String[] strs = t.get(i).getLocation().split(",");
				LatLng point = new LatLng(Double.parseDouble(strs[1]),
						Double.parseDouble(strs[0]));
				// Only shops that App.checkDistance accepts for the current rang value are kept.
				if (App.checkDistance(App.myPoint, point,
						Double.parseDouble(rang))) {
					listData.add(t.get(i));
				}
			}
			// initSort returns the same list, now sorted nearest first.
			listData = initSort(listData);
			mListView.onRefreshComplete();
			initList();
		}
	};

	/**
	 * Callback for the first load and for spinner changes; the filter and sort match backreflush.
	 */
	BaseCallBack<List<Shops>> back = new BaseCallBack<List<Shops>>() {
		@Override
		public void onFail(String fail) {
			App.toast(ShopsAroundAct.this, fail);
			Views.com_around_progress.setVisibility(View.GONE);
			Views.com_around_content.setVisibility(View.VISIBLE);
		}

		@Override
		public void onSuc(List<Shops> t) {
			listData = new ArrayList<Shops>();
			Views.com_around_progress.setVisibility(View.GONE);
			Views.com_around_content.setVisibility(View.VISIBLE);
			for (int i = 0; i < t.size(); i++) {
				if ("".equals(t.get(i).getLocation())) {
					continue;
				}
				String[] strs = t.get(i).getLocation().split(",");
				LatLng point = new LatLng(Double.parseDouble(strs[1]),
						Double.parseDouble(strs[0]));
				if (App.checkDistance(App.myPoint, point,
						Double.parseDouble(rang))) {
					listData.add(t.get(i));
				}
			}
			
			listData = initSort(listData);
			initList();
		}
	};

	/**
	 * 初始化mListView
	 */
	private void initList() {
		// A new adapter is built on every load, and the listeners are installed again each time.
		adapter = new SuperActBaseAdatper();
		mListView.setAdapter(adapter);
		initLvListener();

		// Any count other than 10 is taken as the last page, so it shows the all-loaded toast and
		// removes the scroll listener; for example 7 kept shops give the toast, and so does an
		// empty result.
		if (listData.size() != 10) {
			App.toast(this, "亲,已经加载完所有数据...");
			mListView.setOnScrollListener(null);
		}
	}

	private void initLvListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(ShopsAroundAct.this,
						ShopsDetail.class);
				Bundle bundle = new Bundle();
				// Reads the row through the list view rather than listData, then sends it as a
				// Serializable under "entity", the key ShopsDetail reads.
				Shops shop = (Shops) mListView.getItemAtPosition(position);
				bundle.putSerializable("entity", shop);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		mListView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Re-sends the current url, so a refresh keeps the chosen category and range.
				new BaseAsyncTask<List<Shops>>(ShopsAroundAct.this, url, "",
						"", backreflush, new TypeToken<List<Shops>>() {
						}).execute(params);
			}
		});
	}

	// -----------------------adapter
	public class SuperActBaseAdatper extends BaseAdapter {

		@Override
		public int getCount() {
			// Reports zero rows while listData is still null before the first load.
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
			// ViewHolder pattern: child views are found once per inflated row and reused through
			// the tag.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = getLayoutInflater().inflate(R.layout.item_around,
						null);
				holder.img = (ImageView) convertView
						.findViewById(R.id.item_main_more_img);
				holder.name = (TextView) convertView
						.findViewById(R.id.item_main_more_name);
				holder.disCount = (TextView) convertView
						.findViewById(R.id.item_around_discount);
				holder.address = (TextView) convertView
						.findViewById(R.id.item_main_more_address);
				holder.ratting = (RatingBar) convertView
						.findViewById(R.id.item_main_more_rating);
				holder.disTance = (TextView) convertView
						.findViewById(R.id.item_around_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			App.disPlay(shop.getThumb(), holder.img);
			holder.name.setText(shop.getName());
			// Concatenating with "" turns the discount into text before it is set.
			holder.disCount.setText(shop.getDiscount() + "");
			holder.address.setText("地址:" + shop.getAddress());
			if ("".equals(shop.getLocation())) {
				holder.disTance.setText("未知距离");
			} else {
				String[] strs = shop.getLocation().split(",");
				LatLng point = new LatLng(Double.parseDouble(strs[1]),
						Double.parseDouble(strs[0]));
				// Shops without a location never reach the list from the callbacks, so "未知距离"
				// appears only if such a shop is added by some other path.
				holder.disTance.setText("距您：" + App.setDistance(App.myPoint, point));
			}
			// The rating is parsed from text and halved, so "8" gives 4 stars; a non-numeric
			// rating throws here.
			holder.ratting.setRating((Float.parseFloat(shop.getRating())) / 2);

			return convertView;
		}
	}

	// ============================view 容器
	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView disCount;
		public TextView address;
		public RatingBar ratting;
		public TextView disTance;
	}

	@Override
	public void onBackPressed() {
		// Back leaves through App.finish instead of the default finish.
		App.finish(this);
	}

	/**
	 * 排序
	 * 
	 * @param list
	 */
	private List<Shops> initSort(List<Shops> list) {
		// Stores each shop's distance on the shop itself so sort can compare without recomputing
		// it.
		int length = list.size();
		for (int i = 0; i < length; i++) {
			Shops shop = list.get(i);
			// Shops with no location keep 0 and would sort to the front.
			double currentRange = 0;
			if (!"".equals(shop.getLocation())) {
				String[] strs = shop.getLocation().split(",");
				LatLng point = new LatLng(Double.parseDouble(strs[1]),
						Double.parseDouble(strs[0]));
				currentRange = App.setCurrentRange(App.myPoint, point);
			}
			shop.setCurrentRange(currentRange);
		}
        return sort(list);
	}
	
	/**
	 * In-place exchange sort, ascending by currentRange, O(n²), not stable; it changes and returns
	 * the list passed in. Example [3,1,2]: i=0 swaps with 1 to give [1,3,2]; i=1 swaps 3 and 2 to
	 * give [1,2,3].
	 */
	public List<Shops> sort(List<Shops> targetArr) {
		int length = targetArr.size();
		for (int i = 0; i < length; i++) {
			for (int j = i; j < length; j++) {
				Shops shop1 = targetArr.get(i);
				Shops shop2 = targetArr.get(j);
				// shop1 is read again each pass of j, so after a swap later items are compared
				// with the new smaller value.
				if (shop1.getCurrentRange() > shop2.getCurrentRange()) {
					Shops temp = shop1;
					targetArr.set(i, targetArr.get(j));
					targetArr.set(j, temp);
				}
			}
		}
		return targetArr;
	}

	/**
	 * Spinner adapter whose rows show the labels and whose items are the matching values.
	 */
	class CateAdapter extends BaseAdapter {
		LinkedHashMap<String, String> temp;
		String[] keys;

		/**
		 * 1 selects the category table; any other number selects the range table.
		 */
		public CateAdapter(int i) {
			if (i == 1) {
				temp = new LinkedHashMap<String, String>();
				temp.put("餐饮美食  ↓", "5");
				temp.put("酒店住宿  ↓", "485");
				temp.put("休闲娱乐  ↓", "4");
				temp.put("汽车服务  ↓", "6");
				temp.put("综合服务  ↓", "9");
				temp.put("家居建材  ↓", "12");

				// LinkedHashMap keeps insertion order, so position 0 is the first entry put.
				keys = temp.keySet().toArray(new String[] {});
			} else {
				temp = new LinkedHashMap<String, String>();
				temp.put("1公里内  ↓", "1");
				temp.put("3公里内  ↓", "3");
				temp.put("5公里内  ↓", "5");
				temp.put("10公里内  ↓", "10");
				keys = temp.keySet().toArray(new String[] {});
			}
		}

		@Override
		public int getCount() {
			return keys == null ? 0 : keys.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the value, which is what the spinner listeners copy into catid or rang.
			return temp.get(keys[position]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new TextView is created for every call; convertView is not reused.
			TextView textView = new TextView(ShopsAroundAct.this);
			textView.setText(keys[position]);
			textView.setTextColor(getResources().getColor(R.color.comment_blue));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 15, 0, 15) ;
			return textView;
		}
	}
}
