/*
 * Shows a refund total passed in the "allcost" intent extra and lets the user close the screen.
 * onCreate first makes the status bar translucent. initData then registers the activity in MyApp's
 * activity list and opens a readable database, which onDestroy closes. initView tints the header
 * and total text with the saved theme color and fills in the amount, and the close button finishes
 * the activity. If MyApp reports app color "1", the title bar is switched to the appblue resource.
 */
package com.welbenor.user;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dbclass.DBOpenHelper;

import java.util.ArrayList;

import myapp.MyApp;

import util.SystemStatusManager;

public class RefundActivity extends Activity {
	
	private LinearLayout ll_refund_closebtn;
	private ContentValues contentValues;
	private SQLiteDatabase db;
	private DBOpenHelper openHelper;
	private Cursor cursor;
	private MyApp m;
	private Context context;
	private ArrayList<Activity> activities;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("Activity:", this.getClass().getName().toString());
		setContentView(R.layout.activity_refund);
		setTranslucentStatus();
		initData();
		initView();
		setoncliclistener();
		m = (MyApp) getApplicationContext();
		LinearLayout ll_title = (LinearLayout) findViewById(R.id.ll_title);

		// Runs after initView, so this appblue background on ll_title is applied after the
		// saved-color tint on rl_top.
		if (m.getAppcolor().equals("1")) {

			ll_title.setBackgroundResource(R.color.appblue);
		}
	}
	private void initData() {
		m = (MyApp) getApplicationContext();
		context=this;
		// The activity is appended to the list that MyApp hands out, so that list holds a
		// reference to this screen.
		activities=m.getActivity();
		activities.add(this);
		openHelper=new DBOpenHelper(context);
		// The database is opened here and closed in onDestroy, so initData must run before any
		// destroy can occur.
		db=openHelper.getReadableDatabase();
		contentValues=new ContentValues();
	}
	@Override
	protected void onDestroy() {
		db.close();
		super.onDestroy();
	}
	private void initView() {
		ll_refund_closebtn=(LinearLayout) findViewById(R.id.ll_refund_closebtn);
		TextView tv=(TextView) findViewById(R.id.allcost);
		RelativeLayout rl_top = (RelativeLayout) findViewById(R.id.rl_top);
		SharedPreferences colorshare = getSharedPreferences("colors", MODE_PRIVATE);
		String color = colorshare.getString("color", "#ff6e6e");
		String colorname = colorshare.getString("colorName", "");
		rl_top.setBackgroundColor(Color.parseColor(color));
		tv.setTextColor(Color.parseColor(color));
		// getStringExtra returns null when the caller did not supply "allcost".
		tv.setText(getIntent().getStringExtra("allcost"));
	}
	private void setoncliclistener() {
		ll_refund_closebtn.setOnClickListener(new mOncliclisetener());
	}
	/**
	 * One listener dispatches on view id. Only the close button is wired to it, and any other id
	 * is ignored.
	 */
	private class mOncliclisetener implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case  R.id.ll_refund_closebtn:
				finish();
				break;

			default:
				break;
			}
			
		}
	}
	/**
	 * On KitKat and later, FLAG_TRANSLUCENT_STATUS lets the layout draw under the status bar.
	 * SystemStatusManager tinting is then enabled with resource 0.
	 */
	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

			Window window = getWindow();
			WindowManager.LayoutParams attributes = window.getAttributes();
			attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			window.setAttributes(attributes);

		}


		SystemStatusManager tintManager = new SystemStatusManager(this);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(0);
	}

}
