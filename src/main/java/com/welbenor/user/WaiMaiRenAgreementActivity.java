package com.welbenor.user;

import android.app.Activity;

/** 用户协议 */
public class WaiMaiRenAgreementActivity extends Activity {
}
