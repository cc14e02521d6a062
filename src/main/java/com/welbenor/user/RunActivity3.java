/*
 * Shows a two-page ViewPager with a buy fragment and a send fragment. Two header labels are
 * recoloured to mark the selected page, whether the page changes by tapping a header or by
 * swiping. onCreate has to call init before initData and initLisener, because both use the views
 * that init looks up. The "flag" intent extra chooses between two layouts: a standalone screen
 * with a close button, or one with the bottom menu and the top bars hidden. Two order links both
 * open PaoTuiOrderActivity.
 */
package com.welbenor.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.location.BottomMenu;
import com.wmr.orderinformation.PaoTuiOrderActivity;

import data.CommonPSTAdapter;

import frament.BuyFragment;
import frament.SendFragment;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import util.SystemStatusManager;

public class RunActivity3 extends FragmentActivity implements View.OnClickListener{

	private LinearLayout buy;
	private LinearLayout send;
	private List<Fragment> fragments;
	private ViewPager viewpager;
	public Handler h = null;
	private MyApp m = null;
	private String flag = "";
	private BottomMenu menu;
	private TextView ptorder;
	private TextView tv;
	private ImageView iv_buy,iv_send,iv_run,im_ptorder_two;
	private Context mcontext;
	private TextView tv_send;
	private TextView tv_mai2;
	/**
	 * colorYellow and colorBlack hold colour resource IDs, not colour values, so every use
	 * resolves them through getResources().getColor.
	 */
	private int colorYellow;
	private int colorBlack;
	private String color;
	String phone;
	
