package com.welbenor.user;

import android.app.Activity;

/** 店铺商品搜索 */
public class ShopSearchGoodsActivity extends Activity {
}
