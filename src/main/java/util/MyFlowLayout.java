/*
 * A flow layout that inherits all of its wrapping behavior from XCFlowLayout unchanged.
 */
package util;

import android.content.Context;
import android.util.AttributeSet;

import myview.XCFlowLayout;

/**
 * 订单列表的操作按钮流式布局。
 */
public class MyFlowLayout extends XCFlowLayout {

    public MyFlowLayout(Context context) {
        super(context);
    }

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
