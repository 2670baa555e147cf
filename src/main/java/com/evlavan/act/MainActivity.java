/*
 * Drives the home screen: a grid of category buttons, an auto-scrolling ad banner and a short list
 * of nearby shops, each of which opens other screens. On start-up, init registers the device for
 * push on a background thread, logs in again from stored credentials, starts city location,
 * fetches ads and then checks the server for a newer version. Location results come back through
 * getCity, which posts to the handler so that the city label and the nearby-shop request run on
 * the main thread. Network replies arrive in the BaseCallBack fields, which fill the views held in
 * the static Views holder.
 */
package com.evlavan.act;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.evlavan.act.shops.ShopsDetail;
import com.evlavan.act.shops.ShopsSelect;
import com.evlavan.act.un.UnMainAct;
import com.evlavan.act.wxapi.GasStation;
import com.evlavan.beans.AdvMainAdapter;
import com.evlavan.beans.Advs;
import com.evlavan.beans.LoginUser;
import com.evlavan.beans.PushInfoBean;
import com.evlavan.beans.Shops;
import com.evlavan.listener.OnLocationRequest;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.evlavan.util.CityLocateService;
import com.evlavan.util.Configuration;
import com.evlavan.util.ResponseBean;
import com.evlavan.util.UpdateService;
import com.evlavan.widget.ViewFlow;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

@InjectLayer(R.layout.act_main)
public class MainActivity extends Activity implements OnLocationRequest {

	@InjectAll
	static class Views {
		static ViewFlow main_viewFlow;
		static ImageButton main_imgBtn_location;
		static GridView main_gvBtns;
		static ListView main_list_round;
		static TextView main_tv_more, main_tv_location;
	}

	/**
	 * Created and started in init and stopped by the handler once a city is known, so one location
	 * result leads to one nearby-shop search.
	 */
	private CityLocateService cityLocateService;

	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Views.main_tv_location.setText(App.city);
			cityLocateService.onStop(true);
			// The point parameter is longitude first, then latitude, and range=1 matches the 1
			// that shopBack passes to App.checkDistance.
			String url = "http://203.0.113.10/app/json/search2.php?catid=5&point=" + App.myPoint.longitude + ","
					+ App.myPoint.latitude + "&range=1&areaid=" + App.cityCode;
			BaseAsyncTask<List<Shops>> base = new BaseAsyncTask<List<Shops>>(
					MainActivity.this, url, "", "", shopBack, new TypeToken<List<Shops>>() {
					});
			base.execute();

