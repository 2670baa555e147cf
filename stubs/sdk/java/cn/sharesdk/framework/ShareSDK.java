/* Stand-in for the ShareSDK framework: nothing to initialise (OnekeyShare uses Android's chooser). */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {
	public static void initSDK(Context context, String appKey) {
	}
}
