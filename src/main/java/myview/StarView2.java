/*
 * A StarView subclass that changes nothing; both constructors forward to StarView.
 */
package myview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 店铺评分星星。
 */
public class StarView2 extends StarView {

    public StarView2(Context context) {
        super(context);
    }

    public StarView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
