/*
 * A horizontal bar with two equal-width text tabs, each starting its target activity when tapped.
 * SetOn records which tab belongs to the hosting page, colours it, and blocks taps on that tab
 * from relaunching. runShow can remove the run tab from the bar, and shangouShow has no effect.
 */
package com.location;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbenor.user.R;
import com.welbenor.user.RunActivity3;
import com.welbenor.user.UserCenterActivity2;

/**
 * 底部菜单：跑腿（run）打开 RunActivity3，我的（person）打开 UserCenterActivity2
 */
public class BottomMenu extends LinearLayout {
    private TextView runTv;
    private TextView personTv;
    /**
     * Empty until SetOn is called. Until then neither tab name matches, and every tap starts a new
     * activity.
     */
    private String current = "";

    public BottomMenu(Context context) {
        this(context, null);
    }

    public BottomMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        runTv = addTab(R.string.menu_run, "run", RunActivity3.class);
        personTv = addTab(R.string.menu_person, "person", UserCenterActivity2.class);
    }

    /**
     * Builds a tab with zero width and weight 1, so all tabs split the width equally. The name is
     * the key compared with current on each click.
     */
    private TextView addTab(int text, final String name, final Class<?> target) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setTextColor(Color.GRAY);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the tab of the page already shown does nothing, so the same activity
                // isn't stacked on itself.
                if (!name.equals(current)) {
                    getContext().startActivity(new Intent(getContext(), target));
                }
            }
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        return tab;
    }

    /** 标记当前页面 */
    public void SetOn(String name) {
        current = name;
        // Any name other than "run" or "person" turns both tabs grey, while still storing that
        // name as current.
        runTv.setTextColor("run".equals(name) ? Color.parseColor("#ff6e6e") : Color.GRAY);
        personTv.setTextColor("person".equals(name) ? Color.parseColor("#ff6e6e") : Color.GRAY);
    }

    /** "0" 隐藏跑腿 */
    public void runShow(String flag) {
        // Any flag other than "0", null included, shows the tab. GONE also frees its width, so the
        // remaining tab fills the bar.
        runTv.setVisibility("0".equals(flag) ? GONE : VISIBLE);
    }

    /** 闪购：本菜单没有闪购页面，无可隐藏 */
    public void shangouShow(String flag) {
    }
}
