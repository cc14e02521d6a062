/*
 * Binds a shop's coupons to item_youhuiquan rows. Each row shows the amount with the app's money
 * sign, the minimum-spend text and whether the coupon has been claimed. setData replaces the list
 * and refreshes the view.
 */
package data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import bean.ShopInfoBean;

import com.welbenor.user.R;

import java.util.List;

import myapp.MyApp;

/** 店铺优惠券横向列表：金额、使用条件、领取状态 */
public class YouhuiquanAdapter extends BaseAdapter {
    private Context context;
    private List<ShopInfoBean.MsgBean.QuanBean> list;
    private MyApp app;

    public YouhuiquanAdapter(Context context, List<ShopInfoBean.MsgBean.QuanBean> list, MyApp app) {
        this.context = context;
        this.list = list;
        this.app = app;
    }

    public void setData(List<ShopInfoBean.MsgBean.QuanBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_youhuiquan, parent, false);
        }
        // For example, a cost of "5" is shown as "¥5", and limitcost fills the format argument of
        // quan_limit. A type of "1" shows already_lingqv. Any other value, null included, shows
        // lingqv, because equals is called on the literal "1", not on the type.
        ShopInfoBean.MsgBean.QuanBean quan = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_quan_cost)).setText(app.getMoneysign() + quan.getCost());
        ((TextView) convertView.findViewById(R.id.tv_quan_limit)).setText(
                context.getString(R.string.quan_limit, quan.getLimitcost()));
        ((TextView) convertView.findViewById(R.id.tv_quan_state)).setText(
                "1".equals(quan.getType()) ? R.string.already_lingqv : R.string.lingqv);
        return convertView;
    }
}
