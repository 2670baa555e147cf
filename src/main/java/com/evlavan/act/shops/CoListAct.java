/*
 * Lists the comments of the shop given by the "id" extra and opens CoAct to write a new one. init
 * requests the comments as a List of Co and wires both buttons. On success the callback stores the
 * list and installs a new CoAdapter that reads it. Whenever CoAct returns, onActivityResult runs
 * init again, which refetches the list and reattaches the listeners.
 */
package com.evlavan.act.shops;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.evlavan.act.R;
import com.evlavan.beans.Co;
import com.evlavan.util.BaseAsyncTask;
import com.evlavan.util.BaseCallBack;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

@InjectLayer(R.layout.act_com_co_list)
public class CoListAct extends Activity {

	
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
    	
    	// The id is appended to the query string without encoding, and a missing extra turns into
    	// the text "null".
    	String url = "http://203.0.113.10/app/json/comment.php?act=getcomment&id="+getIntent().getStringExtra("id");
    	new BaseAsyncTask<List<Co>>(CoListAct.this, url, "", "", back, new TypeToken<List<Co>>() {
		}).execute();
    	
        Views.co_list_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CoListAct.this.finish();
				
			}
		});
    
        Views.co_list_send.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Request code 1 is never checked afterwards, so any activity started here that
				// returns causes a reload.
				startActivityForResult(new Intent(CoListAct.this,CoAct.class).putExtra("id", getIntent().getStringExtra("id")), 1);
				
			}
		});
    }
    
    
    /**
     * This runs for every requestCode and resultCode, so a cancelled CoAct also refetches the
     * list. The click listeners are set again, replacing the earlier ones.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
    	init();
    }
	
    /**
     * Only onSuc writes this field. It stays null until the first success, and CoAdapter is
     * created only after that assignment.
     */
    List<Co> list ;
	BaseCallBack<List<Co>> back = new BaseCallBack<List<Co>>() {
		
		@Override
		public void onSuc(List<Co> t) {
			list = t;
			// A new adapter is installed on each load rather than notifying the old one, so the
			// list view redraws from the new data.
			Views.co_list_list.setAdapter(new CoAdapter());
			
			
		}
		
		// A failure changes nothing: the previous list stays, or the list stays empty on the first
		// load.
		@Override
		public void onFail(String fail) {
			
			
		}
	};
      
	@InjectAll 
	static class Views{

		static ImageButton co_list_back;
		static Button co_list_send;
		static ListView co_list_list;
	}
      
   /**
    * Each call reads the outer list field, so the adapter shows whatever list the most recent
    * success stored.
    */
   class CoAdapter extends BaseAdapter{

	   @Override
	   public int getCount() {
		return list.size();
	   }

	   @Override
	   public Object getItem(int position) {
		return null;
	   }

	   @Override
	   public long getItemId(int position) {
		return 0;
	   }

	   @Override
	   public View getView(int position, View convertView, ViewGroup parent) {
		 // Every row is inflated fresh and filled from the Co at that position: its content and
		 // its addtime text.
		 View view = getLayoutInflater().inflate(R.layout.item_co, null);
		 TextView content,date;
		 content = (TextView) view.findViewById(R.id.item_co_content);
		 date = (TextView) view.findViewById(R.id.item_co_date);
	
		 content.setText(list.get(position).getContent());
		 date.setText(list.get(position).getAddtime());
		return view;
	}
	   
   }
         
}
