/*
 * Moves a vertical panel inside its parent by changing its own topMargin, where 0 is the top,
 * restMargin is the resting position and larger values sit lower. Touch handling takes over a
 * vertical drag from the child list when the gesture should move the panel, clamps the margin
 * while the finger moves, and on release animates to the top or to the rest position. Every margin
 * change reports a progress value to OnScrollChangeListener, and IDLE, DRAGGING and SETTLING
 * transitions go to OnScrollListener. setContentLv and setManager supply the list whose top
 * position gates downward drags, and setParentView supplies the height used by bottom().
 */
package myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import util.DensityUtil;

/**
 * 店铺页头部下面的面板：上拉时减小FrameLayout的topMargin直到0，松手后回到顶部或原位。
 */
public class ShopCarView extends LinearLayout {

    public interface OnScrollChangeListener {
        /**
         * x is the value from progress(), 0 at rest and 1 at the top, or 0 once more at the end of
         * recovery; duartion is 0 during a finger drag and the animation length in ms otherwise.
         */
        void scrollChange(float x, float duartion);
    }

    public interface OnScrollListener {
        /**
         * Receives one of the SCROLL_STATE values, and only when the state actually changes.
         */
        void onScrollStateChanged(int scrollState);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private OnScrollChangeListener changeListener;
    private OnScrollListener stateListener;
    private View parentView;
    private RecyclerView contentLv;
    private LinearLayoutManager manager;
    private ValueAnimator animator;
    /**
     * -1 means the rest position is not yet known; ensureRest fills it from the current margin on
     * first use.
     */
    private int restMargin = -1;//原位的topMargin
    /**
     * Largest margin allowed for the current drag: the rest position, or the current margin if the
     * panel already sits lower, for example after bottom().
     */
    private int dragMaxMargin;
    private int scrollState = SCROLL_STATE_IDLE;
    private int touchSlop;
    private float downX, downY, lastY;
    private boolean dragging;

    public ShopCarView(Context context) {
        this(context, null);
    }

    public ShopCarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Minimum finger travel before a move counts as a drag, scaled for screen density.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setScrollListener(OnScrollChangeListener l) {
        changeListener = l;
    }

    public void setOnScrollListener(OnScrollListener l) {
        stateListener = l;
    }

    public void setParentView(View view) {
        parentView = view;
    }

    public void setContentLv(RecyclerView rv) {
        contentLv = rv;
    }

    public void setManager(LinearLayoutManager m) {
        manager = m;
    }

    /** 设置原位高度(dp)，用于计算进度 */
    public void initHeight(int dp) {
        restMargin = DensityUtil.dip2px(getContext(), dp);
    }

    /** 当前比原位高出多少像素 */
    public int getCurrentScrollY() {
        // Example: restMargin 600 and margin 200 give 400; before any rest position is known the
        // result is 0.
        return restMargin < 0 ? 0 : restMargin - getMargin();
    }

    /** 向上滚动dy像素，最高到顶部 */
    public void startScroll(int dy, int duration) {
        ensureRest();
        // The target is clamped at 0, so with margin 300 and dy 500 the panel animates to the top
        // and no further.
        animateTo(Math.max(0, getMargin() - dy), duration, false);
    }

    /** 滑到父布局底部附近，露出头部下面的内容 */
    public void bottom() {
        ensureRest();
        // The height falls back from parentView to the direct parent and finally to the screen
        // height, taking the first that is positive.
        int h = parentView != null ? parentView.getHeight() : 0;
        if (h <= 0 && getParent() instanceof View) {
            h = ((View) getParent()).getHeight();
        }
        if (h <= 0) {
            h = getResources().getDisplayMetrics().heightPixels;
        }
        // Stops 80dp above the bottom but never above the rest position; e.g. a height of 1920 at
        // density 3 gives 1920 - 240 = 1680.
        animateTo(Math.max(restMargin, h - DensityUtil.dip2px(getContext(), 80)), 300, false);
    }

    /** 回到原位 */
    public void recovery(int dp) {
        restMargin = DensityUtil.dip2px(getContext(), dp);
        // zeroAtEnd makes the listener receive a final progress of 0 after the animation lands.
        animateTo(restMargin, 300, true);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded here because a child usually consumes ACTION_DOWN, so
                // onTouchEvent would never see it.
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canDrag(ev)) {
                    startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true sends the child ACTION_CANCEL and routes the rest of this gesture to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                // Claiming the down event lets the panel receive the moves when no child took the
                // touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && canDrag(ev)) {
                    startDrag(ev);
                }
                if (dragging) {
                    // Raw screen coordinates are used because the view moves with its margin,
                    // which would shift view-relative coordinates between events.
                    int margin = getMargin() + (int) (ev.getRawY() - lastY);
                    lastY = ev.getRawY();
                    // The margin is clamped to 0..dragMaxMargin, and progress is reported with
                    // duration 0 since the change is immediate.
                    setMargin(Math.max(0, Math.min(dragMaxMargin, margin)));
                    report(progress(), 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    int margin = getMargin();
                    // Snaps to the top when closer to it than to rest: with rest 600, margin 250
                    // goes to 0 and margin 350 goes to 600; a margin larger than rest also returns
                    // to rest.
                    animateTo(margin < restMargin - margin ? 0 : restMargin, 250, false);
                }
                return true;
        }
        return true;
    }

