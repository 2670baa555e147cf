/*
 * Loads redeemable gifts from the server once init runs, shows them in a grid through Gadapter,
 * and opens UnRedD for the tapped gift. init starts a BaseAsyncTask whose result goes to the back
 * callback. back's onSuc then installs the adapter and the item click listener, so taps only work
 * after a non-empty result arrives. init, marked @InjectInit, reads the static Views fields, so it
 * depends on them being bound before it runs.
 */
package com.evlavan.act.un;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.beans.Red;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.util.List;

/**
 * 查询所有可兑换的礼品
 */
@InjectLayer(R.layout.act_redeem)
public class UnRed extends Activity {
	/**
	 * Only appended to the request URL; nothing here changes it, so the request always carries
	 * page=1.
	 */
	private int page = 1;

	@InjectAll
	static class Views {
		static ImageButton red_back;
		static GridView red_grid;
	}
	
	@InjectInit
	private void init(){
		String url = "http://www.app-server.example/json/index.php?moduleid=36&page=" + page;
		// back is a field initializer, which runs during construction, so it is already set when
		// this task is handed it.
		new BaseAsyncTask<List<Red>>(this,url,"","",back,new TypeToken<List<Red>>(){}).execute();
		Views.red_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	BaseCallBack<List<Red>> back = new BaseCallBack<List<Red>>(){
		@Override
		public void onSuc(List<Red> list) {
			// An empty result leaves the grid with no adapter and only shows a toast.
			if(list.size() > 0){
				Views.red_grid.setAdapter(new Gadapter(list));
				Views.red_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						Red red = (Red) Views.red_grid.getItemAtPosition(arg2);
						Intent intent = new Intent(UnRed.this,UnRedD.class);
						// UnRedD reads this back with getSerializableExtra under the same "entity"
						// key.
						intent.putExtra("entity", red);
						startActivity(intent);
					}
				});
			}else{
				App.toast(UnRed.this, "暂无礼品可兑换,亲~");
			}
		}
		@Override
		public void onFail(String error) {
			App.toast(UnRed.this, error);
		}
	};
	
	class Gadapter extends BaseAdapter{
		List<Red> list;

		public Gadapter(List<Red> list) {
			super();
			this.list = list;
		}
		
		@Override
		public int getCount() {
			if(list != null && list.size() > 0){
				return list.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are not used; the click listener looks items up by position instead.
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup arg2) {
			// A fresh row is inflated on every call and the recycled view is ignored, so no state
			// carries over between rows.
			View v = getLayoutInflater().inflate(R.layout.item_red, null);
			final ImageView item_red_pic = (ImageView) v.findViewById(R.id.item_red_pic);
			final TextView item_red_name = (TextView) v.findViewById(R.id.item_red_name);
			final TextView item_red_content = (TextView) v.findViewById(R.id.item_red_content);
			// The image arrives asynchronously and only onLoadingComplete sets it, as the row
			// ImageView's background, so a failed or cancelled load leaves the row without a
			// picture.
			App.loadImg(list.get(position).getThumb(), new ImageLoadingListener() {
				@Override
				public void onLoadingStarted(String imageUri, View view) {}
				@Override
				public void onLoadingFailed(String imageUri, View view,
						FailReason failReason) {}
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					BitmapDrawable b = new BitmapDrawable(loadedImage);
					item_red_pic.setBackgroundDrawable(b);
				}
				@Override
				public void onLoadingCancelled(String imageUri, View view) {}
			});
			item_red_name.setText(list.get(position).getTitle());
			item_red_content.setText(list.get(position).getContent());
			return v;
		}
	}
}
