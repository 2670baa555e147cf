package com.evlavan.act.shops;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.evlavan.act.MapAct;
import com.evlavan.act.R;
import com.evlavan.beans.Category;
import com.evlavan.beans.Shops;
import com.evlavan.listener.OnActivityListener;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Abstract screen that lists items of type T from the server, with a category spinner, a sort
 * spinner, distance ordering, paging on scroll and a map shortcut. A subclass supplies an
 * OnActivityListener that provides the URL, params, result type, title, base category, sort
 * options and row views. init starts the item request and the category request. back replaces the
 * data, and onPageBack appends further pages. Spinner choices are ignored until the categories
 * have loaded; after that they refetch using catid and term. Items are cast to Shops to compute
 * distances, so in practice T must be Shops.
 */
@InjectLayer(R.layout.act_com_shops)
public abstract class CommentListActivity<T extends Serializable> extends Activity {
	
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
	 * Set by the left spinner once categories have loaded, and null before that. When it is set,
	 * it is sent as "catid" on refetches and on page loads.
	 */
	private String catid;
	
	/**
	 * A sort code. "3" means sort locally by distance and is never sent to the server; any other
	 * code is sent as "term".
	 */
	private String sort = "3";
	/**
	 * The list the adapter shows. It is listShop when the sort is "3"; otherwise it keeps the
	 * server's order.
	 */
	private List<T> listData;
    private OnActivityListener listener;
    /**
     * Stays 0 until the category request succeeds, and both spinner listeners do nothing while it
     * is 0.
     */
    private int init = 0;
    /**
     * A copy of the loaded items sorted by ascending distance. It holds the same item objects as
     * listData.
     */
    private List<T> listShop;
    private CommentListActivity<T>.SuperActBaseAdatper adapter;

	@InjectAll
	static class Views {
		static ImageButton com_shops_back, com_shops_location,
				com_shops_locaitionRefalsh;
		static TextView com_shops_title, com_shops_locaitionMsg;
		static LinearLayout com_shops_progress, com_shops_content;
		static Spinner com_shops_right, com_shops_left;
		static ListView com_shops_listShops;
	}
	
	BaseCallBack<List<Category>> cate = new BaseCallBack<List<Category>>() {

		@Override
		public void onSuc(List<Category> t) {
			
			
			// This builds a new list rather than changing t. The first entry is "all categories",
			// whose id is the listener's base catid, so choosing it requests the parent category.
			List<Category> temp = new ArrayList<Category>() ;
			Category c = new Category();
			c.setCatid(listener.onGetCatid());
			c.setCatname("全部分类   ↓");
			temp.add(c);
			for (int i = 0, length = t.size(); i < length; i++) {
				Category cTemp = new Category();
				cTemp.setCatid(t.get(i).getCatid());
				cTemp.setCatname(t.get(i).getCatname()+"   ↓");
				temp.add(cTemp);
			}
			Views.com_shops_left.setAdapter(new CateAdapter(temp));
			// From this point on, choices in either spinner trigger reloads.
			init = 1;
		}

		@Override
		public void onFail(String fail) {
			
			App.toast(CommentListActivity.this, "加载失败，分类不可用");
		}
	};
	
	class CateAdapter extends BaseAdapter{
		
		List<Category> list;
		
