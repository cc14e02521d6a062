/*
 * A vertically centered row showing a promotion's 16dp icon and its name in 12sp text. setCxFormat
 * fills both from a CxBean: it resolves the icon path through MyApp.ImgUrl and shows the loading
 * drawable while the icon loads and when it fails.
 */
package myview;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.ShopInfoBean;

import com.bumptech.glide.Glide;
import com.welbenor.user.R;

import myapp.MyApp;
import util.DensityUtil;

/** 店铺优惠活动：图标加说明 */
public class ActivityView extends LinearLayout {
    private ImageView iconImv;
    private TextView nameTv;

    public ActivityView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        // dip2px turns 16dp into pixels for the current screen density.
        int size = DensityUtil.dip2px(context, 16);
        iconImv = new ImageView(context);
        addView(iconImv, new LayoutParams(size, size));
        nameTv = new TextView(context);
        nameTv.setTextSize(12);
        addView(nameTv);
    }

    public void setCxFormat(ShopInfoBean.MsgBean.CxBean cx) {
        nameTv.setText(cx.getName());
        Glide.with(getContext()).load(MyApp.ImgUrl(cx.getImgurl())).placeholder(R.drawable.loading)
                .error(R.drawable.loading).into(iconImv);
    }
}
