/* Stand-in for ShareSDK's OnekeyShare: show() hands the title, text and link to Android's own
 * share chooser (ACTION_SEND); the platform-specific settings are accepted and ignored. */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class OnekeyShare {
	private String title, text, url;

	public void setTitle(String title) { this.title = title; }
	public void setText(String text) { this.text = text; }
	public void setUrl(String url) { this.url = url; }
	public void disableSSOWhenAuthorize() {}
	public void addHiddenPlatform(String platform) {}
	public void setNotification(int icon, String title) {}
	public void setTitleUrl(String titleUrl) {}
	public void setImageUrl(String imageUrl) {}
	public void setComment(String comment) {}
	public void setSite(String site) {}
	public void setSiteUrl(String siteUrl) {}
	public void setDialogMode() {}
	public void setInstallUrl(String installUrl) {}

	public void show(Context context) {
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
				.putExtra(Intent.EXTRA_SUBJECT, title)
				.putExtra(Intent.EXTRA_TEXT, text + "\n" + url);
		Intent chooser = Intent.createChooser(send, title);
		if (!(context instanceof Activity)) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
