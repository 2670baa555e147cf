/*
 * Shows a fixed list of four convenience services and acts on the tapped row by its position. init
 * uses the static Views fields as already set by the @InjectAll injection, then sets the back
 * button, the title, a LifeAdapter and an item listener. Positions 0 and 2 start a place search in
 * an external map app for a fixed keyword in App.city. Position 1 first asks for a destination and
 * searches for that text. Position 3 opens WlAct. Whenever the map app is missing, isInstallByread
 * returns false and a dialog offers its download in a browser instead.
 */
package com.evlavan.act.wxapi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.util.App;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;

import java.net.URISyntaxException;

@InjectLayer(R.layout.act_coli)
public class GasStation extends Activity {

	/**
	 * init reads these fields without assigning them, so they must be filled before init runs;
	 * being static, they hold the views of the most recently injected GasStation.
	 */
	@InjectAll
	static class Views {
		static ImageButton coli_back;

		static TextView adv_title;
		static ListView un_list;

	}

	@InjectInit
	private void init() {
		Views.coli_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Views.adv_title.setText("便民服务");
		// Row order in LifeAdapter fixes the positions the switch below relies on, so the adapter
		// arrays and the cases must be reordered together.
		Views.un_list.setAdapter(new LifeAdapter());
		Views.un_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Positions 0 to 3 match indexes into LifeAdapter's arrays; getCount returns
				// name.length, which is 4, so default is never reached.
				switch (position) {
				case 0:
					try {
						// Intent.getIntent parses the intent: URI, where the part after # gives
						// the scheme and target package; a malformed URI throws
						// URISyntaxException, caught below.
						Intent intent = Intent
								.getIntent("intent://map/place/search?query=加油站&region="
										+ App.city
										+ "&mode=driving&referer=DemoApp|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						// Checking the package first keeps startActivity from being called for an
						// intent that no installed app can handle.
						if (isInstallByread("com.baidu.BaiduMap")) {
							startActivity(intent);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									GasStation.this);
							builder.setMessage("点击安装将下载百度地图客户端,建议在WIFI网络下使用此功能");
							builder.setTitle("没有安装百度地图客户端");
							builder.setPositiveButton("下载",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent it = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("http://gdown.baidu.com/data/wisegame/f224a263e501e266/baiduditu_583.apk"));
											// Aims the download link at the stock browser
											// component first.
											it.setClassName(
													"com.android.browser",
													"com.android.browser.BrowserActivity");
											if (getPackageManager().resolveActivity(it, 0) == null) {
												it.setComponent(null); // no stock browser: let another one open the link
											}
											startActivity(it);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton("取消",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();

						}
					} catch (URISyntaxException e) {
						// On a parse failure the trace is only logged, so the tap has no visible
						// effect.
						e.printStackTrace();
					}

					break;
				case 1:
					// The destination is read from this field only when the confirm button is
					// tapped, not while typing.
					final EditText end = new EditText(GasStation.this);
					end.setId(2);
					end.setHint("请输入终点（必填）");
					DialogInterface.OnClickListener clicksure = new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// A blank entry only shows a toast; the dialog's buttons dismiss it
							// anyway, so the user must tap the row again to retry.
							if (end.getText().toString().trim().length() == 0) {
								App.toast(GasStation.this, "请输入终点");
							} else {
								try {
									// Uri.encode escapes the typed text for the query string, e.g.
									// "a b" becomes "a%20b", while App.city is inserted as it
									// stands.
									Intent intent = Intent
											.getIntent("intent://map/place/search?query="
													+ Uri.encode(end.getText().toString()
															.trim())
													+ "&region="
													+ App.city
													+ "&referer=DemoApp|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");

									// Same install check and download dialog as position 0, here
									// run after the destination is confirmed.
									if (isInstallByread("com.baidu.BaiduMap")) {
										startActivity(intent);
									} else {

										AlertDialog.Builder builder = new AlertDialog.Builder(
												GasStation.this);
										builder.setMessage("点击安装将下载百度地图客户端,建议在WIFI网络下使用此功能");
										builder.setTitle("没有安装百度地图客户端");
										builder.setPositiveButton(
												"下载",
												new DialogInterface.OnClickListener() {
													public void onClick(
															DialogInterface dialog,
															int which) {
														Intent it = new Intent(
																Intent.ACTION_VIEW,
																Uri.parse("http://gdown.baidu.com/data/wisegame/f224a263e501e266/baiduditu_583.apk"));
														it.setClassName(
																"com.android.browser",
																"com.android.browser.BrowserActivity");
														if (getPackageManager().resolveActivity(it, 0) == null) {
															it.setComponent(null); // no stock browser: let another one open the link
														}
														startActivity(it);
														dialog.dismiss();
													}
												});
										builder.setNegativeButton(
												"取消",
												new android.content.DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												});
										builder.create().show();

									}
								} catch (URISyntaxException e) {
									e.printStackTrace();
								}
							}

						}

					};
					DialogInterface.OnClickListener clickcancel = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(
								android.content.DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}

					};
					// Confirm runs clicksure and cancel runs clickcancel; both close the dialog.
					new AlertDialog.Builder(GasStation.this)
							.setTitle("请输入")
							.setIcon(android.R.drawable.ic_dialog_info)
							.setView(end).setPositiveButton("确定", clicksure)
							.setNegativeButton("取消", clickcancel).show();

					break;
				case 2:

					try {
						// Works like position 0 but searches a different keyword in walking mode.
						Intent intent = Intent
								.getIntent("intent://map/place/search?query=银行&region="
										+ App.city
										+ "&mode=walking&referer=DemoApp|示例应用#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
						if (isInstallByread("com.baidu.BaiduMap")) {
							startActivity(intent);
						} else {
							AlertDialog.Builder builder = new AlertDialog.Builder(
									GasStation.this);
							builder.setMessage("点击安装将下载百度地图客户端,建议在WIFI网络下使用此功能");
							builder.setTitle("没有安装百度地图客户端~");
							builder.setPositiveButton("下载",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											Intent it = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("http://gdown.baidu.com/data/wisegame/f224a263e501e266/baiduditu_583.apk"));
											it.setClassName(
													"com.android.browser",
													"com.android.browser.BrowserActivity");
											if (getPackageManager().resolveActivity(it, 0) == null) {
												it.setComponent(null); // no stock browser: let another one open the link
											}
											startActivity(it);
											dialog.dismiss();
										}
									});
							builder.setNegativeButton("取消",
									new android.content.DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();

						}
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}

					break;
				case 3:
					// Opens an activity in this app, so no map app is needed for this row.
					startActivity(new Intent(GasStation.this, WlAct.class));
					break;
				default:
					break;

				}
			}
		});
	}

	/**
	 * Three parallel arrays indexed by row position; getView reads all three at the same index, so
	 * remarks and pics must be at least as long as name.
	 */
	class LifeAdapter extends BaseAdapter {

		String[] name = { "加油站查询", "公交路线查询", "银行查询", "快递查询" };
		String[] remarks = { "查找附近的加油站", "查找公交路线", "查找附近的内银行", "查询快递情况" };
		int[] pics = { R.drawable.jy, R.drawable.cy, R.drawable.jz, R.drawable.dl };

		@Override
		public int getCount() {
			return name.length;
		}

		/**
		 * The click handler works from position alone, so nothing here reads items or ids.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View arg1, ViewGroup arg2) {

			View view = getLayoutInflater().inflate(R.layout.item_life, null);
			ImageView item_life_icon = (ImageView) view
					.findViewById(R.id.item_life_icon);
			TextView item_life_name = (TextView) view
					.findViewById(R.id.item_life_name);
			TextView item_life_remark = (TextView) view
					.findViewById(R.id.item_life_remark);
			// The icon is set as the view's background, not as its image.
			item_life_icon.setBackgroundResource(pics[position]);
			item_life_name.setText(name[position]);
			item_life_remark.setText(remarks[position]);
			return view;
		}

	}

	/**
	 * getPackageInfo throws NameNotFoundException when the package isn't installed; that exception
	 * is the only path to false.
	 */
	private boolean isInstallByread(String packageName) {
		try {
			getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

}
