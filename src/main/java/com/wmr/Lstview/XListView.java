/*
 * A ListView with a pull-to-refresh header and a load-more footer. onTouchEvent resizes the header
 * content's height by the drag, divided by a resistance factor. A release past refreshHeight
 * starts a refresh, and the header then settles at that height, or at 0 when not refreshing. A
 * load can start from a footer tap, an upward pull at the bottom past refreshHeight, or scrolling
 * to the end while moving up. The refreshing and loading flags block repeats until the caller
 * calls stopRefresh or stopLoadMore.
 */
package com.wmr.Lstview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import util.DensityUtil;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部在构造时加入，所以OnItemClickListener里的position从1开始。
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

    /**
     * onRefresh fires once per refresh start and onLoadMore once per load start, both from touch
     * or scroll handling on the UI thread.
     */
    public interface IXListViewListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Drag distance is divided by this, so a 90 px drag grows the header by 50 px.
     */
    private static final float PULL_RESIST = 1.8f;//下拉阻尼

    private IXListViewListener listener;
    private LinearLayout headerContent;
    private TextView headerStatus;
    private TextView headerTime;
    private LinearLayout footerView;
    private TextView footerText;
    private ValueAnimator headerAnimator;
    /**
     * Set from 60 dp via DensityUtil. It is the threshold both for release-to-refresh and for the
     * pull-up distance that loads more.
     */
    private int refreshHeight;//松开刷新的高度
    /**
     * -1 means no gesture is being tracked. The next event seeds it, so a MOVE that arrives
     * without a DOWN doesn't measure from a stale position.
     */
    private float lastY = -1;
    /**
     * Upward drag accumulated while the last row is visible. It is reset on DOWN and after each
     * release.
     */
    private float pullUpDistance;
    /**
     * Direction of the latest move. onScroll loads more only while this is true.
     */
    private boolean pullingUp;
    private boolean refreshing;
    private boolean loading;
    private boolean pullLoadEnable;
    private int scrollState = SCROLL_STATE_IDLE;

    public XListView(Context context) {
        super(context);
        init(context);
    }

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        refreshHeight = DensityUtil.dip2px(context, 60);
        setOnScrollListener(this);
        //头部
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.VERTICAL);
        header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        headerContent = new LinearLayout(context);
        headerContent.setOrientation(LinearLayout.VERTICAL);
        headerContent.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        headerContent.setPadding(0, 0, 0, DensityUtil.dip2px(context, 10));
        headerStatus = new TextView(context);
        headerStatus.setTextColor(Color.GRAY);
        headerStatus.setText("下拉刷新");
        headerTime = new TextView(context);
        headerTime.setTextColor(Color.GRAY);
        headerTime.setTextSize(12);
        headerTime.setVisibility(View.GONE);
        headerContent.addView(headerStatus);
        headerContent.addView(headerTime);
        // Header content starts at height 0, so nothing shows until pulled. Its LayoutParams
        // height is the state that getHeaderHeight reads.
        header.addView(headerContent, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));
        addHeaderView(header, null, false);
        //底部
        footerView = new LinearLayout(context);
        footerView.setOrientation(LinearLayout.VERTICAL);
        footerView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        footerText = new TextView(context);
        footerText.setGravity(Gravity.CENTER);
        footerText.setTextColor(Color.GRAY);
        footerText.setText("查看更多");
        // Hidden until setPullLoadEnable(true) is called.
        footerText.setVisibility(View.GONE);
        footerView.addView(footerText, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 50)));
        // The same listener goes on the container and the text, so a tap on either starts loading.
        // startLoadMore drops it when loading is disabled or a load is already running.
        OnClickListener more = new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadMore();
            }
        };
        footerView.setOnClickListener(more);
        footerText.setOnClickListener(more);
        addFooterView(footerView, null, false);
    }

    public void setXListViewListener(IXListViewListener l) {
        listener = l;
    }

    /** 是否可以加载更多，不可以时隐藏底部 */
    public void setPullLoadEnable(boolean enable) {
        pullLoadEnable = enable;
        if (enable) {
            // If a load is running when loading is re-enabled, the footer keeps the loading text
            // instead of resetting.
            footerText.setText(loading ? "正在加载..." : "查看更多");
            footerText.setVisibility(View.VISIBLE);
        } else {
            footerText.setVisibility(View.GONE);
        }
    }

    public void stopRefresh() {
        // Acts only while refreshing. It resets the label and collapses the header to 0.
        if (refreshing) {
            refreshing = false;
            updateHeaderState();
            animateHeader(0);
        }
    }

    public void stopLoadMore() {
        // Clears the flag so the next trigger can start another load. The footer stays visible.
        if (loading) {
            loading = false;
            footerText.setText("查看更多");
        }
    }

    public void setRefreshTime(String time) {
        headerTime.setText(time);
        headerTime.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean performItemClick(View view, int position, long id) {
        // A click on the footer row starts loading and is consumed, so it never reaches the
        // OnItemClickListener.
        if (view == footerView) {
            startLoadMore();
            return true;
        }
        return super.performItemClick(view, position, id);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw screen Y is used, so the list shifting as the header grows doesn't change
                // the measured delta.
                float dy = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                pullingUp = dy < 0;
                // The header is resized only while its row is first visible and it is either
                // already open or the finger moves down. An upward drag therefore shrinks an open
                // header before the list scrolls.
                if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || dy > 0)) {
                    // Cancels any settle animation so it doesn't fight the finger.
                    if (headerAnimator != null) {
                        headerAnimator.cancel();
                    }
                    // For example, header 30 px and dy 18 gives 30 + 10 = 40. setHeaderHeight
                    // clamps results below 0 to 0.
                    setHeaderHeight((int) (getHeaderHeight() + dy / PULL_RESIST));
                    // Keeps the list pinned at the header while it resizes.
                    setSelection(0);
                } else if (dy < 0 && hasItems() && getLastVisiblePosition() >= getCount() - 1) {
                    // dy is negative here, so subtracting it adds the upward distance as a
                    // positive number.
                    pullUpDistance -= dy;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // The refresh starts only on release past the threshold and never while one is
                // already running.
                if (!refreshing && getHeaderHeight() > refreshHeight) {
                    startRefresh();
                }
                // Runs after startRefresh, so a new refresh already settles at the threshold
                // height with its status visible. Otherwise the header collapses.
                animateHeader(refreshing ? refreshHeight : 0);
                if (pullUpDistance > refreshHeight) {
                    startLoadMore();
                }
                pullUpDistance = 0;
                break;
        }
        // Every event still reaches ListView, so normal scrolling and clicks keep working
        // alongside the header logic.
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        scrollState = state;
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        //滑动到底部时加载更多
        if (scrollState != SCROLL_STATE_IDLE && pullingUp && hasItems() && first + visible >= total) {
            startLoadMore();
        }
    }

    private boolean hasItems() {
        // Counts only real rows. With the one header and one footer added in init, an empty
        // adapter gives a count of 2 and this returns false.
        return getCount() > getHeaderViewsCount() + getFooterViewsCount();
    }

    private void startRefresh() {
        refreshing = true;
        updateHeaderState();
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Returns while loading is disabled or already running, so each load fires onLoadMore
        // once.
        if (!pullLoadEnable || loading) {
            return;
        }
        loading = true;
        footerText.setText("正在加载...");
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private int getHeaderHeight() {
        // Reads the LayoutParams height rather than the measured height, so it reflects the last
        // value set even before layout runs.
        return headerContent.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
        lp.height = Math.max(0, height);
        headerContent.setLayoutParams(lp);
        // The label follows every resize, including each animation frame.
        updateHeaderState();
    }

    private void updateHeaderState() {
        // The refreshing check comes first, so the label doesn't flip to release-to-refresh during
        // the settle animation.
        if (refreshing) {
            headerStatus.setText("正在刷新...");
        } else if (getHeaderHeight() > refreshHeight) {
            headerStatus.setText("松开刷新");
        } else {
            headerStatus.setText("下拉刷新");
        }
    }

    private void animateHeader(int to) {
        if (headerAnimator != null) {
            headerAnimator.cancel();
        }
        int from = getHeaderHeight();
        // No animator is created when the header is already at the target height.
        if (from == to) {
            return;
        }
        // Animates over 250 ms from the current height. Each frame goes through setHeaderHeight,
        // so clamping and the label update apply.
        headerAnimator = ValueAnimator.ofInt(from, to);
        headerAnimator.setDuration(250);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        headerAnimator.start();
    }
}
