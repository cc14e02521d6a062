/*
 * Shows one image: reads the "img" extra, builds its URL with MyApp.ImgUrl and loads it with Glide
 * into an ImageView created in code. A loading drawable shows while the image loads, and a default
 * shop drawable shows on failure.
 */
package com.welbenor.user;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import myapp.MyApp;

/** 查看评价图片 img */
public class ImageActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        setContentView(image);
        Glide.with(this).load(MyApp.ImgUrl(getIntent().getStringExtra("img")))
                .placeholder(R.drawable.loading).error(R.drawable.defaultshop).into(image);
    }
}
