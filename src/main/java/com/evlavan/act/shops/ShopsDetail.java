/*
 * Shows one shop passed in as a Serializable under "entity", loads its picture, and fetches its
 * comments to show their count. init fills the views once, then starts the comment request, whose
 * result arrives in back. Clicks are routed by annotation: onClick handles back, share and call,
 * and onMap opens the map from the distance or remark text. The shop field is set at the start of
 * init and read by every later handler.
 */
package com.evlavan.act.shops;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evlavan.act.MapAct;
import com.evlavan.act.R;
import com.evlavan.beans.Evaluate;
import com.evlavan.beans.Shops;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.baidu.mapapi.model.LatLng;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 商家详情
 */
@InjectLayer(R.layout.act_com_detail)
public class ShopsDetail extends Activity {
	/**
	 * Static fields, so every instance of this activity shares one set of view references.
	 */
	@InjectAll
	static class Views {
		static ImageButton com_shops_detail_back;
		static ImageButton com_shops_detail_shared;
		static ImageView com_shops_detail_img;
		static TextView com_shops_detail_name;
		static TextView com_shops_detail_discount;
		static TextView com_shops_detail_type;
		static TextView com_shops_detail_address;
		static TextView com_shops_detail_phone;
		static ImageButton com_shops_detail_call;
		static RatingBar com_shops_detail_rating;
		static TextView com_shops_detail_remark;
		static RelativeLayout com_shops_detail_evaluatePick;
		static TextView com_shops_detail_evaluate;
		static TextView com_shops_detail_distance;
	}

	Shops shop;

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@InjectInit
	private void init() {

		// Everything below assumes this extra is present; a missing one fails on the next line.
		shop = (Shops) getIntent().getSerializableExtra("entity");
		Views.com_shops_detail_discount.setText(shop.getDiscount());
		Views.com_shops_detail_name.setText(shop.getName());
		Views.com_shops_detail_type.setText("经营特色：" + shop.getType());
		Views.com_shops_detail_phone.setText(shop.getPhone());
		Views.com_shops_detail_address.setText("店铺地址：" + shop.getAddress());
		// An empty location means the shop has no coordinates, so no distance can be computed.
		if ("".equals(shop.getLocation())) {
			Views.com_shops_detail_distance.setText("未知距离");
		} else {
			// Location is "longitude,latitude"; LatLng takes latitude first.
			String[] strs = shop.getLocation().split(",");
			LatLng point = new LatLng(Double.parseDouble(strs[1]),
					Double.parseDouble(strs[0]));
			Views.com_shops_detail_distance.setText("距您："
					+ App.setDistance(App.myPoint, point) + " (点击打开地图)");
		}
		// Only these HTML entities become plain characters. &nbsp; becomes four spaces and &bull;
		// is removed; any other entity is shown as written.
		String remark = shop.getRemark().replace("&mdash;", "-").replace("&rdquo;", "'").replace("&ldquo;", "'")
				.replace("&nbsp;", "    ").replace("&times;", "*")
				.replace("&hellip;", ".").replace("&bull;", "").replace("&middot;", ".");
		// The leading spaces indent the first line of the remark.
		Views.com_shops_detail_remark.setText("    " + remark);
		App.loadImg(shop.getPic(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The picture is used as the image view's background, not its source; failure or
				// cancel leaves it unchanged.
				BitmapDrawable background = new BitmapDrawable(loadedImage);
				Views.com_shops_detail_img.setBackgroundDrawable(background);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}

		});
		// Parsed and halved as in the list, so "8" shows 4 stars.
		Views.com_shops_detail_rating.setRating((Float.parseFloat(shop
				.getRating())) / 2);
		// Opens the comment list for this shop by its id.
		Views.com_shops_detail_evaluatePick
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(ShopsDetail.this,
								CoListAct.class).putExtra("id", shop.getId()));
					}
				});
		// Only the size of the returned list is used here.
		String url = "http://203.0.113.10/app/json/comment.php?act=getcomment&id="
				+ shop.getId();
		new BaseAsyncTask<List<Evaluate>>(this, url, "", "", back,
				new TypeToken<List<Evaluate>>() {
				}).execute();
	}

	BaseCallBack<List<Evaluate>> back = new BaseCallBack<List<Evaluate>>() {
		@Override
		public void onSuc(List<Evaluate> t) {
			// Shows the number of comments, for example 3 entries give "3 次评论".
			Views.com_shops_detail_evaluate.setText(t.size() + " 次评论");
		}

		@Override
		public void onFail(String fail) {
			// Any failure is shown the same way as having no comments.
			Views.com_shops_detail_evaluate.setText("暂无评论");
		}
	};

	@InjectMethod(@InjectListener(ids = { R.id.com_shops_detail_back,
			R.id.com_shops_detail_shared, R.id.com_shops_detail_call }, listeners = OnClick.class))
	public void onClick(View v) {
		// Ids not listed in the annotation never reach this method.
		switch (v.getId()) {
		case R.id.com_shops_detail_back:
			finish();
			break;
		case R.id.com_shops_detail_shared:
			showShare();
			break;
		case R.id.com_shops_detail_call:
			App.showPhoneCall(this, shop.getPhone());
			break;
		}
	}

	/**
	 * Bound to the distance and remark text, so tapping either opens the map.
	 */
	@InjectMethod(@InjectListener(ids = { R.id.com_shops_detail_distance,
			R.id.com_shops_detail_remark }, listeners = OnClick.class))
	public void onMap(View v) {
		if (!"".equals(shop.getLocation())) {
			Intent intent = new Intent(ShopsDetail.this, MapAct.class);
			intent.setFlags(1);
			// Sends the location as a two-item array, longitude first, as stored.
			intent.putExtra("oneLocation", shop.getLocation().split(","));
			intent.putExtra("title", shop.getName());
			startActivity(intent);
		} else
			App.toast(this, "亲，该商家没有标注坐标");
	}

	private void showShare() {
		// The SDK is initialised on every share rather than once per activity.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		
		OnekeyShare oks = new OnekeyShare();

		// 关闭sso授权
		oks.disableSSOWhenAuthorize();

		// 隐藏新浪微博
		oks.addHiddenPlatform("SINA");

		// The app icon and name label the share notification.
		oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
		// title标题，微信、人人网、qq空间和短信使用
		oks.setTitle(shop.getName());
		// titleUrl是标题的网络链接，仅在人人网和qq空间使用
		oks.setTitleUrl("http://www.shop-app.example/download.php");
		oks.setImageUrl(shop.getPic());

		// url在微信、人人、群间和qq空间中使用，否则可以不提供
		oks.setUrl("http://www.shop-app.example/download.php");
		// text是分享文本，所有平台都需要这个字段
		oks.setText("<" + shop.getName() + ">很不错，这里的特色是"
				+ shop.getType() + "，值得一试哟~亲 \n---消息来自示例商圈");
		// comment是我对这条分享的评论，仅在人人网和qq空间使用
		oks.setComment("<" + shop.getName() + ">很不错，这里的特色是"
				+ shop.getType() + "，值得一试哟~亲 \n---消息来自示例商圈");
		// site是分享此内容的网站名称，仅在qq空间使用
		oks.setSite(getString(R.string.app_name));
		// siteUrl是分享此内容的网站地址，仅在qq空间使用
		oks.setSiteUrl("http://www.shop-app.example/download.php");
		// Shows the share choices as a dialog.
		oks.setDialogMode();

		oks.setInstallUrl("http://www.shop-app.example/download.php");

		// Nothing is sent until this call opens the share UI.
		oks.show(this);
	}
}
