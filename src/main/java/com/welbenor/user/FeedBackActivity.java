package com.welbenor.user;

import android.app.Activity;

/** 意见反馈 */
public class FeedBackActivity extends Activity {
}