		public CateAdapter(List<Category> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int position) {
			
			// This returns the category id, which the left spinner's listener reads back through
			// getSelectedItem().toString() as catid.
			return this.list.get(position).getCatid();
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView textView = new TextView(CommentListActivity.this);
			textView.setText(list.get(position).getCatname());
			textView.setTextColor(getResources().getColor(R.color.comment_blue));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 15, 0, 15);
			return textView;

		}

	}
	
	class SortAdapter extends BaseAdapter {
		
		/**
		 * These initializers run when the adapter is built, so listener must already be assigned,
		 * which init does first. The keys are the display labels.
		 */
		LinkedHashMap<String, String> temp = listener.onGetSort();
		
		String[] keys = temp.keySet().toArray(new String[0]);
		
		@Override
		public int getCount() {
			return keys == null? 0 : keys.length;
		}

		@Override
		public Object getItem(int position) {
			// This returns the sort code stored under the label, so getSelectedItem().toString()
			// yields the code, such as "3", not the text shown.
			return temp.get(keys[position]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			TextView textView = new TextView(CommentListActivity.this);
			textView.setText(keys[position]);
			textView.setTextColor(getResources().getColor(R.color.comment_blue));
			textView.setGravity(Gravity.CENTER);
			textView.setPadding(0, 15, 0, 15);
			return textView;

		}

	}

	@InjectMethod({ @InjectListener(ids = { R.id.com_shops_back,
			R.id.com_shops_location, R.id.com_shops_locaitionRefalsh }, listeners = { OnClick.class }) })
	public void onBack(View v) {
		switch (v.getId()) {
		case R.id.com_shops_back:
			this.finish();
			break;
		case R.id.com_shops_location:
			// The map opens only when the device is connected and items are loaded. If either
			// fails, the network toast appears, even when the list is merely empty.
			if (App.isConnect(this) && listData != null && listData.size() > 0) {
				
				Intent intent = new Intent(this, MapAct.class);
				intent.setFlags(0);
				// At most the first 10 items, in display order, are copied: 25 loaded items pass
				// 10, and 7 pass all 7.
				List<T> temp = new ArrayList<T>();
				if (listData != null && listData.size() >= 10) {
					for (int i = 0; i < 10; i++) {
						temp.add(listData.get(i));
					}
				} else {
					for (int i = 0; i < listData.size(); i++) {
						temp.add(listData.get(i));
					}
				}
				intent.putExtra("listLocation", temp.toArray());
				
				startActivity(intent);
			} else {
				App.toast(this, "亲，网络不可用...");
			}
			break;
		}
	}

	@InjectInit
	private void init() {
		
		// This must come first, because SortAdapter's field initializers call listener.onGetSort.
		listener = getOnActivityListener();
		
		Views.com_shops_right.setAdapter(new SortAdapter());
		Views.com_shops_right.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (init == 0) {
					
				} else {
					sort = Views.com_shops_right.getSelectedItem().toString();
					// Code "3" switches back to distance order using the loaded items, with no
					// request. Any other code resets paging and refetches with "term", adding
					// "catid" if one was chosen.
					if ("3".equals(sort)) {
						listData = listShop;
						if (adapter != null) adapter.notifyDataSetChanged();
					} else {
						listener.resetPage();
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						params.addAll(listener.onGetParams());
						params.add(new BasicNameValuePair("term", sort));
						if (catid != null) params.add(new BasicNameValuePair("catid", catid));
						new BaseAsyncTask<T>(CommentListActivity.this, listener.onGetUrl(), "",
								"", back, listener.onGetType())
						.execute(params);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		
		Views.com_shops_left.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				if (init == 0) {
					
				} else {
					// catid is always sent here. term is added only for server sorts, because "3"
					// is handled locally. back then replaces listData and rebuilds the adapter.
					catid = Views.com_shops_left.getSelectedItem().toString();
				
				listener.resetPage();
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.addAll(listener.onGetParams());
				params.add(new BasicNameValuePair("catid", catid));
				if (!"3".equals(sort)) params.add(new BasicNameValuePair("term", sort));
				new BaseAsyncTask<T>(CommentListActivity.this, listener.onGetUrl(), "", "", back, listener.onGetType()).execute(params);
				} 
			}
	
			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
			
		});
		
		
		// The progress view also acts as a busy flag: the scroll listener requests a page only
		// while it is GONE. back.onSuc hides it, and back.onFail leaves it as it is.
		Views.com_shops_progress.setVisibility(View.VISIBLE);
		Views.com_shops_content.setVisibility(View.GONE);
		if (listener != null) {
			Views.com_shops_title.setText(listener.onGetTitle());
			Views.com_shops_locaitionMsg.setText(App.address);
			new BaseAsyncTask<T>(this, listener.onGetUrl(), "", "", back, listener.onGetType()).execute(listener.onGetParams());
			// The categories of the listener's base catid go to cate, which fills the left
			// spinner.
			String url = "http://203.0.113.10/app/json/category.php?catid=" + listener.onGetCatid();	
			new BaseAsyncTask<List<Category>>(CommentListActivity.this, url, "", "", cate, new TypeToken<List<Category>>() {}).execute();
		}
	}
	
	/**
	 * This runs after every full load. It creates a new adapter and reattaches the click and
	 * scroll listeners, which turns paging back on. A first page whose size is not 10 means there
	 * is nothing more to load, so the scroll listener is removed again.
	 */
	private void initList() {
		adapter = new SuperActBaseAdatper();
		Views.com_shops_listShops.setAdapter(adapter);
		initLvListener();
		if (listData.size()!=10) {
			App.toast(this, "亲,已经加载完所有数据...");
			Views.com_shops_listShops.setOnScrollListener(null);
		} 
		
	}
	
	public class SuperActBaseAdatper extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 0 until the first load has succeeded.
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
			
			// The listener builds each row view. With no listener the row is null.
			return CommentListActivity.this.listener != null ? listener.onItemGetView(CommentListActivity.this, position, listData,
					convertView, parent) : null;
		}
	}

	BaseCallBack<T> back = new BaseCallBack<T>() {

		@Override
		public void onSuc(T t) {
			
			Views.com_shops_progress.setVisibility(View.GONE);
			Views.com_shops_content.setVisibility(View.VISIBLE);
			
			// The response is expected to be a List despite the type T; initSort then sorts it in
			// a copy.
			listData = (List<T>) t;
			
			
			// listData stays in server order unless the sort is "3". In that case the sorted copy
			// becomes the displayed list.
			listShop = initSort(listData);
			if ("3".equals(sort)) {
				listData = listShop;
			}
			
			
			initList();
			
		}
			
		@Override
		public void onFail(String fail) {
			App.toast(CommentListActivity.this, fail);

		}
	};
	
	
	     
	// 返回计算后的list
	private List<T> initSort(List<T> list) {
		
		// Each item is cast to Shops, so any other element type fails here with a
		// ClassCastException.
		int length = list.size();
		List<Shops> shops = new ArrayList<Shops>();
		for (int i = 0; i < length; i++) {
			
			Shops shop = (Shops) list.get(i);
			double currentRange = 0;
			
			// location is the text "longitude,latitude", while LatLng takes latitude first:
			// "116.4,39.9" becomes LatLng(39.9, 116.4). An empty location keeps a distance of 0,
			// which sorts to the front.
			if (!"".equals(shop.getLocation())) {
				String[] strs = shop.getLocation().split(",");

				LatLng point = new LatLng(Double.parseDouble(strs[1]),
						Double.parseDouble(strs[0]));
				// The distance is measured from App.myPoint and stored on the shop by the next
				// line, so sort can read it.
				currentRange = App.setCurrentRange(App.myPoint, point);
			}
			shop.setCurrentRange(currentRange);
			shops.add(shop);
			
		} 
		// The double cast treats the List of Shops as a List of T without copying it.
		return sort((List<T>) (List<?>) shops);
	}
	
	/**
	 * Sorts the list in place by ascending getCurrentRange. For each i, every later element with a
	 * smaller range is swapped into position i, so i ends up holding the smallest of the remaining
	 * elements. Ranges [5,2,3]: at i=0, j=1 swaps to give [2,5,3]; at i=1, j=2 swaps to give
	 * [2,3,5].
	 */
	public List<T> sort(List<T> targetArr) {
	      int lengthTmp = targetArr.size();   
	      for(int i=0;i<lengthTmp;i++){   
	          for(int j=i;j<lengthTmp;j++){   
	        	  Shops t1 = (Shops) targetArr.get(i);
	        	  Shops t2 = (Shops) targetArr.get(j);
	             if(t1.getCurrentRange() > t2.getCurrentRange())
	                {
	            	 // 交换值. 
	                	T temp = (T)t1;
	                    targetArr.set(i, targetArr.get(j));
	                    targetArr.set(j, temp);
	                }   
	            }    
	        }   
	        return targetArr;   
	    }

	// 分页加载的回调
	BaseCallBack<T> onPageBack = new BaseCallBack<T>() {

		@Override
		public void onSuc(T t) {

			// When the sort is "3", listData is listShop, so the page is appended to that list and
			// a freshly sorted copy then replaces it. With any other sort, the page is appended in
			// server order.
			List<T> temp = (List<T>) t;
			if (temp != null && temp.size() > 0) {
				listData.addAll(temp);
				
				listShop = initSort(listData);
				if ("3".equals(sort)) {
					listData = listShop;
				}
			
				
				
				// The adapter reads the listData field on each call, so this notify also picks up
				// the replaced list.
				adapter.notifyDataSetChanged();
				
				
				// A page whose size is not 10 ends paging. An empty page skips this whole block,
				// so the scroll listener stays and the next scroll to the bottom asks again.
				if (temp.size() != 10) {
					App.toast(CommentListActivity.this, "亲,已经加载完所有数据...");
					Views.com_shops_listShops.setOnScrollListener(null);
				}
              
				
				// This loop only logs each distance and changes nothing.
				for (int i = 0, length = listData.size(); i < length; i++) {
					
					Shops shop = (Shops) listData.get(i);
					
					Log.v("GG", shop.getCurrentRange()+"公里");
					
				}
				
			}
			// Runs after both full and empty pages, so further scrolls can request pages again.
			Views.com_shops_progress.setVisibility(View.GONE);

		}

		@Override
		public void onFail(String fail) {
			App.toast(CommentListActivity.this, fail);
			Views.com_shops_progress.setVisibility(View.GONE);
		}
	};

	// listview的监听
	private void initLvListener() {
		if (listener != null) {
			Views.com_shops_listShops
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {

							Intent intent = new Intent(
									CommentListActivity.this,
									ShopsDetail.class);
							Bundle bundle = new Bundle();
							// Takes the item at the clicked position of the current listData and
							// passes it to ShopsDetail as "entity".
							bundle.putSerializable("entity", (Serializable) listData.get(position));
							intent.putExtras(bundle);
							startActivity(intent);

						}
					});

			Views.com_shops_listShops
					.setOnScrollListener(new AbsListView.OnScrollListener() {

						@Override
						public void onScrollStateChanged(AbsListView view,
								int scrollState) {

							// A page is requested only when scrolling stops with the last row
							// visible and no load is running.
							if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
								// 判断是否滚动到底部
								if (view.getLastVisiblePosition() == view
										.getCount() - 1) {

									if (Views.com_shops_progress
											.getVisibility() == View.GONE) {
										// Making the progress view visible before the request
										// blocks repeat requests until onPageBack hides it again.
										Views.com_shops_progress
												.setVisibility(View.VISIBLE);
										
											// onPage is expected to advance the page inside the
											// listener's params, so it is called before they are
											// read.
											listener.onPage();
											// The chosen category and server sort go with the next page too.
											List<NameValuePair> params = new ArrayList<NameValuePair>(listener.onGetParams());
											if (catid != null) params.add(new BasicNameValuePair("catid", catid));
											if (!"3".equals(sort)) params.add(new BasicNameValuePair("term", sort));
											new BaseAsyncTask<T>(
													CommentListActivity.this,
													listener.onGetUrl(), "",
													"", onPageBack,
													listener.onGetType())
													.execute(params);
										 
									}

								}

							}

						}

						@Override
						public void onScroll(AbsListView view,
								int firstVisibleItem, int visibleItemCount,
								int totalItemCount) {

						}

					});

		}
	}
	
    /**
     * init calls this once. It must not return null, because SortAdapter, the spinners and the
     * paging code all use the result.
     */
    protected abstract OnActivityListener getOnActivityListener();
	
}
