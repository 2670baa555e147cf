/*
 * Entry screen for this section. It loads page one of an article feed, shows at most five articles
 * with thumbnail, title and first paragraph, and opens UnDetail with the tapped article. Four
 * buttons open other screens; one first asks for a password in a dialog and opens UnVipAct only on
 * an exact match. If the feed fails to load, the screen shows a toast and closes itself.
 */
package com.evlavan.act.un;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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

@InjectLayer(R.layout.act_university)
public class UnMainAct extends Activity {

	/**
	 * The item click listener is registered only after data arrives, so the list has no click
	 * handling before that.
	 */
	BaseCallBack<List<Articles>> back = new BaseCallBack<List<Articles>>() {
		@Override
		public void onSuc(List<Articles> t) {
			Views.un_list.setAdapter(new Unadapter(t));
			Views.un_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The cast holds because Unadapter.getItem returns the Articles object;
					// UnDetail reads it back from the "entity" extra, so Articles must stay
					// Serializable.
					Articles articles = (Articles) Views.un_list
							.getItemAtPosition(position);
					startActivity(new Intent(UnMainAct.this, UnDetail.class).putExtra("entity", articles));
				}
			});
		}

		@Override
		public void onFail(String fail) {
			App.toast(UnMainAct.this, "加载失败");
			// On failure the screen closes instead of staying open with an empty list.
			finish();
		}
	};

	@InjectInit
	private void init() {
		// The feed request has a fixed module, category and page, so only the first page is ever
		// fetched here.
		new BaseAsyncTask<List<Articles>>(this,
				"http://www.campus-app.example/json/index.php?moduleid=34&catid=999&page=1", "",
				"", back, new TypeToken<List<Articles>>() {
				}).execute();
		
		Views.un_red.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UnMainAct.this, UnRed.class));
			}
		});
		Views.un_un.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UnMainAct.this, UnColi.class));
			}
		});
		Views.un_mo.setOnClickListener(new View.OnClickListener() {
			// Replaced on each tap, so the positive handler always reads the field from the most
			// recently shown dialog.
			EditText end;

			@Override
			public void onClick(View v) {
				end = new EditText(UnMainAct.this);
				// Masks the typed characters as a password.
				end.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
				end.setId(2);
				end.setHint("请输入密码");
				DialogInterface.OnClickListener positive = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Input that is empty or only whitespace just shows a toast. The
						// comparison uses the trimmed text, so surrounding spaces are ignored.
						if (end.getText().toString().trim().length() == 0) {
							App.toast(UnMainAct.this, "请输入密码");
						} else if (end.getText().toString().trim()
								.equals("YOUR_VIP_PASSWORD")) {
							startActivity(new Intent(UnMainAct.this,
									UnVipAct.class));
						} else {
							App.toast(UnMainAct.this, "密码错误");
						}
					}
				};
				DialogInterface.OnClickListener negative = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				};
				new AlertDialog.Builder(UnMainAct.this).setTitle("请输入VIP密码")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(end).setPositiveButton("确定", positive)
						.setNegativeButton("取消", negative).show();
			}
		});
		Views.un_fu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(UnMainAct.this, UnArt.class));
			}
		});
		Views.un_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	class Unadapter extends BaseAdapter {
		List<Articles> t;

		public Unadapter(List<Articles> t) {
			this.t = t;
		}

		// 最多显示5条
		@Override
		public int getCount() {
			// Caps the rows at five: 3 articles give 3 rows and 12 give 5, so positions past 4
			// never reach getView.
			return t.size() < 5 ? t.size() : 5;
		}

		@Override
		public Object getItem(int position) {
			return t.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated each time, ignoring convertView.
			View view = getLayoutInflater().inflate(R.layout.item_un_main, null);
			ImageView img = (ImageView) view
					.findViewById(R.id.item_un_main_img);
			TextView title = (TextView) view
					.findViewById(R.id.item_un_main_title);
			TextView content = (TextView) view
					.findViewById(R.id.item_un_main_content);
			
			String titleStr = t.get(position).getTitle()
					.replace("&mdash;", "-")
					.replace("&rdquo;", "'")
					.replace("&ldquo;", "'")
					.replace("&nbsp;", "    ")
					.replace("&times;", "*")
					.replace("&hellip;", ".")
					.replace("&bull;", "")
					.replace("&middot;", ".");
			// Precondition: each shown article has at least one content element; only the first
			// paragraph is previewed.
			String contentStr = t.get(position).getContent()[0]
					.replace("&mdash;", "-")
					.replace("&rdquo;", "'")
					.replace("&ldquo;", "'")
					.replace("&nbsp;", "    ")
					.replace("&times;", "*")
					.replace("&hellip;", ".")
					.replace("&bull;", "")
					.replace("&middot;", ".");
			// The thumbnail is loaded into this row's ImageView through App.disPlay.
			App.disPlay(t.get(position).getPic(), img);
			title.setText(titleStr);
			content.setText(contentStr);
			return view;
		}
	}

	@InjectAll
	static class Views {
		static ListView un_list;

		static ImageButton un_back;

		static Button un_red;
		static Button un_un;
		static Button un_mo;
		static Button un_fu;
	}
}
