package com.welbenor.user;

import android.app.Activity;

/** 我的收藏 */
public class MyCollectActivity extends Activity {
}
