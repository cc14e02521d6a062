/*
 * Shows the signed-in user's coupon list. onCreate tints the header from saved preferences, builds
 * the Handler `h` and then calls getShopSource. getShopSource starts a worker thread that posts
 * the stored uid and password to the server's myjuan action. The worker reports back through
 * `msg.arg1` codes. On success it keeps the raw reply in giftliststr and sends code 3, and the
 * handler then runs loadgiftdata on the main thread to rebuild publayout with one row per entry of
 * the reply's `msg.disabled` array.
 */
package com.welbenor.user;

import Plugclass.ImageLoader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;
import util.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuanActivity extends Activity {
	private Context mcontext;
	public  Handler h=null;
	MyApp m=null;
	private LinearLayout publayout;
	/**
	 * Raw JSON reply from the last successful fetch. It is written on the worker thread before
	 * code 3 is sent and read on the main thread by loadgiftdata. While it is still empty,
	 * loadgiftdata shows the no-data placeholder.
	 */
	private String giftliststr="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_quan);
		mcontext = this;
		m = (MyApp) getApplicationContext();
		initView();
		// The Handler is created before getShopSource is called at the end of onCreate, because
		// the worker thread sends on `h`. It routes `arg1` codes: 1 shows the server's message
		// from `obj`, 2 means the reply had no `msg`, 3 means success, 5 means the reply could not
		// be parsed, and 6 confirms and reloads.
		h=new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1)
				{
				// Codes 33, 111 and 0 are accepted but produce no visible effect.
				case 33:
				case 111:
					break;
				case 0:
					break;
				case 1:
					Util.alertdialog(mcontext,getString(R.string.hint_msg),msg.obj.toString());
					break;
				case 5:
					Util.alertdialog(mcontext,getString(R.string.hint_msg),getString(R.string.data_format_erroe));
					break;
				case 2://info result null
					Util.alertdialog(mcontext,getString(R.string.msg_get_result),getString(R.string.result_null));
					break;
				case 3://success
					loadgiftdata();
					break;
				case 6:
					// After the confirmation dialog, the list is fetched again, and the resulting
					// code 3 redraws it.
					Util.alertdialog(mcontext,getString(R.string.add_coupons),getString(R.string.data_processing_success));

					getShopSource();

				default:
					break;
				}

			}

		};
		getShopSource();
	}
	
	private void initView(){
		publayout = (LinearLayout)findViewById(R.id.addresslayout);
		RelativeLayout rl_top = (RelativeLayout)findViewById(R.id.relativeLayout1);
		// The theme color comes from the "colors" preferences and defaults to "#ff6e6e".
		// Color.parseColor throws IllegalArgumentException if the stored string is not a valid
		// color.
		SharedPreferences colorshare = getSharedPreferences("colors", MODE_PRIVATE);
		String color = colorshare.getString("color", "#ff6e6e");
		String colorname = colorshare.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
		LinearLayout ll_closeLL = (LinearLayout) findViewById(R.id.closebtn);
		ll_closeLL.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				QuanActivity.this.finish();
				
			}
		});
		
	}
	
	/**
	 * Returns false at once; the actual result arrives later as a message on `h`.
	 */
	public boolean getShopSource() {
		Thread thread = new Thread(){
			public void run() {
				super.run();
				Message msg=new Message();
				SharedPreferences userShare=getSharedPreferences("userInfo", MODE_PRIVATE);
				
	
				// If the user is not stored, uid and pass default to empty strings and the request
				// is still sent.
				String uid=userShare.getString("uid", "");
				String pwd=userShare.getString("pass", "");

				// The uid travels in the query string, while the password goes in the POST body,
				// URL-encoded by HttpUtils.encode.
				String szBuff = m.getWebConfig() + "/index.php?ctrl=app&action=myjuan&uid="
						+ uid + "&datatype=json";

				Mylog.d("JuanActivity", "getShopSource（）优惠权列表 uid="+uid);
				String str= HttpUtils.doPost(szBuff, "&pwd=" + HttpUtils.encode(pwd), m);
				
				JSONObject iteJSONobj ;
				try {
					iteJSONobj=new JSONObject(str);
					// getString throws JSONException when "error" is absent, and that lands in the
					// catch below as code 5.
					if (iteJSONobj.getString("error").equals("true")) {
						msg.obj=iteJSONobj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
					} else {
						// isNull is true both when "msg" is missing and when it is JSON null;
						// either way the user gets the empty-result dialog (code 2).
						if(iteJSONobj.isNull("msg")){
							Util.dismisDialog();
							msg.arg1=2;
							h.sendMessage(msg);
						}else{
						giftliststr = str;
				
						// This checks that "msg" is an object. If it is not, the catch sends code
						// 5, although giftliststr already holds this reply.
						JSONObject jobject = iteJSONobj.getJSONObject("msg");

						msg.arg1 = 3;
						h.sendMessage(msg);
						
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					msg.arg1=5;
					h.sendMessage(msg);
				}
				
			};
			public synchronized void start() {
				super.start();
			};
		};
		thread.start();
		return false;
	}
	
	@SuppressLint("ResourceAsColor")
	public void loadgiftdata()
	{
		// Clearing first keeps repeated loads, such as the reload after code 6, from stacking
		// duplicate rows.
		publayout.removeAllViews();

		ImageLoader mImageLoader = new ImageLoader(mcontext);
		if(giftliststr.equals("")){
			View nodataView = View.inflate(mcontext, R.layout.item_nodata, null);
			LinearLayout ll_kong = (LinearLayout) nodataView.findViewById(R.id.ll_kongbai);
			ll_kong.setVisibility(View.VISIBLE);
			publayout.addView(nodataView);
		}else{
			try {

				JSONObject jobject = new JSONObject(giftliststr).getJSONObject("msg");
				
				// Only the "disabled" array of the `msg` object is rendered. Each element needs
				// the fields cost, endtime, limitcost, name, status and id, or getString throws.
				JSONArray jarray=jobject.getJSONArray("disabled");
					System.out.println("jarray=========="+jarray.toString());
				for(int i=0;i<jarray.length();i++){
					View convertView = View.inflate(mcontext, R.layout.item_juan2, null);
					ImageView logoImage = (ImageView) convertView.findViewById(R.id.im_juan_icon);

						TextView tv=(TextView) convertView.findViewById(R.id.tv);
						tv.setText(m.getMoneysign());
						TextView costtv = (TextView) convertView.findViewById(R.id.cost);
						costtv.setText(jarray.getJSONObject(i).getString("cost"));
						((TextView) convertView.findViewById(R.id.endtime)).setText(this.getString(R.string.active_time)+jarray.getJSONObject(i).getString("endtime"));
						System.out.println("endtime=========="+jarray.getJSONObject(i).getString("endtime"));
						((TextView) convertView.findViewById(R.id.limitcost)).setText(jarray.getJSONObject(i).getString("limitcost")+ this.getString(R.string.usable));
						((TextView) convertView.findViewById(R.id.juantitle)).setText(jarray.getJSONObject(i).getString("name"));
						LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.juanbttom);

						TextView tv1 = (TextView) convertView.findViewById(R.id.statuss);
						// Status decides the row's look. Both 0 and 1 show no_use with the
						// layout's default icon and background. 2 shows already_use with juan_icon
						// and the juan_bg2 background. Any other value, for example 3, shows abate
						// with juan_icon2 and juan_bg2.
						int status = Integer.valueOf(jarray.getJSONObject(i).getString("status"));
						String id = jarray.getJSONObject(i).getString("id");
						if(status == 0){
							tv1.setText(this.getString(R.string.no_use));
						}else if(status == 1){
							tv1.setText(this.getString(R.string.no_use));
				
						}else if(status == 2){
							tv1.setText(this.getString(R.string.already_use));
							logoImage.setImageResource(R.drawable.juan_icon);
							ll.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
						}else{
							logoImage.setImageResource(R.drawable.juan_icon2);
							tv1.setText(this.getString(R.string.abate));
							ll.setBackgroundDrawable(mcontext.getResources().getDrawable(R.drawable.juan_bg2));
						}
						publayout.addView(convertView);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				publayout.addView(View.inflate(mcontext, R.layout.item_nodata, null));
			}
		}
		

	}
}
