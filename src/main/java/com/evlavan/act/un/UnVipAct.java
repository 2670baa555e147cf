/*
 * Lists articles from one server category and loads further pages as the user scrolls to the
 * bottom. init fetches the first page into back, which builds ArtAdapter over the shared list and
 * installs the scroll and click listeners. Each stop at the end of the list requests the next page
 * into back2. back2 appends to that same list and removes the scroll listener once a page comes
 * back short or null.
 */
package com.evlavan.act.un;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.beans.Articles;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.google.gson.reflect.TypeToken;

import java.util.List;

@InjectLayer(R.layout.act_un_mo_vip)
public class UnVipAct extends Activity{
	@InjectAll
	static class Views{
		static ImageButton un_mo_back;
		static TextView un_mo_title;
		static ListView un_mo_list;
	}
	List<Articles> list;
	ArtAdapter adapter;
	/**
	 * The first request sends no page parameter; the scroll handler increments before requesting,
	 * so its first request asks for page 2.
	 */
	private int page = 1;
	ProgressDialog dialog = null;
	
	@InjectInit
	private void init(){
		new BaseAsyncTask<List<Articles>>(UnVipAct.this,"http://www.app-server.example/json/index.php?moduleid=34&catid=1204","","",back,new TypeToken<List<Articles>>(){}).execute();
		Views.un_mo_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	BaseCallBack<List<Articles>> back = new BaseCallBack<List<Articles>>(){
		@Override
		public void onSuc(List<Articles> result) {
			// The adapter keeps this same list reference, which is why back2 can addAll to list
			// and then only call notifyDataSetChanged.
			list = result;
			adapter = new ArtAdapter(list);
			Views.un_mo_list.setAdapter(adapter);
			Views.un_mo_list.setOnScrollListener(new AbsListView.OnScrollListener() {
				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {
					if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
						// Fires only when scrolling settles with the last row on screen; for
						// example, with 10 rows the last visible position 9 equals 10 - 1.
						if(view.getLastVisiblePosition() == (view.getCount() -1)){
							page ++ ;
							dialog = ProgressDialog.show(UnVipAct.this, "加载中", "正在加载更多内容，请稍候.");
							// Cancelable lets the user dismiss the dialog with back; the request
							// keeps running and back2 still handles its result.
							dialog.setCancelable(true);
							String url = "http://www.app-server.example/json/index.php?moduleid=34&catid=1204&page=" + page;
							new BaseAsyncTask<List<Articles>>(UnVipAct.this,url,"","",back2,new TypeToken<List<Articles>>(){}).execute();
						}
					}
				}
				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {}
			});
			Views.un_mo_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					Articles articles = (Articles) Views.un_mo_list.getItemAtPosition(arg2);
					startActivity(new Intent(UnVipAct.this, UnDetail.class).putExtra("entity", articles));
				}
			});
		}
		@Override
		public void onFail(String error) {
			App.toast(UnVipAct.this, "加载失败");
			// Only a failed first page closes the screen; failures while paging are handled in
			// back2 and keep it open.
			finish();
		}
	};
	
	BaseCallBack<List<Articles>> back2 = new BaseCallBack<List<Articles>>(){
		@Override
		public void onSuc(List<Articles> result) {
			if(dialog != null){
				dialog.dismiss();
			}
			// A full page of 10 means more may follow, so paging stays on. A page of 7, for
			// example, is appended, the toast shows and the scroll listener is removed, so no
			// further pages are requested.
			if(result != null && result.size() == 10){
				list.addAll(result);
				adapter.notifyDataSetChanged();
			}else if(result == null){
				App.toast(UnVipAct.this, "已全部加载完成");
				Views.un_mo_list.setOnScrollListener(null);
			}else{
				list.addAll(result);
				adapter.notifyDataSetChanged();
				App.toast(UnVipAct.this, "已全部加载完成");
				Views.un_mo_list.setOnScrollListener(null);
			}
		}
		@Override
		public void onFail(String error) {
			App.toast(UnVipAct.this, "加载失败");
			// The loaded rows stay; the next stop at the bottom asks for the same page again.
			page--;
			if(dialog != null){
				dialog.dismiss();
			}
		}
	};
	
	
	class ArtAdapter extends BaseAdapter{
		List<Articles>  articles;
		public ArtAdapter(List<Articles> articles) {
			super();
			this.articles = articles;
		}
		
		@Override
		public int getCount() {
			return articles.size();
		}

		@Override
		public Object getItem(int arg0) {
			return articles.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			View v = UnVipAct.this.getLayoutInflater().inflate(R.layout.item_un_mo, null);
			ImageView img = (ImageView) v.findViewById(R.id.item_un_mo_img);
			TextView content = (TextView) v.findViewById(R.id.item_un_mo_content);
			TextView title = (TextView) v.findViewById(R.id.item_un_mo_title);
			// Rows are never recycled, so hiding the image here cannot affect another row.
			if(!"".equals(articles.get(arg0).getPic())){
				App.disPlay(articles.get(arg0).getPic(), img); 
			}else{
				img.setVisibility(View.GONE);
			}
			// Only the first element of the content array is shown.
			String string = articles.get(arg0).getContent()[0];
			// Swaps a fixed set of HTML entities for plain characters; "&nbsp;", for example,
			// becomes four spaces. Entities not listed stay as literal text, and the title gets
			// the same chain.
			String str = string.replace("&mdash;", "-")
					.replace("&rdquo;", "'").replace("&ldquo;", "'")
					.replace("&nbsp;", "    ").replace("&times;", "*")
					.replace("&hellip;", ".").replace("&bull;", "")
					.replace("&middot;", ".");
			String title_str = articles.get(arg0).getTitle().replace("&mdash;", "-")
					.replace("&rdquo;", "'").replace("&ldquo;", "'")
					.replace("&nbsp;", "    ").replace("&times;", "*")
					.replace("&hellip;", ".").replace("&bull;", "")
					.replace("&middot;", ".");
			title.setText(title_str);
			content.setText(str);
			return v;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing and clearing dialog here keeps it from outliving the visible activity;
		// back2's success and failure handlers check for null before dismissing.
		if(dialog != null){
			dialog.dismiss();
			dialog = null;
		}
	}
}
