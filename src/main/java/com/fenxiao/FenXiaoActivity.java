package com.fenxiao;

import android.app.Activity;

/** 分销中心 */
public class FenXiaoActivity extends Activity {
}
