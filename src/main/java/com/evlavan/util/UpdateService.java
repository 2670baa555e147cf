/*
 * Downloads the app's APK from a fixed address into FileUtil.updateFile and reports progress in a
 * status-bar notification. onStartCommand reads the app name, prepares the file, posts the
 * notification and starts a worker thread. The worker streams the file through downloadUpdateFile,
 * which refreshes the notification about every ten percent, then posts a result message to
 * updateHandler. On the main thread the handler either posts an install notification and opens the
 * package installer, or marks a failure; both paths stop the service. All notify calls share the
 * id 0, so each one replaces the same entry.
 */
package com.evlavan.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.evlavan.act.MainActivity;
import com.evlavan.act.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service{
	
	private NotificationManager notificationManager;
	private Notification notification;
	private Intent updateIntent;
	private PendingIntent pendingIntent;
	
	/**
	 * Message codes the worker thread sends to updateHandler.
	 */
	private static final int DOWNLOAD_COMPLETE = 0;
	private static final int DOWNLOAD_FAIL = 1;
	private String app_name;
	private static final String down_url = "http://203.0.113.10/app/a/KaTong.apk";         // 連網端App最新版object放置位置

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		app_name = intent.getStringExtra("app_name");
		
		// This runs before the worker starts, because the worker writes into FileUtil.updateFile.
		FileUtil.createFile(app_name);
		createNotification();
		createThread();
		
		return START_REDELIVER_INTENT; // a restart after the process is killed gets the intent again
	}
	
	@SuppressWarnings("deprecation")
	private void createNotification(){
		notificationManager = (NotificationManager) this
				.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		
		notification = new Notification();
		// FLAG_AUTO_CANCEL is OR-ed in further down, so both flags end up set.
		notification.flags = Notification.FLAG_NO_CLEAR;

		updateIntent = new Intent(this, MainActivity.class);
		updateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		// While the download runs, tapping the notification opens MainActivity.
		pendingIntent = PendingIntent.getActivity(this, 0, updateIntent, 0);
		
		notification.icon = R.drawable.ic_launcher;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		notification.tickerText = "App下载中";

		setLatestEventInfo(notification, app_name, "App下载中", pendingIntent);

		notificationManager.notify(0, notification);
	}
	
	private void createThread(){
		new Thread(new Runnable() {
			@SuppressLint("HandlerLeak")
			Message message = updateHandler.obtainMessage();
			public void run() {
				message.what = DOWNLOAD_COMPLETE;
				try {
					long downloadSize = downloadUpdateFile(down_url,FileUtil.updateFile);
					if (downloadSize > 0) {
						updateHandler.sendMessage(message);
					}
				} catch (Exception e) {
					Log.e("SDYLAG", "run : \r\n"+e.toString());
					// Any exception, including the 404 thrown by downloadUpdateFile, reuses the
					// same message with its code switched to failure.
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
			}
		}).start();
	}
	
	@SuppressWarnings("deprecation")
	private Handler updateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:
				Uri uri = Uri.fromFile(FileUtil.updateFile);

				Intent installIntent = new Intent(Intent.ACTION_VIEW);
				installIntent.setDataAndType(uri,
						"application/vnd.android.package-archive");

				pendingIntent = PendingIntent.getActivity(UpdateService.this,
						0, installIntent, 0);

				// Assigning defaults replaces any earlier bits, and vibration is then added, so
				// the finished notice both sounds and vibrates.
				notification.defaults = Notification.DEFAULT_SOUND;

				notification.defaults |= Notification.DEFAULT_VIBRATE;

				setLatestEventInfo(notification, app_name,
						"App下载完成", pendingIntent);

				notificationManager.notify(0, notification);
				stopSelf();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.addCategory(Intent.CATEGORY_DEFAULT);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setDataAndType(uri,
						"application/vnd.android.package-archive");
				// The installer is also opened directly; FLAG_ACTIVITY_NEW_TASK is needed because
				// a Service has no activity task.
				startActivity(intent);
				//下载完毕之后取消通知栏的图标
				notificationManager.cancel(notification.number);
				break;
			case DOWNLOAD_FAIL:
				setLatestEventInfo(notification, app_name,
						"", pendingIntent);
				notificationManager.notify(0, notification);
				stopSelf();
				//下载失败之后取消通知栏的图标
				notificationManager.cancel(notification.number);
				break;
			default:
				stopSelf();
				//默认状体之下也取消通知栏的图标
				notificationManager.cancel(notification.number);
				break;
			}
			
		}
	};
	
	/**
	 * Streams the response into saveFile, overwriting it, and returns the number of bytes written.
	 * A 404 or any I/O error propagates to the caller after the finally block closes the
	 * connection and streams.
	 */
	public long downloadUpdateFile(String url, File saveFile) throws Exception {
		int downloadCount = 0;
		int currentSize = 0;
		long totalSize = 0;
		int updateTotalSize = 0;
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		Log.d("SDYLAG", "url : "+url);
		try {
			URL myURL = new URL(url);
			httpConnection = (HttpURLConnection) myURL.openConnection();
			httpConnection.setRequestProperty("User-Agent", "PacificHttpClient");
			if (currentSize > 0) {
				httpConnection.setRequestProperty("RANGE", "bytes="
						+ currentSize + "-");
			}
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == 404) {
				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);
			byte buffer[] = new byte[4096];
			int readsize = 0;
			// The loop ends at end of stream, when read returns -1.
			while ((readsize = is.read(buffer)) > 0) {
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				// 为了防止频繁的通知导致应用吃紧，百分比增加10才通知一次
				if ((downloadCount == 0)
						|| (int) (totalSize * 100 / updateTotalSize) - 10 > downloadCount) {
					downloadCount += 10;
					setLatestEventInfo(notification, "",
							(int) (totalSize * 100 / updateTotalSize) + "%",
							pendingIntent);
					notificationManager.notify(0, notification);
				}
			}
			fos.flush();
		} finally {
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}
	
	/** What Notification.setLatestEventInfo did before SDK 23 removed it. */
	private static void setLatestEventInfo(Notification notification,
			CharSequence title, CharSequence text, PendingIntent intent) {
		// Only the Notification object is changed; the new text appears after the next
		// notificationManager.notify call.
		notification.extras.putCharSequence(Notification.EXTRA_TITLE, title);
		notification.extras.putCharSequence(Notification.EXTRA_TEXT, text);
		notification.contentIntent = intent;
	}
}
