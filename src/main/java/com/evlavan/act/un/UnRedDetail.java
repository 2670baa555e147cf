/*
 * Shows a read-only detail screen on the same layout as UnRedD, with the redeem button hidden and
 * the title, content and image path taken from string extras.
 */
package com.evlavan.act.un;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.util.App;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;

@InjectLayer(R.layout.act_red_detail)
public class UnRedDetail extends Activity{
	
	@InjectAll
	static class Views{
		static Button red_detail_redeem;
		static ImageButton red_detail_back;
		static TextView red_detail_title;
		static ImageView red_detail_pic;
		static TextView red_detail_content;
	}
	
	@InjectInit
	private void init(){
		Views.red_detail_redeem.setVisibility(View.GONE);
		Views.red_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Views.red_detail_title.setText(getIntent().getStringExtra("title"));
		Views.red_detail_content.setText(getIntent().getStringExtra("content"));
		// A relative image path is appended to the fixed server prefix; with no "url" extra the
		// image view is hidden instead of left empty.
		if(getIntent().getStringExtra("url") != null){
			App.disPlay("http://203.0.113.10:8080/oa" + getIntent().getStringExtra("url"), Views.red_detail_pic);
		}else{
			Views.red_detail_pic.setVisibility(View.GONE);
		}
	}
}
