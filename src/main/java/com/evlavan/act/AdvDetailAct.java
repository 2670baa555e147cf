/*
 * Shows one Company record passed in the intent extra "con": its name, telephone, discount and
 * content text, plus its thumbnail loaded through App.disPlay. Tapping the phone line hands the
 * number to App.showPhoneCall, and the back button finishes the activity. Both onResume and
 * onPause report to the analytics agent.
 */
package com.evlavan.act;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavan.beans.Company;
import com.evlavan.util.App;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectListener;
import com.android.pc.ioc.inject.InjectMethod;
import com.android.pc.ioc.view.listener.OnClick;
import com.umeng.analytics.MobclickAgent;

@InjectLayer(R.layout.act_adv_detail)
public class AdvDetailAct extends Activity{
	Company con;
	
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
		// When the extra is absent, con stays null, every view keeps its layout text and no phone
		// listener is attached, so tapping the number does nothing.
		con = (Company) getIntent().getSerializableExtra("con");
		if (con != null) {
			Views.adv_title.setText(con.getCompany());
			Views.adv_phone.setText("电话："+con.getTelephone());
			Views.adv_address.setText("折扣："+con.getZhekou()+" 折");
			Views.adv_content.setText(con.getContent());
			App.disPlay(con.getThumb(), Views.adv_img);
			Views.adv_phone.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads the con field when the tap happens, not when the listener is created.
					App.showPhoneCall(AdvDetailAct.this, con.getTelephone());
				}
			});
		}
	}
	
	@InjectMethod(@InjectListener(listeners = { OnClick.class , },ids = {
			R.id.back, 
			}))
	public void onBack(View v){
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		}
	}
	
	/**
	 * The holders are static, so they are shared by every instance of this activity; init reaches
	 * them as Views.adv_title and so on.
	 */
	@InjectAll
	static class Views{
		static TextView adv_title;
		static TextView adv_phone;
		static TextView adv_address;
		static TextView adv_content;
		static ImageView adv_img;
	}
}
