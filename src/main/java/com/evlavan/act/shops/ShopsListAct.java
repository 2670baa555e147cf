/*
 * Shows a paged list of shops fetched as JSON, by giving the list activity it extends a listener
 * of hooks. The launching intent supplies the title, a HashMap of request parameters under
 * "params" and a category map under "cate", and the hooks read these each time they are called.
 * The page counter lives on the activity and is shared by onPage, resetPage and onGetParams, so a
 * request built after onPage asks for the next page. Each row binds one Shops item through the
 * ViewHolder below.
 */
package com.evlavan.act.shops;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.beans.Shops;
import com.evlavan.listener.OnActivityListener;
import com.evlavan.util.App;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopsListAct extends CommentListActivity<Shops> {

	/**
	 * One-based page number; onPage and resetPage in the listener change it, and onGetParams sends
	 * it.
	 */
	int page = 1;

	@Override
	public void onResume() {
		super.onResume();
		// Reports the resume to the analytics agent after the framework call; onPause below
		// reports the matching pause.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected OnActivityListener getOnActivityListener() {

		return new OnActivityListener() {
			// Captured once when the listener is created, so every hook reads the extras of the
			// intent that launched the activity.
			Intent intent = getIntent();
			List<NameValuePair> params = new ArrayList<NameValuePair>();

			@Override
			public String onGetTitle() {
				return intent.getStringExtra("title");
			}

			@Override
			public TypeToken<?> onGetType() {
				// The anonymous subclass keeps the generic List<Shops> type at runtime, so the
				// JSON can be parsed into shops.
				return new TypeToken<List<Shops>>() {
				};
			}

			@Override
			public String onGetUrl() {
				return "http://203.0.113.49/app/json/index.php";
			}

			@Override
			public List<NameValuePair> onGetParams() {
				params = new ArrayList<NameValuePair>(); // each request gets its own list
				// "page" is added first, then every entry of the intent's "params" map, so that
				// extra is required for any request.
				params.add(new BasicNameValuePair("page", page + ""));
				HashMap<String, String> map = (HashMap<String, String>) intent
						.getSerializableExtra("params");
				Iterator<Map.Entry<String, String>> iter = map.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key = entry.getKey();
					String val = entry.getValue();
					params.add(new BasicNameValuePair(key, val));
				}

				return params;
			}

			@Override
			public View onItemGetView(Context context, int position,
					List<?> listData, View convertView, ViewGroup parent) {

				Shops shop = (Shops) listData.get(position);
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
				// The server rating is halved for the star bar, e.g. "7" shows 3.5 stars.
				holder.ratting
						.setRating(Float.parseFloat(shop.getRating()) / 2);
				// An empty location shows an unknown-distance label; otherwise the second comma
				// part becomes the first LatLng argument, e.g. "116.4,39.9" gives LatLng(39.9,
				// 116.4), measured from App.myPoint.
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

			@Override
			public LinkedHashMap<String, String> onGetSort() {
				LinkedHashMap<String, String> sort = new LinkedHashMap<String, String>();
				// The LinkedHashMap's insertion order is the order in which the sort labels are
				// offered.
				sort.put("由近到远  ↓", "3");
				sort.put("最新发布  ↓", "1");
				sort.put("最低折扣  ↓", "2");
				return sort;
			}

			@Override
			public LinkedHashMap<String, String> onGetCate() {
				HashMap<String, String> _temp = (HashMap<String, String>) intent
						.getSerializableExtra("cate");
				LinkedHashMap<String, String> temp = new LinkedHashMap<String, String>();
				// "全部分类" is put first so it leads, and the loop skips it; the other categories
				// follow in the HashMap's own iteration order, which is not defined.
				temp.put("全部分类", _temp.get("全部分类"));

				Iterator<Map.Entry<String, String>> iter = _temp.entrySet()
						.iterator();
				while (iter.hasNext()) {
					Map.Entry<String, String> entry = iter.next();
					String key = entry.getKey();
					String val = entry.getValue();
					if (!key.equals("全部分类")) {
						temp.put(key, val);
					}
				}
				return temp;
			}

			@Override
			public void onPage() {
				page++;
			}

			@Override
			public void resetPage() {
				page = 1;
			}

			@Override
			public String onGetCatid() {
				HashMap<String, String> temp = (HashMap<String, String>) intent
						.getSerializableExtra("params");
				// Reads catid from the same "params" extra that onGetParams sends.
				return temp.get("catid");
			}
		};
	}

	public final class ViewHolder {
		public ImageView img;
		public TextView name;
		public TextView disCount;
		public TextView address;
		public RatingBar ratting;
		public TextView distance;
	}

}