	private LinearLayout ll_top;
	private RelativeLayout top;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay4);
		// These are set before any listener is attached, because both onPageSelected and onClick
		// read them.
		colorYellow=R.color.fec200;
		colorBlack=R.color.black;
		Log.e("Activity:", this.getClass().getName().toString());
		// init looks up every view that initData, the flag branch and initLisener dereference, so
		// it must run before them.
		init();
		mcontext=this;
		m = (MyApp) this.getApplicationContext();
		setTranslucentStatus();// 系统状态栏
		// getStringExtra returns null when the extra is absent, so "".equals(flag) is then false.
		// A missing flag therefore takes the menu branch, just like any non-empty value.
		flag = getIntent().getStringExtra("flag");
		
		initData();
		
		menu = (BottomMenu) findViewById(R.id.BottomMenu);
		menu.SetOn("run");
		SharedPreferences preferences= getSharedPreferences("userInfo", MODE_PRIVATE);
		String shangouIsShow= preferences.getString("shangouisshow", "");
		String runIsShow= preferences.getString("paotuiisshow", "");
		menu.shangouShow(shangouIsShow);
		menu.runShow(runIsShow);
		
		ImageView closeButton = (ImageView) this.findViewById(R.id.closebtn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RunActivity3.this.finish();
			}
		});
		// Only an explicitly empty flag gives the standalone look, with no bottom menu and a close
		// button that finishes the activity. Every other value hides the close button and both top
		// bars.
		if("".equals(flag)){
			menu.setVisibility(View.GONE);
			closeButton.setVisibility(View.VISIBLE);
		}
		else {
			menu.setVisibility(View.VISIBLE);
			closeButton.setVisibility(View.GONE);
			ll_top.setVisibility(View.GONE);
			top.setVisibility(View.GONE);
		}
		initLisener();
		
		// When getAppcolor returns "1", this replaces the preference colour that init applied to
		// top. Any other value keeps the colour from init.
		if(m.getAppcolor().equals("1"))
			top.setBackgroundResource(R.color.appblue);
		
	}

	private void  initLisener(){
		ptorder.setOnClickListener(this);
		im_ptorder_two.setOnClickListener(this);
		buy.setOnClickListener(this);
		send.setOnClickListener(this);
		/**
		 * ViewPager的滑动监听
		 */
		viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			public void onPageScrollStateChanged(int arg0) {
			}
			// This keeps the header colours in step with swipes, and onClick applies the same
			// pairs for taps. Position 0 highlights tv_mai2 and position 1 highlights tv_send. Any
			// other position leaves both colours as they were.
			public void onPageSelected(int position) {
				switch (position) {
				case 0:
					tv_mai2.setTextColor(getResources().getColor(colorYellow));
					tv_send.setTextColor(getResources().getColor(colorBlack));
					break;
				case 1:
					tv_send.setTextColor(getResources().getColor(colorYellow));
					tv_mai2.setTextColor(getResources().getColor(colorBlack));
		
					break;
		
				default:
					break;
				}
			
			}
		});
	}

	private void init()
	{
		buy = (LinearLayout)this.findViewById(R.id.ll_buy);
		send = (LinearLayout)this.findViewById(R.id.ll_send);
		viewpager = (ViewPager)this.findViewById(R.id.view_pager);
		ptorder = (TextView)this.findViewById(R.id.tv_ptorder);
		im_ptorder_two = (ImageView)this.findViewById(R.id.im_ptorder_two);
	
		tv_send=(TextView)this.findViewById(R.id.tv_send);
		tv_mai2=(TextView)this.findViewById(R.id.tv_mai2);
		
		ll_top=(LinearLayout)this.findViewById(R.id.top1);
		top=(RelativeLayout)this.findViewById(R.id.top);
		LinearLayout ll_view=(LinearLayout)this.findViewById(R.id.ll_view);
		SharedPreferences sharedPreferences=getSharedPreferences("colors", MODE_PRIVATE);
		// The colour falls back to "#ff6e6e" when none is saved. Color.parseColor throws
		// IllegalArgumentException on a malformed string, so a stored value must use the #RRGGBB
		// or #AARRGGBB form.
		color=sharedPreferences.getString("color","#ff6e6e");
		String colorName=sharedPreferences.getString("colorName","");
		ll_top.setBackgroundColor(Color.parseColor(color));
		top.setBackgroundColor(Color.parseColor(color));
		
	}
	
	
	
	private void initData() {
		/**
		 * 将两个Fragment添加到ViewPager适配器
		 */
		fragments = new ArrayList<Fragment>();
		BuyFragment fragment = new BuyFragment();
	
		SendFragment fragment2 = new SendFragment();
		fragments.add(fragment);
		fragments.add(fragment2);

		CommonPSTAdapter adapter = new CommonPSTAdapter(getSupportFragmentManager(),
				this, fragments);
		// The limit equals the page count, 2, so both fragments stay attached instead of being
		// destroyed when the user moves away from one.
		viewpager.setOffscreenPageLimit(fragments.size());
		viewpager.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		// im_ptorder_two and tv_ptorder do the same thing and open the order screen. The ll_buy
		// and ll_send branches mirror onPageSelected.
		switch (v.getId()) {		
		case  R.id.im_ptorder_two:
			Intent mIntent = new Intent(this,PaoTuiOrderActivity.class);
			this.startActivity(mIntent);
			break;
		case R.id.ll_buy:
			// ViewPager显示第一个Fragment
			viewpager.setCurrentItem(0);
			tv_mai2.setTextColor(getResources().getColor(colorYellow));
			tv_send.setTextColor(getResources().getColor(colorBlack));
			break;
		case R.id.ll_send:
			// ViewPager显示第二个Fragment
			viewpager.setCurrentItem(1);
			tv_send.setTextColor(getResources().getColor(colorYellow));
			tv_mai2.setTextColor(getResources().getColor(colorBlack));
			break;
		case R.id.tv_ptorder:
			Intent mIntent2 = new Intent(this,PaoTuiOrderActivity.class);
			this.startActivity(mIntent2);
			break;
		}

	}
	
	public void setTranslucentStatus() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			Window window = getWindow();
			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			// OR-ing the bit adds the translucent-status flag and keeps the window's existing
			// flags. It is applied only from KITKAT, the API level that introduced this flag.
			winParams.flags |= bits;
			window.setAttributes(winParams);
		}

		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

	public void resetButton()
	{
	
	}

}
