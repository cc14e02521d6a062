/*
 * Shows the payment page for one order in a WebView and lets script in that page drive navigation
 * through a JavaScript bridge. onStart loads the page with the order id and the stored uid and
 * password. It shows a progress dialog, which onPageFinished dismisses. Calls from page script
 * arrive off the UI thread and become Messages for h; the arg1 code picks a JavaScript function to
 * run in the page or a dialog to show. When the page reports payment success, PostMsg notifies the
 * server on a worker thread.
 */
package com.welbenor.user;

import Plugclass.HttpConn;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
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
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bean.GoodsBean;

import com.wmr.orderinformation.OrderDetailActivity;
import com.wmr.orderinformation.RunOrderDetailActivity;

import dbclass.DBOpenHelper;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Mylog;
import myapp.Util;

import util.HttpUtils;
import util.SystemStatusManager;

/** 
 * 订单支付页面
 * */
@SuppressLint("SetJavaScriptEnabled")
public class PayActivity extends Activity {
	/**
	 * Holds the latest instance for static access; it is set in onCreate.
	 */
	public static PayActivity shopshow;
	//城市id
	private String areaid="";
	//全局的App
	MyApp app=null;
	// 网页视图
	private WebView mWebView;
	// 消息
	public Handler h=null;
	LinearLayout shoplayout=null;
	private Handler mHandler = new Handler();
	/**
	 * Progress dialog managed by loadUrl; it is replaced on each load and dismissed when a page
	 * finishes or the activity is destroyed.
	 */
	ProgressDialog pd=null;
	/*判断 网页是否已经加载完*/
	private boolean loaddata=false;
	/*传递过来的订单id*/
	private String orderid="";
	/*数据库*/
	private SQLiteDatabase db;
	private DBOpenHelper helper;
	/*拼成购物车的字符串*/
	private String goodsstr=null;
	/*cv添加内容到数据库*/
    private ContentValues cv;
    private Cursor cursor=null;
    private List<GoodsBean> goodsls;
    private String  shopname="";
    /*Mcontext*/
    private Context mcontext;
    /*店铺信息*/
    private String  shopstr="";
    /*评论信息*/
    private String pingstr="";
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", getClass().getName().toString());
		setContentView(R.layout.activity_payactivity);
		/** 初始化背景颜色为当前的颜色 */
		initColor();
		// initColor runs before this assignment, so initColor must not use app.
		app = (MyApp) getApplicationContext();
		//设置透明状态栏  
		setTranslucentStatus();
		/** 向Activity集合中添加自己 */
		app.getActivity().add(this);
		mcontext = this;
		shopshow=this;
		LinearLayout toplayout=(LinearLayout) findViewById(R.id.top);
		if(app.getAppcolor().equals("1")){
			toplayout.setBackgroundResource(R.color.appblue);
		}
		goodsls=new ArrayList<GoodsBean>();
		// orderid goes into every URL built here and into each intent that leaves this screen.
		orderid=getIntent().getStringExtra("orderid");
		shopname=getIntent().getStringExtra("shopname");
		// Runs on the UI thread, where WebView calls must be made; most codes put msg.obj straight
		// into a javascript: URL, so it must already be valid JavaScript argument text.
		h = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.arg1) {
				case 1:// 提示信息
					Util.alertdialog(mcontext, getString(R.string.hint_msg), msg.obj.toString());
					break;
				case 2:
					Util.alertdialog(mcontext,  getString(R.string.hint_msg), getString(R.string.data_format_erroe));
					break;
				case 15:
					mWebView.loadUrl("javascript:goodsloadata("+goodsstr+")");
					break;

				case 19:
					Mylog.d("ShopshowACtivity", "添加购物车数据:"+msg.obj.toString());
					mWebView.loadUrl("javascript:addcart("+msg.obj.toString()+")");
					break;
				case 20:
						mWebView.loadUrl("javascript:downcart("+msg.obj.toString()+")");
					break;
				case 22:
					mWebView.loadUrl("javascript:downclscart("+msg.obj.toString()+")");
					break;
				case 14:
					 // Set when code 14 arrives; loaddatatojs polls this flag.
					 loaddata=true;
					break;
				case 16:
					 // Re-enters the polling loop of loaddatatojs.
					 loaddatatojs();
					break;
				case 18://刷新购物车数据
					Mylog.d("ShopshowACtivity", "刷新购物车数据:"+msg.obj.toString());
					mWebView.loadUrl("javascript:freachcart("+msg.obj.toString()+")");
					break;
				case 21://清除单个购物车内数据
					mWebView.loadUrl("javascript:clearonecart("+msg.obj.toString()+")");
					break;
				case 23:
					mWebView.loadUrl("javascript:loadshop("+shopstr+")");
					break;
					
				case 24:
					mWebView.loadUrl("javascript:loadping("+pingstr+")");
					break;
				case 111:// 显示定位地址
					Util.alertdialog(mcontext, getString(R.string.location_msg), app.getMapname());
					break;
				case 55://支付成功，发送消息
					// Shows a dialog and then notifies the server; PostMsg calls Util.dismisDialog
					// when its thread ends.
					Util.showDialog(mcontext, getString(R.string.pay_success), getString(R.string.send_notifications));
					PostMsg();
					break;
				default:
					break;
				}
			}
		};

		// 点击返回
		((ImageView) findViewById(R.id.closebtn))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		mWebView = (WebView) findViewById(R.id.webView1);
		mWebView.getSettings().setJavaScriptEnabled(true);// 设置是否支持Javascript
		// Exposes Waimairenjsobj to page script under the global name waimai; on API 17 and later,
		// script can reach only methods marked @JavascriptInterface.
		mWebView.addJavascriptInterface(new Waimairenjsobj(), "waimai");
		// setWebViewClient对WebView进行一些其他的处理，如当某个链接跳转、开始载入页面、结束载入页面、application接收错误时的一些操作
		if (mWebView != null) {
			mWebView.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					// loadUrl sets pd before any page load that it starts can finish.
					pd.dismiss();
				}
			});
		}

	}
	//发送系统消息
		public boolean PostMsg( ) {
			Thread mthread = new Thread() {
				@Override
				public void run() {
					super.run();
					Message msg = new Message();
					// 获取存储的用户信息
					SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
					String uid = settings.getString("uid", "");
					// The request is skipped when no user id is stored, but Util.dismisDialog
					// still runs either way.
					if(uid != null && !uid.equals("")){
						String PhoneUrl = app.getWebConfig()+ "/index.php?ctrl=app&action=postmsg&orderid="+ orderid + "&datatype=json";	
						Mylog.d("Marinactivity", "PostMsg 返回数据" +PhoneUrl); 
						// The reply is only logged.
						String retr=HttpConn.getStr(PhoneUrl, app);
						Mylog.d("Marinactivity", "setbaidutosiet 返回数据"+retr);
					}
					Util.dismisDialog();
				}
				@Override
				public synchronized void start() {
					super.start();
				}
			};
			mthread.start();
			return false;
		}	
	/**
	 * 重新加载html文件
	 * **/
	public void loadUrl(String urllocal) {
		if (mWebView != null) {
			// The old dialog is dismissed before a new one is shown, so only one is on screen;
			// reload then repeats the load that was just started.
			mWebView.loadUrl(urllocal);
			if (pd != null) {
				pd.dismiss();
			}
			pd = ProgressDialog.show(this, getString(R.string.order_pay), getString(R.string.data_loading));
			mWebView.reload();
		}
	}

	
	/** 首先的到判断加载加载页面是否已经完成，如果加载页面完成， 则加载数据到JS 如果页面没有加载完则延迟2秒请求数据再次判断 **/
	public boolean loaddatatojs() { //
		// Polls on a worker thread. If loaddata is set, it sends 15 to push goodsstr into the
		// page; otherwise it waits 2 s and sends 16, which starts another poll. An interrupt also
		// sends 16, so polling goes on until code 14 sets loaddata.
		Thread mthread =new Thread(){
		@Override
		public void run() {
			super.run();
			Message msg=new Message();
			//休眠2秒钟
			Mylog.d("ShopshowACtivity", "wait loadjs 2000s");
			try {
				if(loaddata){
					msg.arg1=15;
					h.sendMessage(msg);
				}else{
				Thread.sleep(2000); //休眠2秒钟
				msg.arg1=16;
				h.sendMessage(msg);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				msg.arg1=16;
				h.sendMessage(msg);
			}
		}
		
	@Override
	public synchronized void start() {
		super.start();
	}
		};
		mthread.start();
		return false;
	}
	

	 @Override
	    public void onStart() {
	    	// Resets goint before each reload of the page.
	    	goint = 0;
	    	// 获取存储的用户信息
			SharedPreferences settings = getSharedPreferences("userInfo", MODE_PRIVATE);
			String uid = settings.getString("uid", "");
			String pwd = settings.getString("pass", "");
			
	    	// Runs on every start, so returning to this screen reloads the payment page and shows
	    	// a fresh dialog.
	    	loadUrl(app.getWebConfig() + "/index.php?ctrl=app&action=subshow&orderid="+orderid +"&uid="+uid+"&pwd="+HttpUtils.encode(pwd));
			super.onStart();
		}
	
	
	@Override
	protected void onDestroy() {
		if (pd != null) {
			pd.dismiss();
		}
		super.onDestroy();
	}

	private int goint = 0;
	/**
	 * 提供给JS Android方法
	 * */

	private final class Waimairenjsobj {
		
		/**
		 * The WebView calls the methods below on a background thread, so they hand view work to h
		 * instead of touching views.
		 */
		public Waimairenjsobj() {
		}

		/**
		 * 接收JS传输过来的数据
		 */
		@JavascriptInterface
		public void call(String shopid) {
			Toast.makeText(PayActivity.this, shopid, Toast.LENGTH_LONG).show();
			Mylog.d("ShopshowACtivity", "调用js数据:call");
		}
		
	
		/**
		 * 
		 * @param action 类型
		 * @param img 未使用
		 */
		@JavascriptInterface
		public void goCtrl(String action, String img) {
			Mylog.d("PayACtivity", "调用js数据:getgoodsinfo");
			// orderdet opens the order detail screen. postmsg triggers the success dialog and the
			// server notification through code 55. Any other value opens the run-order detail
			// screen, titled with run_order.
			if(action.equals("orderdet")){
				PayActivity.this.finish();
				Intent intent = new Intent();
				intent.putExtra("orderid", orderid);
				intent.putExtra("shopname", shopname);
				intent.setClass(PayActivity.this, OrderDetailActivity.class);
				startActivity(intent);
			}else if(action.equals("postmsg")){
					Message msg= new Message();
					msg.arg1=55;
					h.sendMessage(msg);
			}else{
				Intent intent = new Intent();
				intent.putExtra("orderid", orderid);
				intent.putExtra("shopname",  getString(R.string.run_order));
				intent.setClass(PayActivity.this, RunOrderDetailActivity.class);
				PayActivity.this.finish();
				startActivity(intent);
			}
		}
		
		/**
		 * 提供给JS调用单个方法
		 * */
		@JavascriptInterface	
		public void delonecart(String obj) {
				// Forwards obj to the page's downcart function through code 20.
				Message msg=new Message();
				msg.obj=obj;
				msg.arg1=20;
				h.sendMessage(msg);
		}
}
	

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Back returns to the shop's goods list instead of the previous screen; the intent
			// reads the extra "shopid" and passes it on as "shopId".
			Intent intent = new Intent();
			intent.putExtra("orderid", orderid);
			intent.putExtra("shopname", shopname);
			intent.putExtra("shopId", getIntent().getStringExtra("shopid"));
			intent.setClass(PayActivity.this, ShopGoodListActivity.class);
			startActivity(intent);
			finish();
			return false;

		} else {
			return false;
		}
	}
	
	/*初始化背景颜色*/
	private void initColor() {
		LinearLayout toplayout=(LinearLayout) findViewById(R.id.top);
		SharedPreferences settings = getSharedPreferences("colors", MODE_PRIVATE);
		// Falls back to "#ff6e6e" when no color was saved; Color.parseColor throws
		// IllegalArgumentException on a string it cannot parse.
		String color = settings.getString("color", "#ff6e6e");
		String colorname = settings.getString("colorName", "");
		toplayout.setBackgroundColor(Color.parseColor(color));	
	}
    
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
    	
	  SystemStatusManager tintManager = new SystemStatusManager(this); 
	  // 设置状态栏透明
      tintManager.setStatusBarTintEnabled(true); 
	  // 去掉状态栏阴影色
      tintManager.setStatusBarTintResource(0);   
    }
}
