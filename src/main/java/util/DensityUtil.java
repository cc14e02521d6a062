/*
 * Converts dp to pixels by scaling with screen density and adding 0.5 before truncating, e.g. 15dp
 * at 1.5 gives 23.
 */
package util;

import android.content.Context;

public class DensityUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dp(Context context, int dpValue) {
        return dip2px(context, dpValue);
    }
}
