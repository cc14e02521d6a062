/*
 * A MyGridView is a GridViewForScrollView with the same two constructors and nothing added.
 */
package xlgridview;

import android.content.Context;
import android.util.AttributeSet;

import myview.GridViewForScrollView;

/**
 * 评价图片九宫格，显示全部行。
 */
public class MyGridView extends GridViewForScrollView {

    public MyGridView(Context context) {
        super(context);
    }

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