			super.handleMessage(msg);
		}
	};

	/**
	 * Result of the automatic login from saved credentials in init.
	 */
	BaseCallBack<LoginUser> back2 = new BaseCallBack<LoginUser>() {

		@Override
		public void onSuc(LoginUser t) {
			// A reply with an empty user id is treated as no login, so App.loginUser keeps its
			// previous value.
			if (!"".equals(t.getUserid())) {
				App.loginUser = t;
			}
		}

		@Override
		public void onFail(String fail) {
			App.toast(MainActivity.this, "登录失败！");
		}

	};

	/**
	 * 推送统计
	 */
	BaseCallBack<ResponseBean<List<LoginUser>>> backGT = new BaseCallBack<ResponseBean<List<LoginUser>>>() {

		@Override
		public void onSuc(ResponseBean<List<LoginUser>> t) {
			// Only the header's success flag is checked; the returned user list is never read.
			if (t.getHeader().isSuccess()) {
				Log.v("GT", "注册推送成功");
			} else {
				Log.v("GT", "注册推送失败");
			}
		}

		@Override
		public void onFail(String fail) {
			Log.v("GT", "service is dead");
		}

	};

	/**
	 * Fills the banner with the ads; a null or empty list leaves the banner untouched.
	 */
	BaseCallBack<List<Advs>> back = new BaseCallBack<List<Advs>>() {

		@Override
		public void onSuc(List<Advs> t) {
			if (t != null) {
				if (t.size() > 0) {
					Views.main_viewFlow.setAdapter(new AdvMainAdapter(MainActivity.this, t));
					Views.main_viewFlow.setmSideBuffer(t.size());
					Views.main_viewFlow.setTimeSpan(3000);
					// Starts deep inside the index range at a multiple of the list size, so with 3
					// ads the selection is 3000.
					Views.main_viewFlow.setSelection(t.size() * 1000);
					Views.main_viewFlow.startAutoFlowTimer();
				}
			}
		}

		@Override
		public void onFail(String fail) {
			App.toast(MainActivity.this, fail);

		}

	};

	/**
	 * Keeps only shops whose coordinates fall within range 1 of App.myPoint, then shows them in
	 * the nearby list.
	 */
	BaseCallBack<List<Shops>> shopBack = new BaseCallBack<List<Shops>>() {

		@Override
		public void onSuc(List<Shops> t) {
			List<Shops> temp = new ArrayList<Shops>();
			// The reply list must be non-null here; a null list would throw before any filtering.
			for (int i = 0; i < t.size(); i++) {
				// 没有坐标的商户无法计算距离
				if ("".equals(t.get(i).getLocation())) {
					continue;
				}
				// Location is stored as "longitude,latitude", so "120.1,30.2" becomes LatLng(30.2,
				// 120.1), with latitude first.
				String[] strs = t.get(i).getLocation().split(",");
				LatLng point = new LatLng(Double.parseDouble(strs[1]), Double.parseDouble(strs[0]));
				if (App.checkDistance(App.myPoint, point, 1)) {
					temp.add(t.get(i));
				}
			}
			// AroundAdapter shows at most two of the filtered shops, however many pass the
			// distance check.
			Views.main_list_round.setAdapter(new AroundAdapter(temp));
			Views.main_list_round.setSelector(new ColorDrawable(0));
			Views.main_list_round.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Returns the Shops object from AroundAdapter.getItem, which is passed whole
					// to the detail screen under the key "entity".
					Shops shop = (Shops) Views.main_list_round.getItemAtPosition(position);
					startActivity(new Intent(MainActivity.this, ShopsDetail.class).putExtra("entity", shop));

				}
			});
		}

		@Override
		public void onFail(String fail) {
			App.toast(MainActivity.this, fail);
		}

	};

	@Override
	public void onResume() {
		super.onResume();
		// Each onResume call to the analytics agent is paired with the onPause call below, so
		// session timing stays balanced.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Runs the start-up sequence; the view fields in Views must already be bound, because
	 * listeners and adapters are set on them directly.
	 */
	@InjectInit
	private void init() {
		PushManager.getInstance().initialize(this.getApplicationContext());
		// Push registration runs off the main thread because it loops until the push SDK has
		// filled App.cid with a client id.
		new Thread(new Runnable() {

			@Override
			public void run() {
				//注册推送
				while (App.cid.length() <= 0) {
				}
				Display mDisplay = getWindowManager().getDefaultDisplay();
				int W = mDisplay.getWidth();
				int H = mDisplay.getHeight();
				PackageInfo info = null;
				try {
					info = getPackageManager().getPackageInfo(getPackageName(), 0);
				} catch (PackageManager.NameNotFoundException e) {
					e.printStackTrace();
				}
				// The installed version code is sent as programVersion so the server can tell
				// which build registered.
				int versionCode = info.versionCode;
				PushInfoBean bean = new PushInfoBean();
				bean.setPushId(0);
				bean.setUserId("");
				bean.setClientId(App.cid);
				bean.setDeviceType("Android");
				bean.setSystemVersion(Build.VERSION.RELEASE);
				// Height comes first, so a 1080-wide, 1920-high display sends "1920x1080".
				bean.setResolution(H + "x" + W);
				bean.setModel(Build.MODEL);
				bean.setProgramVersion(versionCode + "");
				bean.setIsLogin(0);
				bean.setCreateTime(new Date());
				// The date format keeps only the day, so createTime reaches the server without a
				// time of day.
				Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd").create();
				String param = null;
				try {
					// The whole bean is sent as JSON inside one URL query parameter, which is why
					// it is URL-encoded.
					param = URLEncoder.encode(gson.toJson(bean), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				String url = "http://203.0.113.10:8080/oa/ws/insPushInfo.json?pushInfoBean=" + param;
				new BaseAsyncTask<ResponseBean<List<LoginUser>>>(MainActivity.this, url, "", "",
						backGT, new TypeToken<ResponseBean<List<LoginUser>>>() {
						}).execute();
			}
		}).start();
		// The stored login is skipped when its first entry is "default"; otherwise entries 0 and 1
		// are sent as mobile and password, so the array needs two entries.
		String[] logins = App.getLogin();
		if (logins.length > 0) {
			if (!"default".equals(logins[0])) {
				String url = "http://www.member-site.example/json/index.php?moduleid=2&action=login";
				new BaseAsyncTask<LoginUser>(this, url, "", "", back2, new TypeToken<LoginUser>() {
				}).execute(App.params("mobile", logins[0], "pass", logins[1]));
			}
		}
		Views.main_gvBtns.setAdapter(new BtnsAdapter());
		Views.main_gvBtns.setSelector(new ColorDrawable(0));
		Views.main_gvBtns.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Every category screen needs the current position, so clicks are refused with a
				// toast until location has set App.myPoint.
				if (App.myPoint != null) {
					// Positions follow the order of the imgs array in BtnsAdapter, from food at 0
					// to the shop selection screen at 5.
					switch (position) {
					case 0:
						startActivity(Configuration.food(MainActivity.this));
						break;
					case 1:
						startActivity(Configuration.hotel(MainActivity.this));
						break;
					case 2:
						startActivity(Configuration.relax(MainActivity.this));
						break;
					case 3:
						startActivity(new Intent(MainActivity.this, UnMainAct.class));
						break;
					case 4:
						startActivity(new Intent(MainActivity.this, GasStation.class));
						break;
					case 5:
						startActivity(new Intent(MainActivity.this, ShopsSelect.class));
						break;
					}
				} else {
					App.toast(MainActivity.this, "请等待定位....");
				}
			}
		});
		// Location results are delivered back through getCity, because this activity implements
		// OnLocationRequest.
		cityLocateService = new CityLocateService(MainActivity.this);
		cityLocateService.start();
		BaseAsyncTask<List<Advs>> advserver = new BaseAsyncTask<List<Advs>>(this,
				"http://203.0.113.10/app/json/ad.php", "", "", back, new TypeToken<List<Advs>>() {
				});
		advserver.execute();
		Views.main_imgBtn_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, AreaAct.class));

			}
		});
		Views.main_tv_location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(MainActivity.this, AreaAct.class));

			}
		});
		Views.main_tv_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Switches tabs through the static BottomAct instance, which must already exist
				// when this is tapped.
				BottomAct.instance.onTabChange();

			}
		});
		//更新检测
		new ValidateVersion().execute();
	}

	/**
	 * A failed location is ignored, so the city label and nearby list stay unchanged until a later
	 * successful result.
	 */
	@Override
	public void getCity(boolean isGotLocation) {
		if (isGotLocation) {
			handler.sendEmptyMessage(1);
		}
	}

	/**
	 * 周边
	 */
	class AroundAdapter extends BaseAdapter {

		/**
		 * The filtered list from shopBack; the adapter does not copy it.
		 */
		List<Shops> shops;

		public AroundAdapter(List<Shops> shops) {
			this.shops = shops;
		}

		@Override
		public int getCount() {
			// Caps the list at two rows: 5 shops give 2, 1 shop gives 1, null gives 0.
			return shops == null ? 0 : (shops.size() > 2 ? 2 : shops.size());
		}

		@Override
		public Object getItem(int position) {
			return shops.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Positions stay below getCount, which is at most shops.size(), so get never goes past
			// the end.
			final Shops shop = shops.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = MainActivity.this.getLayoutInflater().inflate(R.layout.item_main_more, null);
				holder.img = (ImageView) convertView.findViewById(R.id.item_main_more_img);
				holder.name = (TextView) convertView.findViewById(R.id.item_main_more_name);
				holder.disCount = (TextView) convertView.findViewById(R.id.item_main_more_discount);
				holder.address = (TextView) convertView.findViewById(R.id.item_main_more_address);
				holder.ratting = (RatingBar) convertView.findViewById(R.id.item_main_more_rating);
				holder.distance = (TextView) convertView.findViewById(R.id.item_more_distance);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			App.disPlay(shop.getThumb(), holder.img);
			holder.name.setText(shop.getName());
			holder.disCount.setText(shop.getDiscount() + "");
			holder.address.setText("地址:" + shop.getAddress());
			// The server rating is halved for the star bar, so a rating of "8" shows 4 stars; the
			// value must parse as a float.
			holder.ratting.setRating(Float.parseFloat(shop.getRating()) / 2);
			if ("".equals(shop.getLocation())) {
				holder.distance.setText("未知距离");
			} else {
				String[] strs = shop.getLocation().split(",");
				LatLng point = new LatLng(Double.parseDouble(strs[1]), Double.parseDouble(strs[0]));
				// Distance is measured from App.myPoint, which is set once location has succeeded.
				holder.distance.setText("距您：" + App.setDistance(App.myPoint, point));
			}
			return convertView;
		}

		public final class ViewHolder {
			public ImageView img;
			public TextView name, disCount, address, distance;
			public RatingBar ratting;
		}
	}

	/**
	 * 首页分类按钮Adapter
	 */
	class BtnsAdapter extends BaseAdapter {
		/**
		 * The six icons fix the button count; MAIN_BTNS must hold at least six labels or getView
		 * fails for the later positions.
		 */
		int[] imgs = { R.drawable.food, R.drawable.hotel, R.drawable.ktv, R.drawable.service, R.drawable.car,
				R.drawable.furniture };
		String[] txts = getResources().getStringArray(R.array.MAIN_BTNS);

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public Object getItem(int position) {
			// No item object is exposed; the click listener in init works from the position alone.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = MainActivity.this.getLayoutInflater().inflate(R.layout.item_main, null);
				holder.img = (ImageView) convertView.findViewById(R.id.item_main_img);
				holder.tv = (TextView) convertView.findViewById(R.id.item_main_txt);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.img.setBackgroundResource(imgs[position]);
			holder.tv.setText(txts[position]);
			return convertView;
		}

		public final class ViewHolder {
			public ImageView img;
			public TextView tv;
		}

	}

	@Override
	public void onBackPressed() {
		// Back is handed to App.finish instead of the default activity finish.
		App.finish(this);
	}

	/**
	 * Written by ValidateVersion on its background thread and read only for logging and the
	 * version comparison.
	 */
	public int serverVerCode;
	public String serverVerName;
	public String packageName;

	/**
	 * Plain-text JSON with versionCode and versionName fields; apkName is the file name handed to
	 * UpdateService.
	 */
	private String downVerPath = "http://203.0.113.10/app/a/KaTongVer.txt";
	private String apkName = "KaTong.apk";

	/**
	 * Fetches the server version file in the background and shows the upgrade dialog on the main
	 * thread when the server code is higher.
	 */
	class ValidateVersion extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			try {
				byte[] verbyte = gainServerByHttpGet(downVerPath);
				// Compares against App.currentVerCode: current 5 and server 6 returns true, while
				// 6 and 6 returns false.
				if (verbyte != null && verbyte.length > 0) {

					String verInfo = new String(verbyte, "UTF-8");
					if (verInfo != null && !"".equals(verInfo)) {
						JSONObject obj = new JSONObject(verInfo);
						// If the reply is empty, serverVerCode keeps its earlier value, 0 on the
						// first run, so the comparison below returns false.
						serverVerCode = Integer.valueOf(obj.getString("versionCode"));
						serverVerName = obj.getString("versionName");
						Log.i("SDYLAG", "ServerVerCode::" + serverVerCode);
						Log.i("SDYLAG", "ServerVerName::" + serverVerName);
						Log.i("SDYLAG", "ServerVerInfoALL::" + verInfo);
					}

					// 和当前的版本相比较
					if (App.currentVerCode < serverVerCode) {
						// 弹出更新提示框
						return true;
					} else if (App.currentVerCode >= serverVerCode) {
						// 没有新的版本
						return false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.i("SDYLAG", "检查升级失败!!!");
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Runs on the main thread, so processUpgrade can build and show its dialog directly.
			if (result) {
				processUpgrade();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * 处理升级问题
	 */
	private void processUpgrade() {
		// Confirming starts UpdateService to download the new package; cancelling only dismisses
		// the dialog.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("软件升级").setMessage("发现新版本,建议立即更新使用.").setPositiveButton("更新", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent updateIntent = new Intent(MainActivity.this, UpdateService.class);
				// UpdateService receives the package name under the key "app_name".
				updateIntent.putExtra("app_name", apkName);
				/*
				 * 跳转到下载服务更新APP
				 */
				startService(updateIntent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = alert.create();
		ad.show();
	}

	/**
	 * Returns the response body for an HTTP 200, otherwise null; each exception is logged and also
	 * yields null.
	 */
	private byte[] gainServerByHttpGet(String serverVerPath) {
		try {
			URL url = new URL(serverVerPath);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(10000);
			conn.setUseCaches(false);
			// Any status other than 200 falls through to return null, which ValidateVersion treats
			// as no update.
			if (conn.getResponseCode() == 200) {
				InputStream inputStream = conn.getInputStream();
				return getVerInfoByHttpGet(inputStream);

			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
			Log.i("SDYLAG", "应用升级URL出错");
		} catch (ProtocolException e) {
			e.printStackTrace();
			Log.i("SDYLAG", "应用升级协议出错");
		} catch (IOException e) {
			e.printStackTrace();
			Log.i("SDYLAG", "应用升级网络出错");
		} catch (Exception e) {
			e.printStackTrace();
			Log.i("SDYLAG", "获取服务器版本信息出错");
		}
		return null;
	}

	/**
	 * Reads the whole stream into memory and closes it afterwards, so the caller does not need to
	 * close it.
	 */
	private byte[] getVerInfoByHttpGet(InputStream inputStream) throws Exception {

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int len = -1;
		byte[] buff = new byte[1024];
		// read returns -1 at end of stream; the loop copies each chunk of up to 1024 bytes until
		// then.
		while ((len = inputStream.read(buff)) > 0) {
			bos.write(buff, 0, len);
		}
		bos.close();
		inputStream.close();
		return bos.toByteArray();
	}

}
