/*
 * Searches shops by keyword in the current city and lists the results. Pressing submit with
 * non-empty text builds a URL from the encoded keyword and App.cityCode, and runs a BaseAsyncTask
 * that delivers the parsed list to back2. On success the callback hides the keyboard, stores the
 * list, installs a new SelectAdapter over it and makes each row open ShopsDetail with that shop.
 * On failure it shows a not-found toast.
 */
package com.evlavan.act.shops;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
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

import java.util.List;

@InjectLayer(R.layout.act_search_list)
public class ShopsSelect extends Activity {

	@InjectAll
	static class Views {
		static ImageButton select_back;
		static EditText select_keyword;
		static ListView select_list;
		static Button select_submit;
	}

	@InjectInit
	private void init() {

		Views.select_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		Views.select_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty keyword never reaches the network; the user gets a prompt toast
				// instead.
				if (Views.select_keyword.getText().toString().length() > 0) {
					// Uri.encode escapes the keyword, so spaces and Chinese text survive in the
					// query string.
					String url = "http://shops.example/json/seach_shop.php?keyWord="
							+ Uri.encode(Views.select_keyword.getText().toString())
							+ "&areaid=" + App.cityCode;
					// execute() gets no parameter list, because the whole query is carried in the
					// URL.
					new BaseAsyncTask<List<Shops>>(ShopsSelect.this, url,
							"", "", back2, new TypeToken<List<Shops>>() {
							}).execute();
				} else {
					App.toast(ShopsSelect.this, "请输入搜索关键字");
				}
			}
		});
	}

	/**
	 * Latest search result; replaced on each successful search and read by SelectAdapter and the
	 * row click handler.
	 */
	List<Shops> list;
	BaseCallBack<List<Shops>> back2 = new BaseCallBack<List<Shops>>() {

		@Override
		public void onSuc(List<Shops> t) {

			// The keyboard is hidden only when results arrive, so it stays open after a failed
			// search.
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(Views.select_keyword.getWindowToken(), 0);

			list = t;
			// A new adapter is built for each result, so the list always shows the last search.
			Views.select_list.setAdapter(new SelectAdapter());

			Views.select_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Intent intent = new Intent(ShopsSelect.this,
									ShopsDetail.class);
							Bundle bundle = new Bundle();
							// Passes the Shops object itself as a Serializable extra under
							// "entity", the same key ShopsShareAct uses for ShopsDetail.
							bundle.putSerializable("entity", list.get(position));
							intent.putExtras(bundle);
							startActivity(intent);
						}

					});
		}

		@Override
		public void onFail(String fail) {
			App.toast(ShopsSelect.this, "没有找到结果");
		}

	};

	class SelectAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// list is assigned in onSuc before this adapter is attached.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return placeholders, and rows read list directly.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Shops shop = list.get(position);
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
			// Same binding as the other shop lists: the rating is halved for the stars, and the
			// location's second comma part is used as latitude for the distance from App.myPoint.
			holder.ratting.setRating(Float.parseFloat(shop.getRating()) / 2);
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

}