    private void onDown(MotionEvent ev) {
        downX = ev.getRawX();
        downY = lastY = ev.getRawY();
        dragging = false;
        // Touching during an animation stops the panel where it is; the canceled listener skips
        // its end handling, so IDLE is set here instead.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            setState(SCROLL_STATE_IDLE);
        }
    }

    /** 竖直拖动超过touchSlop：上拉且不在顶部，或下拉且列表在第一项 */
    private boolean canDrag(MotionEvent ev) {
        float dy = ev.getRawY() - downY;
        float dx = ev.getRawX() - downX;
        // A drag needs more than touchSlop of vertical travel and more vertical than horizontal
        // travel, so sideways swipes stay with other views.
        if (Math.abs(dy) <= touchSlop || Math.abs(dy) < Math.abs(dx)) {
            return false;
        }
        // Upward drags need room above (margin > 0); downward drags start only when the list
        // cannot scroll further up, so the list scrolls first.
        return dy < 0 ? getMargin() > 0 : listAtTop();
    }

    private void startDrag(MotionEvent ev) {
        ensureRest();
        dragging = true;
        // Resetting lastY here keeps the slop distance from making the panel jump on the first
        // move.
        lastY = ev.getRawY();
        dragMaxMargin = Math.max(restMargin, getMargin());
        if (getParent() != null) {
            // Stops ancestors from intercepting the rest of this drag.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        setState(SCROLL_STATE_DRAGGING);
    }

    private boolean listAtTop() {
        // Each missing piece is skipped, and with neither contentLv nor manager set the list
        // counts as being at the top.
        if (contentLv != null && contentLv.canScrollVertically(-1)) {
            return false;
        }
        return manager == null || manager.findFirstVisibleItemPosition() <= 0;
    }

    private void animateTo(final int target, long duration, final boolean zeroAtEnd) {
        // Cancelling first ensures that only one animator drives the margin at a time.
        if (animator != null) {
            animator.cancel();
        }
        final float dur = duration;
        setState(SCROLL_STATE_SETTLING);
        animator = ValueAnimator.ofInt(getMargin(), target);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setMargin((Integer) animation.getAnimatedValue());
                report(progress(), dur);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Kept per animation because Animator calls onAnimationEnd after onAnimationCancel
            // too, and a canceled run must neither snap to its target nor report IDLE.
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (canceled) {
                    return;
                }
                // The last frame may not land exactly on target, so this forces it and reports
                // once more.
                if (getMargin() != target) {
                    setMargin(target);
                    report(progress(), dur);
                }
                if (zeroAtEnd) {
                    report(0, dur);
                }
                setState(SCROLL_STATE_IDLE);
            }
        });
        animator.start();
    }

    private void ensureRest() {
        if (restMargin < 0) {
            // Falls back to whatever margin the layout gave the panel when initHeight was never
            // called.
            restMargin = getMargin();
        }
    }

    /** 1 - margin/restMargin，在顶部时为1 */
    private float progress() {
        int margin = getMargin();
        if (margin <= 0) {
            return 1f;
        }
        // When the rest position is unknown (-1) or 0 and the panel is not at the top, no progress
        // is reported instead of dividing.
        if (restMargin <= 0) {
            return 0f;
        }
        // Example: restMargin 600 and margin 150 give 0.75; margins beyond rest give negative
        // values, which are clamped to 0.
        return Math.max(0f, Math.min(1f, 1f - (float) margin / restMargin));
    }

    private void report(float progress, float duration) {
        if (changeListener != null) {
            changeListener.scrollChange(progress, duration);
        }
    }

    private void setState(int state) {
        // Listeners hear only real transitions, so chained animations that each set SETTLING are
        // reported once.
        if (scrollState != state) {
            scrollState = state;
            if (stateListener != null) {
                stateListener.onScrollStateChanged(state);
            }
        }
    }

    private int getMargin() {
        ViewGroup.LayoutParams lp = getLayoutParams();
        // Layout params without margins read as 0.
        return lp instanceof MarginLayoutParams ? ((MarginLayoutParams) lp).topMargin : 0;
    }

    private void setMargin(int margin) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        MarginLayoutParams mlp;
        if (lp instanceof MarginLayoutParams) {
            mlp = (MarginLayoutParams) lp;
        } else if (lp != null) {
            // Non-margin params are replaced by FrameLayout params that keep the width and height,
            // so a topMargin can be stored.
            mlp = new FrameLayout.LayoutParams(lp.width, lp.height);
        } else {
            mlp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        mlp.topMargin = margin;
        // setLayoutParams triggers a new layout pass, which is what actually moves the panel.
        setLayoutParams(mlp);
    }
}
