/* Stand-in for the Getui (igexin) push SDK: initialize makes a client id and broadcasts it to the
 * app's push receiver (action "com.igexin.sdk.action.PUSH", extras action=10002 and clientid). */
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private final String clientId = UUID.randomUUID().toString().replace("-", "");

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		context.sendBroadcast(new Intent("com.igexin.sdk.action.PUSH")
				.setPackage(context.getPackageName())
				.putExtra("action", 10002)
				.putExtra("clientid", clientId));
	}
}
