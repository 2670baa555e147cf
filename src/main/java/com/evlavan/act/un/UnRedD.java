/*
 * Shows one gift passed in by UnRed and lets a logged-in user spend credits on it. Tapping redeem
 * parses the gift's credit cost, asks for confirmation, then calls the credit endpoint with the
 * user id and cost, and back2 reads the reply code. On success it re-runs login with the stored
 * credentials, so back3 can replace App.loginUser with refreshed data and report the remaining
 * credit.
 */
package com.evlavan.act.un;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.beans.LoginUser;
import com.evlavan.beans.Red;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.google.gson.reflect.TypeToken;

@InjectLayer(R.layout.act_red_detail)
public class UnRedD extends Activity{
	
	@InjectAll
	static class Views{
		static Button red_detail_redeem;
		static ImageButton red_detail_back;
		static TextView red_detail_title;
		static ImageView red_detail_pic;
		static TextView red_detail_content;
	}
	Red red;
	
	@InjectInit
	private void init(){
		// Expects a Red under "entity", as UnRed supplies; the lines below dereference it
		// directly.
		red = (Red) getIntent().getSerializableExtra("entity");
		Views.red_detail_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		Views.red_detail_title.setText(red.getTitle());
		Views.red_detail_content.setText(red.getContent());
		App.disPlay(red.getThumb(), Views.red_detail_pic);
		Views.red_detail_redeem.setOnClickListener(new View.OnClickListener() {
			// Set on each redeem click, then read later by the dialog's confirm handler when it
			// builds the URL.
			int count = 0;
			@Override
			public void onClick(View arg0) {
				if(red.getCredit() != null && red.getCredit().length() > 0){
					// parseInt throws NumberFormatException for text that is not a whole number,
					// such as "12.5".
					count = Integer.parseInt(red.getCredit());
					AlertDialog.Builder alertDialog = new AlertDialog.Builder(UnRedD.this);  
					alertDialog.setTitle("确定兑换?");  
					alertDialog.setMessage("该商品需要积分：" + red.getCredit() + "，请在工作人员面前兑换商品，以免造成不必要的积分损失。");  
					alertDialog.setPositiveButton("确定兑换", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The login check happens at confirm time, not when the redeem button
							// is tapped.
							if(App.loginUser != null){
								String url = "http://www.app-server.example/json/credit.php?userid=" + App.loginUser.getUserid() + "&credit=" + count;
								new BaseAsyncTask<String>(UnRedD.this,url,"","",back2,new TypeToken<String>(){}).execute();	
							}else{
								App.toast(UnRedD.this, "请登录后再进行兑换");
							}
						}
					});  
					alertDialog.setNegativeButton("还是算了", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							arg0.dismiss();
						}
					});  
					alertDialog.show();
				}else{
					App.toast(UnRedD.this, "该商品暂时无法兑换。");
				}
			}
		});
	}
	
	BaseCallBack<String> back2 = new BaseCallBack<String>() {
		@Override
		public void onSuc(String result) {
			// Reply codes: "-1" means too few credits, "0" a failed redemption and "1" success;
			// any other string is ignored.
			if(result.equals("-1")){
				App.toast(UnRedD.this, "您的积分不够兑换此商品。");
			}else if(result.equals("0")){
				App.toast(UnRedD.this, "兑换失败。");
			}else if(result.equals("1")){
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(UnRedD.this);  
				alertDialog.setTitle("兑换成功");  
				alertDialog.setMessage("兑换成功，请及时与兑换工作人员联系。");  
				alertDialog.setPositiveButton("确定", null);  
				alertDialog.show();
				
				//更新本地存储的用户信息，并重新获取一次用户信息。
				String[] str = App.getLogin();
				// The refresh is skipped when no entry is stored or the first entry is "default".
				// Otherwise the first and second entries are both sent, so a stored login needs at
				// least two elements.
				if(str.length > 0){
					if(!"default".equals(str[0])){
						String url = "http://www.app-server.example/json/index.php?moduleid=2&action=login";
						new BaseAsyncTask<LoginUser>(UnRedD.this,url,"","",back3,new TypeToken<LoginUser>(){}).execute(App.params("mobile", str[0], "pass", str[1]));
					}
				}
			}
		}
		@Override
		public void onFail(String error) {
			App.toast(UnRedD.this, error);
		}
	};
	
	BaseCallBack<LoginUser> back3 = new BaseCallBack<LoginUser>() {
		@Override
		public void onSuc(LoginUser loginUser) {
			// An empty user id counts as a failed login: App.loginUser is kept and no second
			// dialog appears. On success the user sees this dialog after the one from back2.
			if(!"".equals(loginUser.getUserid())){
				App.loginUser = loginUser;
				AlertDialog.Builder alertDialog = new AlertDialog.Builder(UnRedD.this);  
				alertDialog.setTitle("兑换成功");  
				alertDialog.setMessage("兑换成功，剩余积分：" + loginUser.getCredit());  
				alertDialog.setPositiveButton("确定", null);  
				alertDialog.show();
			}
		}
		@Override
		public void onFail(String error) {
			App.toast(UnRedD.this, "登录失败！");
		}
	};
}
