/*
 * Shows one article that arrives as a serialized intent extra. Its text paragraphs and images are
 * interleaved in a vertical container, and its comments are loaded below. The user can post a
 * comment, open the full comment list in UnCon, or share the article. Every comment fetch reports
 * to back, which sets the participant label and renders up to five rows through setCon. Posting
 * reports to back2, which dismisses the progress dialog and repeats the fetch so the new comment
 * appears. The dialog field is shared by the send handler, back2 and onPause.
 */
package com.evlavan.act.un;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.evlavan.act.R;
import com.evlavan.beans.ArtCon;
import com.evlavan.beans.Articles;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

@InjectLayer(R.layout.act_un_detail)
public class UnDetail extends Activity {
	/**
	 * Set in init from the intent and read later by the send, comment-list and share handlers.
	 */
	Articles articles;
	/**
	 * Non-null only while a post is in flight; onPause may null it first, which is why back2
	 * checks for null.
	 */
	ProgressDialog dialog = null;

	@InjectInit
	private void init() {
		Views.un_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Precondition: the intent carries an Articles under "entity" whose getImg and getContent
		// return non-null arrays.
		articles = (Articles) getIntent().getSerializableExtra("entity");
		String[] img = articles.getImg();
		String[] content = articles.getContent();
		int imgs = img.length;
		int contents = content.length;

		Log.v("GT", "imgs:" + imgs + "      contents:" + contents);

		// With more images than paragraphs, each index adds its paragraph if one exists, then its
		// image; e.g. 3 images and 1 paragraph give text0, img0, img1, img2.
		if (imgs > contents) {// 图片多
			for (int i = 0; i < imgs; i++) {
				if (contents > 0 && i <= contents - 1) {
					TextView tv = new TextView(this);
					tv.setTextColor(getResources().getColor(R.color.comment_blue));
					tv.setTextSize(16);
					// Only these eight entities are replaced: &nbsp; becomes four spaces, &bull;
					// is dropped, and any other entity stays literal.
					tv.setText(content[i]
							.replace("&mdash;", "-")
							.replace("&rdquo;", "'")
							.replace("&ldquo;", "'")
							.replace("&nbsp;", "    ")
							.replace("&times;", "*")
							.replace("&hellip;", ".")
							.replace("&bull;", "")
							.replace("&middot;", "."));
					Views.un_detail_content.addView(tv);
				}

				// Final so the anonymous listener can add and fill this exact view.
				final ImageView imgView = new ImageView(this);
				App.loadImg(img[i], new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						// The view joins the container from the loader's start callback rather
						// than in the loop; a failed load leaves it in place without a bitmap.
						Views.un_detail_content.addView(imgView);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imgView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}
		// With more paragraphs than images, each index puts its image, if any, before its text;
		// e.g. 1 image and 3 paragraphs give img0, text0, text1, text2.
		if (contents > imgs) {// 文字多
			for (int i = 0; i < contents; i++) {
				if (imgs > 0 && i <= imgs - 1) {
					final ImageView imgView = new ImageView(this);

					App.loadImg(img[i], new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {
							Views.un_detail_content.addView(imgView);
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							imgView.setImageBitmap(loadedImage);
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {

						}
					});
				}
				TextView tv = new TextView(this);
				tv.setTextColor(getResources().getColor(R.color.comment_blue));
				tv.setTextSize(16);
				tv.setText(content[i].replace("&mdash;", "-")
						.replace("&rdquo;", "'").replace("&ldquo;", "'")
						.replace("&nbsp;", "    ").replace("&times;", "*")
						.replace("&hellip;", ".")
						.replace("&bull;", "")
						.replace("&middot;", "."));

				Views.un_detail_content.addView(tv);
			}
		}
		// Equal counts pair text before image at each index; if both arrays are empty, nothing is
		// added.
		if (imgs == contents) {
			for (int i = 0; i < contents; i++) {
				TextView tv = new TextView(this);
				tv.setTextColor(getResources().getColor(R.color.comment_blue));
				tv.setTextSize(16);
				tv.setText(content[i].replace("&mdash;", "-")
						.replace("&rdquo;", "'").replace("&ldquo;", "'")
						.replace("&nbsp;", "    ").replace("&times;", "*")
						.replace("&hellip;", ".")
						.replace("&bull;", "")
						.replace("&middot;", "."));

				Views.un_detail_content.addView(tv);

				final ImageView imgView = new ImageView(this);
				App.loadImg(img[i], new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Views.un_detail_content.addView(imgView);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						imgView.setImageBitmap(loadedImage);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
			}
		}

		// The title gets the same entity replacement as the body text.
		String titleStr = articles.getTitle()
				.replace("&mdash;", "-").replace("&rdquo;", "'")
				.replace("&ldquo;", "'").replace("&nbsp;", "    ")
				.replace("&times;", "*").replace("&hellip;", ".")
				.replace("&bull;", "")
				.replace("&middot;", ".");
		
		Views.un_detail_title.setText(titleStr);
		Views.un_detail_date.setText(articles.getDate());

		// First comment fetch; the parsed list goes to back.
		new BaseAsyncTask<List<ArtCon>>(
				this,
				"http://www.campus-app.example/json/article_comment.php?act=getcomment&id="
						+ articles.getId(), "", "", back,
				new TypeToken<List<ArtCon>>() {
				}).execute();

		Views.un_detail_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed, so input that is only whitespace sends nothing.
				String content = Views.un_detail_feedback.getText().toString()
						.trim();
				if (content.length() > 0) {
					String encodedContent;
					try {
						// Encoding keeps characters such as & or spaces from breaking the query
						// string. Java always supports UTF-8, so the raw-text fallback only
						// satisfies the checked exception.
						encodedContent = URLEncoder.encode(content, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						encodedContent = content;
					}
					// The userid parameter is sent empty when no user is logged in.
					String url = "http://www.campus-app.example/json/article_comment.php?act=send&id="
							+ articles.getId()
							+ "&content="
							+ encodedContent
							+ "&userid="
							+ (App.loginUser == null ? "" : App.loginUser
									.getUserid());

					// The progress dialog stays up until back2 or onPause dismisses it.
					dialog = ProgressDialog.show(UnDetail.this, "请稍候",
							"正在发表评论...");

					new BaseAsyncTask<String>(UnDetail.this, url, "", "",
							back2, new TypeToken<String>() {
							}).execute();
				}
			}
		});

		Views.un_detail_con.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the article id is passed; UnCon fetches the comments again itself.
				startActivity(new Intent(UnDetail.this, UnCon.class)
						.putExtra("id", articles.getId()));
			}
		});
		
		Views.un_detail_shared.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showShare();
			}
		});
	}

	BaseCallBack<List<ArtCon>> back = new BaseCallBack<List<ArtCon>>() {

		@Override
		public void onSuc(List<ArtCon> t) {
			// The count uses the size of the whole list, even though setCon renders at most five
			// rows.
			if (t.size() > 0) {
				Views.un_detail_nums.setText(t.size() + "人参与");
				setCon(t);
			} else {
				Views.un_detail_nums.setText("暂无评论");
			}
		}

		@Override
		public void onFail(String fail) {
			// A failed fetch shows the same text as an article with no comments.
			Views.un_detail_nums.setText("暂无评论");
		}
	};

	BaseCallBack<String> back2 = new BaseCallBack<String>() {

		@Override
		public void onSuc(String t) {
			App.toast(UnDetail.this, "评论成功");
			Views.un_detail_feedback.setText("");
			if (dialog != null) {
				dialog.dismiss();
			}

			// Refetching after a successful post updates both the count and the visible rows.
			new BaseAsyncTask<List<ArtCon>>(
					UnDetail.this,
					"http://www.campus-app.example/json/article_comment.php?act=getcomment&id="
							+ articles.getId(), "", "", back,
					new TypeToken<List<ArtCon>>() {
					}).execute();
		}

		@Override
		public void onFail(String fail) {
			if (dialog != null) {
				dialog.dismiss();
			}
			// A failed post is reported in the count label rather than in a toast.
			Views.un_detail_nums.setText("评论失败");
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Dismissing here keeps the dialog from outliving the paused screen; nulling it lets back2
		// skip the dismiss.
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}

	// 最多显示前5条评论
	@SuppressLint("InflateParams")
	private void setCon(List<ArtCon> t) {
		// Clearing first matters because back runs again after each post; without it, old rows
		// would stay and new ones would pile up.
		if (Views.un_detail_conlist.getChildCount() > 0) {
			Views.un_detail_conlist.removeAllViews();
		}
		for (int i = 0; i < t.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.item_co, null);
			TextView content = (TextView) view
					.findViewById(R.id.item_co_content);
			TextView date = (TextView) view.findViewById(R.id.item_co_date);
			TextView name = (TextView) view.findViewById(R.id.item_co_name);

			content.setText(t.get(i).getContent());
			date.setText(t.get(i).getAddtime());
			if (t.get(i).getUsername().length() > 0) {
				name.setText(t.get(i).getUsername() + "：");
			} else {
				name.setText("游客评论：");
			}
			Views.un_detail_conlist.addView(view);
			// Stops after index 4, so at most five rows appear: a list of 8 comments shows indices
			// 0 to 4.
			if (i == 4) {
				break;
			}
		}
	}

	private void showShare() {
		// The share SDK is initialized on every tap, just before the share dialog is built.
		ShareSDK.initSDK(this, "YOUR_SHARESDK_APP_KEY");
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		
		// 通知栏标题
		oks.setNotification(R.drawable.ic_launcher,getString(R.string.app_name));
		// 分享文本
		oks.setText("<"+articles.getTitle()+">---好文推荐\n---消息来自校园资讯");
		// 标题
		oks.setTitle(articles.getTitle());
		// 标题的网络链接
		oks.setTitleUrl("http://www.campus-app.example/download.php");
		// 图片的网络路径
		oks.setImageUrl(articles.getPic());
		// 分享链接
		oks.setUrl("http://www.campus-app.example/download.php");
		// 分享此内容的网站名称
		oks.setSite(getString(R.string.app_name));
		// 分享此内容的网站地址
		oks.setSiteUrl("http://www.campus-app.example/download.php");

		// 启动分享GUI
		oks.setDialogMode();
		oks.setInstallUrl("http://www.campus-app.example/download.php");
		oks.show(this);
	}

	@InjectAll
	static class Views {
		static ImageButton un_detail_back;
		static TextView un_detail_date;
		static LinearLayout un_detail_content;
		static TextView un_detail_title;
		static TextView un_detail_nums;
		static Button un_detail_send;
		static EditText un_detail_feedback;
		static LinearLayout un_detail_con;
		static LinearLayout un_detail_conlist;
		static ImageButton un_detail_shared;// 分享
	}
}
