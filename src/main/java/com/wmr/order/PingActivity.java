/*
 * Builds the image list for rating an order. The add cell of the grid opens a system content
 * picker, and the URI string of the chosen image is appended and pushed to PingImgsAdapter.
 * Removals arrive as OrderEventMessage events on EventBus, carrying the index of the image to
 * drop. The activity registers with the bus in onCreate and unregisters in onDestroy, so events
 * reach it only while it exists.
 */
package com.wmr.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.welbenor.user.R;

import data.PingImgsAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import util.OrderEventMessage;

/**
 * 评价订单：选择评价图片，点删除图标移除
 */
public class PingActivity extends Activity {
    private static final int PICK_IMAGE = 1;
    /**
     * Shared with the adapter and handed over again through setData after each change.
     */
    private List<String> imgs = new ArrayList<String>();
    private PingImgsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping);
        EventBus.getDefault().register(this);
        findViewById(R.id.closebtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        GridView grid = (GridView) findViewById(R.id.gridview);
        adapter = new PingImgsAdapter(this, imgs);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position just past the last image is taken as the add cell. Taps on
                // existing images do nothing here.
                if (position == imgs.size()) {// 添加图片
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("image/*");
                    startActivityForResult(intent, PICK_IMAGE);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            imgs.add(data.getData().toString());
            adapter.setData(this, imgs);
        }
    }

    /** 删除图片 */
    @Subscribe
    public void onEventMainThread(OrderEventMessage event) {
        // The value is parsed to an int, so remove(int) drops by position, not by object. For
        // example, "0" removes the first image, and a non-numeric value throws
        // NumberFormatException.
        imgs.remove(Integer.parseInt(event.getValue()));
        adapter.setData(this, imgs);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so the bus stops delivering to this finished
        // activity.
        EventBus.getDefault().unregister(this);
    }
}
