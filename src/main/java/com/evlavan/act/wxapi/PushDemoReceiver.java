package com.evlavan.act.wxapi;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.evlavan.act.R;
import com.evlavan.act.un.UnRedDetail;
import com.evlavan.util.App;

import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDemoReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String title = null;
		String content = null;
		String url = null;
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");

			if (payload != null) {

				String data = new String(payload);
				try {
					JSONObject json = new JSONObject(data);
					Log.v("GT", json.toString());
					title = json.getString("title");
					content = json.getString("Content");
					url = json.getString("url");
				} catch (JSONException e) {
					e.printStackTrace();
					if (content == null) break; // no title or text: no notification; one without "url" shows no picture
				}
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						context);
				mBuilder.setSmallIcon(R.drawable.ic_launcher);
				mBuilder.setContentTitle(title);
				mBuilder.setContentText(content);
				mBuilder.setSound(Settings.System.DEFAULT_NOTIFICATION_URI);// 通知音效
				Intent resultIntent = new Intent(context, UnRedDetail.class);
				resultIntent.putExtra("title", title);
				resultIntent.putExtra("content", content);
				resultIntent.putExtra("url", url);
				TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
				// Adds the back stack for the Intent (but not the Intent
				// itself)
				stackBuilder.addParentStack(UnRedDetail.class);

				// Adds the Intent that starts the Activity to the top of the
				// stack
				stackBuilder.addNextIntent(resultIntent);
				// One number for the notification and its intent, so each opens its own message.
				int id = new Random().nextInt(Integer.MAX_VALUE);
				PendingIntent resultPendingIntent = stackBuilder
						.getPendingIntent(id, PendingIntent.FLAG_UPDATE_CURRENT);
				mBuilder.setContentIntent(resultPendingIntent);
				NotificationManager mNotificationManager = (NotificationManager) context
						.getSystemService(Context.NOTIFICATION_SERVICE);
				mNotificationManager.notify(id,
						mBuilder.build());

			}

			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.v("GT", "clinetId is :" + cid);
			App.cid = cid;
			break;

		default:
			break;
		}
	}

}
