/*
 * Opens the order screen for one shop, puts the shop name from the launching intent in the header,
 * and closes the screen from the left header button.
 */
package com.welbenor.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/***   下单  ***/
public class PlaceOrderActivity extends BaseActivity {
	private View top;
	private Intent intent = new Intent();
	private String shopId = "";
	private String shopName = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_place_order);	
		// The keys are "shopId" and "shopName"; a missing extra leaves the field null.
		shopId = getIntent().getStringExtra("shopId");
		shopName = getIntent().getStringExtra("shopName");
		initView();
		setHeadView();
	}
	
	private void initView(){
		top = findViewById(R.id.top);
	}
	
	private void setHeadView(){
		setHeaderTitle(top, shopName);
		setHeaderLeftImage(top, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
