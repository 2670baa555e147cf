/*
 * Runs once per process to open the "app" preferences, read the version code and initialise the
 * image loader, then serves every screen through static fields and helpers. CityLocateService
 * fills the location fields, and the preference helpers keep the first-run flag and the saved
 * login. The remaining helpers wrap toasts, confirmation dialogs, the dialer, a connectivity
 * check, form parameters and distance maths.
 */
package com.evlavan.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.pc.ioc.app.IocApplication;
import com.baidu.mapapi.model.LatLng;
import com.evlavan.beans.LoginUser;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The application: the state the screens share, and the small services they call.
 */
public class App extends IocApplication {
	/**
	 * city, cityCode, myPoint and address are written by CityLocateService on each fix; before the
	 * first fix they are null and 0.
	 */
	public static String city;
	public static int cityCode;
	public static LatLng myPoint;
	public static String address;
	/**
	 * Null until something assigns the logged-in member.
	 */
	public static LoginUser loginUser;
	/** Set by the push receiver on the main thread and read by MainActivity's waiting thread. */
	public static volatile String cid = "";
	public static List<Activity> temp = new ArrayList<Activity>();
	/**
	 * Set in onCreate; it stays 0 if the package lookup fails.
	 */
	public static int currentVerCode;
	/**
	 * Assigned in onCreate, so isRuned, firstRuned, getLogin and saveLogin work only after the
	 * application has been created.
	 */
	private static SharedPreferences prefs;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("app", MODE_PRIVATE);
		try {
			currentVerCode = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The image loader has to be initialised before disPlay or loadImg run, which is why this
		// happens at process start.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static void toast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void disPlay(String url, ImageView view) {
		ImageLoader.getInstance().displayImage(url, view);
	}

	public static void loadImg(String url, ImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(url, listener);
	}

	public static void showPhoneCall(final Context context, final String phone) {
		new AlertDialog.Builder(context).setTitle("拨打电话").setMessage("确定拨打 " + phone + " 吗？")
				.setPositiveButton("拨打", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// places the call, so no call permission is used.
						context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
					}
				}).setNegativeButton("取消", null).show();
	}

	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, which counts as not connected.
		return info != null && info.isConnected();
	}

	/** True until firstRuned() records the first start. */
	public static boolean isRuned() {
		return !prefs.getBoolean("runed", false);
	}

	public static void firstRuned() {
		// commit writes synchronously, so the flag is on disk before this returns.
		prefs.edit().putBoolean("runed", true).commit();
	}

	/** Asks before leaving, then closes the tab host that holds the activity. */
	public static void finish(final Activity activity) {
		// A tab's activity has the tab host as its parent; an activity without a parent finishes
		// itself.
		new AlertDialog.Builder(activity).setTitle("提示").setMessage("确定退出吗？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						(activity.getParent() != null ? activity.getParent() : activity).finish();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** The saved mobile and password, or "default" for both when none is saved. */
	public static String[] getLogin() {
		return new String[] { prefs.getString("mobile", "default"), prefs.getString("pass", "default") };
	}

	public static void saveLogin(String mobile, String pass) {
		// commit writes both values synchronously before returning.
		prefs.edit().putString("mobile", mobile).putString("pass", pass).commit();
	}

	/** Form fields for a request body, given as name, value, name, value..., so secrets stay out of URLs. */
	public static List<NameValuePair> params(String... namesAndValues) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < namesAndValues.length; i += 2) {
			// Example: params("mobile", "m", "pass", "p") gives two pairs; an odd count reads past
			// the end and throws ArrayIndexOutOfBoundsException.
			params.add(new BasicNameValuePair(namesAndValues[i], namesAndValues[i + 1]));
		}
		return params;
	}

	private static float meters(LatLng from, LatLng to) {
		float[] results = new float[1];
		// distanceBetween writes the distance in metres into results[0], so a one-slot array is
		// enough.
		Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, results);
		return results[0];
	}

	public static boolean checkDistance(LatLng from, LatLng to, double km) {
		// The check is inclusive: with km 2.5, a distance of exactly 2500 m still passes.
		return meters(from, to) <= km * 1000;
	}

	/** The distance as shown after 距您：, in metres under 1 km, else in kilometres. */
	public static String setDistance(LatLng from, LatLng to) {
		float meters = meters(from, to);
		// 850.7 m becomes 850米 by truncation; 1234 m becomes 1.2公里, rounded to one decimal.
		return meters < 1000 ? (int) meters + "米" : String.format("%.1f公里", meters / 1000);
	}

	public static double setCurrentRange(LatLng from, LatLng to) {
		// Returns kilometres as a double; for example, 1500 m gives 1.5.
		return meters(from, to) / 1000.0;
	}
}
