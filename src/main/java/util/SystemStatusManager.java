/*
 * Tints the status bar by placing a plain view of the status bar's height on the window's decor
 * view. The constructor sizes that view once, setStatusBarTintEnabled attaches or detaches it, and
 * setStatusBarTintResource sets its background.
 */
package util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the translucent status bar with a view of the status bar's height on top of the window.
 */
public class SystemStatusManager {
    private final ViewGroup decorView;
    private final View tintView;

    public SystemStatusManager(Activity activity) {
        decorView = (ViewGroup) activity.getWindow().getDecorView();
        tintView = new View(activity);
        // The platform's status_bar_height dimen is looked up by name; when it is not found the id
        // is 0 and the view gets height 0, so the tint stays invisible.
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
        tintView.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        // The parent check makes repeated enabling harmless, since adding a view that already has
        // a parent throws IllegalStateException.
        if (enabled && tintView.getParent() == null) {
            decorView.addView(tintView);
        } else if (!enabled) {
            decorView.removeView(tintView);
        }
    }

    /** 0 表示不着色 */
    public void setStatusBarTintResource(int res) {
        tintView.setBackgroundResource(res);
    }
}
