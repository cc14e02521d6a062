/*
 * Lays out every adapter item side by side and scrolls them sideways when dragged. populate builds
 * one child per item, with no view recycling, when the adapter is set or reports a change.
 * onMeasure adds up the child widths, and layoutChildren places the children shifted left by
 * offsetX, clamped to the range that can be scrolled. Touches pass through onDown and checkDrag: a
 * sideways move beyond the touch slop starts a drag, which scrolls the row, and a touch that ends
 * without a drag counts as a click on the child under it.
 */
package myview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表，可左右拖动。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * At 0 the first child sits at the left padding.
     */
    private int offsetX;//横向滚动距离
    private int touchSlop;
    /**
     * downX and downY anchor the slop test. lastX is where the previous scroll step ended.
     */
    private float downX, downY, lastX;
    private boolean dragging;

    /**
     * Any adapter change rebuilds every child. offsetX is kept and clamped again in the next
     * layout.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }

        @Override
        public void onInvalidated() {
            populate();
        }
    };

    /**
     * Given to children that have no click listener of their own, so a tap on a child becomes an
     * item click.
     */
    private final OnClickListener childClick = new OnClickListener() {
        @Override
        public void onClick(View v) {
            clickChild(v);
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter a) {
        // Unregistering the old adapter stops its changes from rebuilding this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = a;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        // A new adapter starts scrolled back to the start.
        offsetX = 0;
        populate();
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void populate() {
        // removeAllViewsInLayout and addViewInLayout do not request a layout for each child. A
        // single requestLayout follows the loop.
        removeAllViewsInLayout();
        int count = getCount();
        for (int i = 0; i < count; i++) {
            // convertView is always null, so every item view is created fresh.
            View child = adapter.getView(i, null, this);
            LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            }
            // Children that already have a listener keep it and are not reported through
            // childClick.
            if (!child.hasOnClickListeners()) {
                child.setOnClickListener(childClick);
            }
            addViewInLayout(child, -1, lp, true);
        }
        requestLayout();
        invalidate();
    }

    private void clickChild(View child) {
        // A child's index equals its adapter position, because populate adds exactly one child per
        // item, in order.
        int position = indexOfChild(child);
        if (position >= 0 && position < getCount()) {
            performItemClick(child, position, adapter.getItemId(position));
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int padV = getPaddingTop() + getPaddingBottom();
        int width = 0, height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A child with a fixed width is measured at exactly that width. Any other child gets
            // an unspecified width, so it takes its natural width regardless of this view's size.
            // Heights use the usual child spec, built from this view's height and vertical
            // padding.
            int ws = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(ws, getChildMeasureSpec(heightMeasureSpec, padV, lp.height));
            width += child.getMeasuredWidth();
            height = Math.max(height, child.getMeasuredHeight());
        }
        // For example, three 100px children with 10px padding on each side need 320px. resolveSize
        // reduces that to fit an AT_MOST or EXACTLY constraint.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + padV, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutChildren();
    }

    private void layoutChildren() {
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() != GONE) {
                total += getChildAt(i).getMeasuredWidth();
            }
        }
        // For example, a total of 300, padding of 20 and a width of 200 give a maxOffset of 120,
        // so offsetX is clamped to 0 to 120. Content narrower than the view cannot scroll.
        int maxOffset = Math.max(0, total + getPaddingLeft() + getPaddingRight() - getWidth());
        offsetX = Math.max(0, Math.min(maxOffset, offsetX));
        int x = getPaddingLeft() - offsetX;
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, top, x + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The down position is recorded here too, because a child may consume the gesture.
        // Returning dragging takes over the rest of the gesture once a sideways drag starts.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                onDown(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                checkDrag(ev);
                if (dragging) {
                    // A finger moving right (positive dx) lowers offsetX and reveals earlier
                    // items. The children are laid out again directly, with no new measure pass.
                    offsetX -= (int) (ev.getX() - lastX);
                    lastX = ev.getX();
                    layoutChildren();
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only releases that were not drags count as taps. The hit test compares the touch
                // point with child bounds, both in this view's coordinates.
                if (!dragging) {
                    //点击
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (child.getVisibility() == VISIBLE && ev.getX() >= child.getLeft() && ev.getX() < child.getRight()
                                && ev.getY() >= child.getTop() && ev.getY() < child.getBottom()) {
                            clickChild(child);
                            break;
                        }
                    }
                }
                // Reset so the next gesture starts as a possible tap.
                dragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true on every event keeps the rest of each gesture coming to this view.
        return true;
    }

    private void onDown(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = ev.getY();
        dragging = false;
    }

    private void checkDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        // A drag starts only when the sideways movement exceeds both the touch slop and the
        // vertical movement. With a slop of 8, dx 20 and dy 5 start a drag, but dx 20 and dy 30 do
        // not, which leaves vertical scrolling to a parent.
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            // lastX moves to the point where the drag began, so the slop distance itself is not
            // scrolled.
            lastX = ev.getX();
            if (getParent() != null) {
                // Stops scrolling parents from taking over the rest of the gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }
}
