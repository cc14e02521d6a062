/*
 * Shows one notice from the title, time and content extras and closes on the close button. A
 * missing extra yields null, which a TextView displays as empty.
 */
package com.welbenor.user;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/** 公告详情：标题、时间、内容 */
public class NoticdetActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticdet);
        ((TextView) findViewById(R.id.tv_notic_title)).setText(getIntent().getStringExtra("title"));
        ((TextView) findViewById(R.id.tv_notic_time)).setText(getIntent().getStringExtra("time"));
        ((TextView) findViewById(R.id.tv_notic_content)).setText(getIntent().getStringExtra("content"));
        findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
