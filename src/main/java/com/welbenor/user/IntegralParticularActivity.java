package com.welbenor.user;

import android.app.Activity;

/** 积分明细 */
public class IntegralParticularActivity extends Activity {
}
