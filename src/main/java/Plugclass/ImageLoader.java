/*
 * Keeps the Context handed in at construction; this class defines no loading steps of its own.
 */
package Plugclass;

import android.content.Context;

/** 图片加载器（优惠券页面创建） */
public class ImageLoader {
    private Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
