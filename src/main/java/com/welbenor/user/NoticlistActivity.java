/*
 * Shows a paged list of notices fetched from the server in an XListView, and opens a detail screen
 * for a tapped item. Each fetch runs getorderlist on a new thread. That thread parses the JSON
 * reply and posts a Message to h, with a result code in arg1 and the requested page in arg2. h
 * then updates noticls and the adapter on the UI thread, or rolls page back and shows an alert.
 * Pull-to-refresh resets page to 1 and pull-up increments it; both fetch after a 500 ms delay on
 * mHandler and finish in onLoad.
 */
package com.welbenor.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import bean.NoticBean;

import com.wmr.Lstview.XListView;

import data.NoticAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.HttpUtils;
import util.SystemStatusManager;

/**
 * 消息
 * 
 */
@SuppressLint({"HandlerLeak","ShowToast"})
public class NoticlistActivity extends Activity implements XListView.IXListViewListener{
	// Holds the most recently created instance so other code can reach it statically; it is set in
	// onCreate.
	public static NoticlistActivity OrderlistAct=null;
	private MyApp app = null;
	public Handler h = null;
	private Context mcontext;
	private String ordershowtype = "";
	private ImageView closebtn;
	private XListView noticListView;
	private NoticAdapter noticAdapter;
	// Page number sent with the next request; starts at 1, is raised by onLoadMore and is reset to
	// 1 by refresh, restart and code 25.
	private int page=1;
	private boolean isEdite=false;
	// Backing list shared with noticAdapter; page 1 replaces its contents and later pages append
	// to it.
	private List<NoticBean> noticls=new ArrayList<NoticBean>();
	private Handler mHandler;
	/** 是否正在加载中... */
	private boolean is_loading = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_notic);
		app = (MyApp) getApplicationContext();
		app.getActivity().add(this);
		mcontext = this;
		OrderlistAct=this;
		//透明状态栏  
		setTranslucentStatus(); 
		//设置状态栏背景颜色
		initColor();
		LinearLayout toplayout=(LinearLayout) findViewById(R.id.top);
		// Runs after initColor, so when the app color flag is "1" the appblue resource overrides
		// the stored color.
		if(app.getAppcolor().equals("1")){
			toplayout.setBackgroundResource(R.color.appblue);
		}
	
		noticListView=(XListView) findViewById(R.id.listView1);
		noticListView.setPullLoadEnable(true);
		noticListView.setXListViewListener(this);
		noticAdapter = new NoticAdapter(this, noticls,getApplicationContext());
		noticListView.setAdapter(noticAdapter);
		noticListView.setOnItemClickListener(itemclick);
		//关闭当前页面
		((ImageView) findViewById(R.id.closebtn)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Receives results from getorderlist's worker thread so that list and dialog updates run
		// on the UI thread; arg1 selects the case and arg2 is the page the request was made for.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				
				case 1:
					onLoad();
					// A failed request for page 2 or later undoes the increment from onLoadMore,
					// so the next pull-up asks for the same page again; e.g. a failed page 3 sets
					// page back to 2.
					if (msg.arg2 > 1) page--;
					String auth = msg.obj.toString();
					// The server error text "nologin" sends the user to the login screen instead
					// of showing the text.
					if (auth.equals("nologin")) {
						waitlogin();
					} else {
						Util.alertdialog(mcontext, getString(R.string.hint_msg), auth);
					}
					break;
				case 2:
					onLoad(); 
					if (msg.arg2 > 1) page--;
					Util.alertdialog(mcontext, getString(R.string.msg_get_result), getString(R.string.result_null));
					break;
				case 3:
					onLoad(); 
					// Page 1 replaces the list and later pages append, so a refresh does not
					// duplicate items.
					if (msg.arg2==1) {
						noticls.clear();
					}
					noticls.addAll((List<NoticBean>) msg.obj);
					noticAdapter.setData(noticls);
					break;
				case 5:
					onLoad(); 
					if (msg.arg2 > 1) page--;
					break;
				case 25:
					// Forces a fresh load starting from page 1.
					page=1;
					/** 加载数据 。刷新并显示数据*/
					onLoad();
					onRefresh();
					break;
				case 111:// 显示定位地址
					Util.alertdialog(mcontext, getString(R.string.location_msg), app.getMapname());
					break;
				default:
					break;
				}
			}
		};
		mHandler = new Handler();
	}
	
	/*初始化菜单按钮的颜色*/
	private void initColor() {
		LinearLayout toplayout=(LinearLayout) findViewById(R.id.top);
		SharedPreferences settings = getSharedPreferences("colors", MODE_PRIVATE);
		// Falls back to "#ff6e6e" when no color was saved; Color.parseColor throws
		// IllegalArgumentException on a string it cannot parse.
		String color = settings.getString("color", "#ff6e6e");
		String colorname = settings.getString("colorName", "");
		toplayout.setBackgroundColor(Color.parseColor(color));	
	}

	protected void onRestart() {
		super.onRestart();
		// Reloads from page 1. Android calls onStart right after onRestart, and onStart starts
		// another fetch as well.
		page=1;
		getorderlist(); 
	}

	/**
	 * 停止刷新或更多
	 */
	private void onLoad() {
		// Every result code that ends a request calls this, so the list does not stay in its
		// loading state; it also re-enables the pull-up that onRefresh turned off.
		noticListView.stopRefresh();
		noticListView.stopLoadMore();
		noticListView.setRefreshTime(GetTime());
		noticListView.setPullLoadEnable(true);
		is_loading = false;
	}

	@Override
	public void onRefresh() {
		is_loading = true;
		page = 1;
		// 下拉控件不可用
		noticListView.setPullLoadEnable(false);
		// Pull-up stays disabled until onLoad, so a load-more cannot change page while the page-1
		// request is pending. mHandler runs this on the UI thread, and getorderlist then starts
		// its own worker thread.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getorderlist();
			}
		}, 500);
	}

	@SuppressLint("SimpleDateFormat") public String GetTime() {
		// hh gives the hour in 12-hour form with no AM/PM field; the spaces between date and time
		// are part of the pattern.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd"
				+ "    " + "hh:mm:ss");
		Date currentTime = new Date();
		String strtime = format.format(currentTime);
		return strtime;
	}

	@Override
	public void onLoadMore() {
		is_loading = true;
		// Incremented before the fetch; getorderlist copies page into msg.arg2 when its thread
		// runs, and h decrements it again if that page fails.
		page++;
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				getorderlist();
			}
		}, 500);
	}

	/**
	 * 用户未登录 跳转登录页面
	 */
	public void waitlogin( ) {
		Intent intent = new Intent();
		intent.setClass(this, LoginActivity.class);
		startActivity(intent);				
	}
	@Override
	protected void onStart() {
		getorderlist();
		super.onStart();
	}
	/**
	 *获取公告列表
	 */
	public boolean getorderlist( ) {
		Thread mthread = new Thread() {
			@Override
			public void run() {
				super.run();
				int i = 0;
				Message msg = new Message();
				// Captures page when the thread runs; the same value goes into the URL and back to
				// h in arg2.
				msg.arg2 = page;
				// 获取存储的用户信息
				SharedPreferences settings = NoticlistActivity.this.getSharedPreferences("userInfo", MODE_PRIVATE);
				String uid = settings.getString("uid", "");
				String pwd = settings.getString("pass", "");
				// 获取公告
				String GetUrl = app.getWebConfig() + "/index.php?ctrl=app&action=getNoticeList&uid=" + uid +"&page="+ msg.arg2 +"&datatype=json&adcode=" + app.getAdcode(); 
				// 日志中不输出密码
				Log.d("OrderlistACtivity", "getShopSource 获取订单列表" + GetUrl);
				// The password is URL-encoded and sent as the pwd parameter in the POST body.
				String strjosn = HttpUtils.doPost(GetUrl, "&pwd=" + HttpUtils.encode(pwd), app);
				try {
					List<NoticBean> tempnoticls = new ArrayList<NoticBean>();
					JSONObject dataobj = new JSONObject(strjosn);
					// getString turns a JSON boolean true into "true", so both a boolean and a
					// string flag match; the reply's msg text is passed on with code 1.
					if (dataobj.getString("error").equals("true")) {
						msg.obj = dataobj.getString("msg");
						msg.arg1 = 1;
						h.sendMessage(msg);
						return;
					}
					// A missing or null msg gives code 2, which shows the empty-result alert.
					if(dataobj.isNull("msg")){
						msg.arg1 = 2;
						h.sendMessage(msg);
						return;
					}else{
						JSONObject jsonobj=dataobj.getJSONObject("msg");
						JSONArray array=jsonobj.getJSONArray("noticeList");
						// Each entry must have title, img, addtime and content; a missing key
						// throws JSONException, and the whole page is then reported as code 5.
						for (i=0; i<array.length(); i++) {
							NoticBean tempNotic = new NoticBean();
							// 标题
							tempNotic.SetName(array.getJSONObject(i).getString("title"));
							// 图片
							tempNotic.SetImg(array.getJSONObject(i).getString("img"));
							// 时间
							tempNotic.setTime(array.getJSONObject(i).getString("addtime"));
							//内容
							tempNotic.setContent(array.getJSONObject(i).getString("content"));
							tempnoticls.add(tempNotic);
						}
						Mylog.d("数据长度",""+tempnoticls.size());
						msg.obj = tempnoticls;
						msg.arg1 = 3;
						h.sendMessage(msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// Code 5 also covers a non-JSON body; it only stops the indicators and undoes
					// the page step.
					msg.arg1 = 5;
					h.sendMessage(msg);
				}
			}
			@Override
			public synchronized void start() {
				super.start();
			}
		};
		mthread.start();
		// Returns false every time; the result arrives later through h.
		return false;
	}

   
	//按键返回时执行
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen on its first press; the method returns false for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		} 
		return false;
	}
	
	private AdapterView.OnItemClickListener itemclick=new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View arg1, int arg2,long id) {
			Intent intent= new Intent(NoticlistActivity.this,NoticdetActivity.class);
			// List positions are one higher than noticls indexes, so position 1 opens
			// noticls.get(0).
			intent.putExtra("title", noticls.get(arg2-1).GetName());
			intent.putExtra("time", noticls.get(arg2-1).getTime());
			intent.putExtra("content", noticls.get(arg2-1).getContent());
			startActivity(intent);
		}
	}; 
	
	//状态栏透明  
    public void setTranslucentStatus(){  
        // FLAG_TRANSLUCENT_STATUS exists from KitKat onward, so older versions skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  
           Window window = getWindow();  
           WindowManager.LayoutParams winParams = window.getAttributes();  
           final int bits =     
                 WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
           winParams.flags |= bits;  
           window.setAttributes(winParams);  
        }     	
    	
	  // Runs on every version, after the window flag is set.
	  SystemStatusManager tintManager = new SystemStatusManager(this); 
	  // 设置状态栏透明
      tintManager.setStatusBarTintEnabled(true); 
	  // 去掉状态栏阴影色
      tintManager.setStatusBarTintResource(0);   
    }

}
