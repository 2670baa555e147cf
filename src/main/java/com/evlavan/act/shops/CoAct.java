/*
 * Lets the user post a comment on the shop whose id arrives in the "id" intent extra. init wires
 * the back button to finish and the send button to post the trimmed text and the shop id through a
 * BaseAsyncTask. Empty text shows a prompt and sends nothing. The callback closes the screen after
 * a single attempt, whether the post succeeded or failed.
 */
package com.evlavan.act.shops;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evlavan.act.R;
import com.evlavan.util.App;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

@InjectLayer(R.layout.act_com_co)
public class CoAct extends Activity {
	
	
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
	private void init(){
		
		Views.co_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoAct.this.finish();
				
			}
		});

		Views.co_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Text of only spaces counts as empty, as the comment is sent trimmed.
				if (Views.co_content.getText().toString().trim().length()!=0) {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The same trimmed text that passed the check is sent, so leading and trailing
					// spaces never reach the server.
					params.add(new BasicNameValuePair("content",Views.co_content.getText().toString().trim()));
					// This carries whatever getStringExtra returns, which is null when the caller
					// passed no "id".
					params.add(new BasicNameValuePair("shopid",getIntent().getStringExtra("id")));
					// The result is read as a String but never inspected, so any successful call
					// counts as a posted comment.
					new BaseAsyncTask<String>(CoAct.this, "http://203.0.113.10/app/json/comment.php?act=send", "", "", back, new TypeToken<String>() {
					}).execute(params);
				}else {
					App.toast(CoAct.this, "亲，您不想说点什么吗？");
				}
				
			}
		});
	
	}
    
    /**
     * Both outcomes finish the activity. When CoListAct started it, this triggers its
     * onActivityResult, which reloads the comment list.
     */
    BaseCallBack<String> back = new BaseCallBack<String>() {
		
		@Override
		public void onSuc(String t) {
			App.toast(CoAct.this, "评论成功");
			CoAct.this.finish();
		}
		
		@Override
		public void onFail(String fail) {
			App.toast(CoAct.this, "评论失败");
			CoAct.this.finish();
			
		}
	};
  
	@InjectAll 
	static class Views{

		static ImageButton co_back;
		static EditText co_content;
		static Button co_send;
	}

	
}
