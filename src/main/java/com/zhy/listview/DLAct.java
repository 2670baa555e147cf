/*
 * Shows an alphabetically indexed list of entries fetched for the current city. onCreate starts an
 * async download, and the callback replaces every row of the local "school" table with the result.
 * Only then does it build the toast and the views, because the indexer and adapter read that table
 * through a cursor. Tapping a letter jumps the list to that letter's rows. Scrolling highlights
 * the current letter and pushes a pinned header up as the next section arrives. Intent flag value
 * 1 decides both the endpoint and whether a tap opens UnDl or returns the choice.
 */
package com.zhy.listview;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AlphabetIndexer;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlavan.act.R;
import com.evlavan.act.un.UnDl;
import com.evlavan.beans.School;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.google.gson.reflect.TypeToken;
import com.j256.ormlite.android.apptools.OrmLiteBaseActivity;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.List;

public class DLAct extends OrmLiteBaseActivity<ExpressDbHelper> {
	private Toast toast;
	private LetterView letterView;
	private ListView listView;
	private MyAdapter adapter;
	private TextView tvToast, tvOverlay;
	private View viewOverlay;
	private AlphabetIndexer indexer;
	/**
	 * Section index i maps to alphabet.charAt(i), so the indexer and the letter view both work
	 * with the 26 indices 0–25.
	 */
	private String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	BaseCallBack<List<School>> back = new BaseCallBack<List<School>>() {

		@Override
		public void onSuc(List<School> data) {

			// A null or empty list is handled like a failure, with a toast and then finish().
			if (data != null && data.size() > 0) {
				try {
					// Replace the locally cached rows with the fetched list
					Dao<School, String> dao = getHelper().getHelloDataDao();
					// Every existing row is deleted before the new ones are inserted, so the table
					// holds only the latest download.
					List<School> datas = dao.queryForAll();
					int size = data.size();
					int sizel = datas.size();
					int b;
					for (b = 0; b < sizel; b++) {
						dao.delete(datas.get(b));
					}
					for (int a = 0; a < size; a++) {
						School sch = data.get(a);
						dao.create(sch);
					}
					// The views are created here rather than in onCreate because the cursor must
					// see the refreshed rows.
					initToast();
					initViews();
				} catch (SQLException e) {
					e.printStackTrace();
				}
			} else {
				App.toast(DLAct.this, "暂无代理.");
				finish();
			}
		}

		@Override
		public void onFail(String msg) {
			App.toast(DLAct.this, "暂无代理.");
			finish();
		}
	};

	@Override
	protected void onDestroy() {
		// The adapter stays null when the download failed or was empty, and otherwise owns the
		// cursor opened in initViews.
		if (adapter != null) {
			adapter.getCursor().close();
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.dl_list);
		String url;
		// With flag 1 the list comes from the module endpoint. Any other flag value uses the
		// student job endpoint, and both append App.cityCode.
		if (getIntent().getFlags() == 1) {
			url = "http://www.jobs.example/json/index.php?moduleid=7&act=getcatid&areaid="
					+ App.cityCode;
		} else {
			url = "http://www.jobs.example//json/student_job.php?act=getcatid&areaid="
					+ App.cityCode;
		}

		// The result is delivered to back through onSuc or onFail.
		new BaseAsyncTask<>(DLAct.this, url, "", "", back,
				new TypeToken<List<School>>() {
				}).execute(new List[0]);
	}

	private void initToast() {
		toast = new Toast(this);
		toast.setDuration(Toast.LENGTH_SHORT);
		View view = LayoutInflater.from(this).inflate(R.layout.toast, null);
		toast.setView(view);
		toast.setGravity(Gravity.CENTER, 0, 0);
		tvToast = (TextView) view.findViewById(R.id.tvToast);
	}

	private void initViews() {
		viewOverlay = findViewById(R.id.viewOverlay);
		tvOverlay = (TextView) findViewById(R.id.tvOverlay);
		listView = (ListView) findViewById(R.id.listView);
		SQLiteDatabase db = getHelper().getReadableDatabase();
		// Sorting by letter is needed because AlphabetIndexer searches the column assuming sorted
		// order.
		Cursor cursor = db.query("school", null, null, null, null, null,
				"letter");
		indexer = new AlphabetIndexer(cursor, cursor.getColumnIndex("letter"),
				alphabet);
		adapter = new MyAdapter(cursor, this, indexer);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (getIntent().getFlags() == 1) {
					Cursor c = adapter.getItem(position);
					String scid = c.getString(c.getColumnIndex("catid"));
					startActivity(new Intent(DLAct.this, UnDl.class).putExtra(
							"id", scid));
				} else {
					Cursor c = adapter.getItem(position);
					String scid = c.getString(c.getColumnIndex("catid"));
					String sname = c.getString(c.getColumnIndex("catname"));

					Intent intent = new Intent();
					intent.putExtra("name", sname);
					intent.putExtra("id", scid);
					// The caller receives result code 1 with the chosen name and id.
					setResult(1, intent);
					finish();
				}
			}
		});
		letterView = (LetterView) findViewById(R.id.letterView);
		letterView.setOnLetterChangeListener(letterChangeListener);
		listView.setOnScrollListener(scrollListener);
	}

	private LetterView.OnLetterChangeListener letterChangeListener = new LetterView.OnLetterChangeListener() {
		public void onLetterChange(int selectedIndex) {
			// For example, index 2 ('C') gives the first row whose letter starts with C; if none
			// does, the start of the next present section is used.
			int position = indexer.getPositionForSection(selectedIndex);
			listView.setSelection(position);
			tvToast.setText(alphabet.charAt(selectedIndex) + "");
			toast.show();
		}
	};
	private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int section = indexer.getSectionForPosition(firstVisibleItem);
			letterView.setSelectedIndex(section);

			int nextSection = section + 1;
			// The start of the following section tells whether the first visible row is the last
			// of its section.
			int pos = indexer.getPositionForSection(nextSection);
			// Push the section header up when the next section reaches it
			if (pos == (firstVisibleItem + 1)) {
				// Child 0 is that last row, and its bottom edge is where the next section begins.
				View childView = view.getChildAt(0);
				if (childView != null) {
					// For example, a bottom of 30 and an overlay height of 50 give -20. The
					// negative top padding then lifts the header 20 pixels.
					int deltaY = childView.getBottom()
							- tvOverlay.getHeight();
					if (deltaY <= 0) {
						viewOverlay.setPadding(0, deltaY, 0, 0);
						tvOverlay.setText(alphabet.charAt(section) + "");
					} else {
						viewOverlay.setPadding(0, 0, 0, 0);
						tvOverlay.setText(alphabet.charAt(section) + "");
					}
				}
			} else {
				// Outside a section boundary the header sits unshifted at the top.
				viewOverlay.setPadding(0, 0, 0, 0);
				tvOverlay.setText(alphabet.charAt(section) + "");
			}
		}
	};

}
