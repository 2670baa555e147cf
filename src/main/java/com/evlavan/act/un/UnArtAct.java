/*
 * Shows a paged list of articles from one category, chosen by the intent flags (1 picks one URL,
 * any other value the second). init starts a BaseAsyncTask for the first page with callback back;
 * on success back puts an ArtAdapter over the returned list, adds a scroll listener that asks for
 * the next page when scrolling stops with the last row visible, and a click handler that opens
 * UnDetail with the tapped article. Later pages arrive in back2, which appends to the same list
 * the adapter wraps, or removes the scroll listener once a page comes back short or null. page,
 * list, adapter and dialog are the state these callbacks share.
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

@InjectLayer(R.layout.act_un_mo)
public class UnArtAct extends Activity {

	@InjectAll
	static class Views {
		static ImageButton un_mo_back;
		static ListView un_mo_list;
		static TextView un_mo_title;
	}

	@InjectInit
	private void init() {
		// UnArt sets these flags to 0 or 1 for its two tabs.
		flag = getIntent().getFlags();
		new BaseAsyncTask<List<Articles>>(
				UnArtAct.this,
				flag == 1 ? "http://www.campus-portal.example/json/index.php?moduleid=34&catid=999"
						: "http://www.campus-portal.example/json/index.php?moduleid=34&catid=1000",
				"", "", back, new TypeToken<List<Articles>>() {
				}).execute();
		
	}

	/**
	 * The adapter holds this same list object, so back2 appending to it plus notifyDataSetChanged
	 * shows the new rows.
	 */
	List<Articles> list;
	ArtAdapter adapter;
	/**
	 * Last requested page; the first request carries no page parameter, so the first scroll to the
	 * bottom asks for page 2.
	 */
	private int page = 1;
	int flag = -1;
	/**
	 * Progress dialog for the paging requests only; back2 and onPause dismiss it.
	 */
	ProgressDialog dialog = null;
	BaseCallBack<List<Articles>> back = new BaseCallBack<List<Articles>>() {

		@Override
		public void onSuc(List<Articles> items) {
			list = items;
			adapter = new ArtAdapter(list);
			Views.un_mo_list.setAdapter(adapter);
			Views.un_mo_list.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view,
						int scrollState) {
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {

						// 判断是否是最底部的view
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							// 加载下一页
							page++;
							dialog = ProgressDialog.show(UnArtAct.this, "加载中",
									"正在加载更多内容，请稍候.");
							// The user can dismiss the dialog with the back key; nothing shown
							// here cancels the request along with it.
							dialog.setCancelable(true);
							new BaseAsyncTask<List<Articles>>(
									UnArtAct.this,
									flag == 1 ? "http://www.campus-portal.example/json/index.php?moduleid=34&catid=999&page="
											+ page
											: "http://www.campus-portal.example/json/index.php?moduleid=34&catid=1000&page="
													+ page, "", "", back2,
									new TypeToken<List<Articles>>() {
									}).execute();
						}
					}
				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem,
						int visibleItemCount, int totalItemCount) {
				}
			});
			Views.un_mo_list
					.setOnItemClickListener(new ListView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// getItemAtPosition returns ArtAdapter.getItem, the Articles object at
							// that row.
							Articles art = (Articles) parent.getItemAtPosition(position);
							startActivity(new Intent(UnArtAct.this,UnDetail.class).putExtra("entity", art));
						}
					});
		}

		@Override
		public void onFail(String fail) {
			// A failed first load closes the activity.
			App.toast(UnArtAct.this, "加载失败");
			finish();
		}

	};
	BaseCallBack<List<Articles>> back2 = new BaseCallBack<List<Articles>>() {

		@Override
		public void onSuc(List<Articles> items) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A full page is 10 items: exactly 10 are appended and paging stays on; 7 items are
			// appended, the end toast shows and the scroll listener is removed.
			if (items != null && items.size() == 10) {
				list.addAll(items);
				adapter.notifyDataSetChanged();
			} else {
				// Null means nothing more came back; both branches remove the scroll listener, so
				// no further page is requested.
				if(items==null){
					App.toast(UnArtAct.this, "已全部加载完成");
					((ListView) findViewById(R.id.un_mo_list)).setOnScrollListener(null);
				}else{
					list.addAll(items);
					adapter.notifyDataSetChanged();
					App.toast(UnArtAct.this, "已全部加载完成");
					((ListView) findViewById(R.id.un_mo_list)).setOnScrollListener(null);
				}
			}
		}

		@Override
		public void onFail(String fail) {
			App.toast(UnArtAct.this, "加载失败");
			// The loaded rows stay; the next stop at the bottom asks for the same page again.
			page--;
			if (dialog != null) {
				dialog.dismiss();
			}
		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// Cleared here as well, so back2's null check skips a dialog that is already gone.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	/**
	 * Adapter over the shared article list; the item id is just the position.
	 */
	class ArtAdapter extends BaseAdapter {
		List<Articles> items;

		public ArtAdapter(List<Articles> items) {
			this.items = items;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = getLayoutInflater().inflate(R.layout.item_un_mo, null);
			ImageView img = (ImageView) view.findViewById(R.id.item_un_mo_img);
			TextView content = (TextView) view
					.findViewById(R.id.item_un_mo_content);
			TextView title = (TextView) view
					.findViewById(R.id.item_un_mo_title);
			// An empty picture string hides the image view; any other value is handed to
			// App.disPlay to load into it.
			if (!"".equals(items.get(position).getPic())) {
				App.disPlay(items.get(position).getPic(), img);
			} else {
				img.setVisibility(View.GONE);
			}
			// Only the first element of getContent() is shown. The entities listed are replaced
			// with plain characters and any others remain literal, e.g. "A&mdash;B" becomes "A-B".
			String contentStr = items.get(position).getContent()[0]
					.replace("&mdash;", "-").replace("&rdquo;", "'")
					.replace("&ldquo;", "'").replace("&nbsp;", "    ")
					.replace("&times;", "*").replace("&hellip;", ".")
					.replace("&bull;", "").replace("&middot;", ".");
			// The title gets the same entity replacements as the content.
			String titleStr = items.get(position).getTitle().replace("&mdash;", "-")
					.replace("&rdquo;", "'").replace("&ldquo;", "'")
					.replace("&nbsp;", "    ").replace("&times;", "*")
					.replace("&hellip;", ".").replace("&bull;", "")
					.replace("&middot;", ".");
			title.setText(titleStr);
			content.setText(contentStr);
			return view;
		}

	}
}
