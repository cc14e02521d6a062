/*
 * Binds a list of order records to list rows: each row shows the shop name and logo, up to three
 * goods thumbnails with names, a goods summary, a status text, the total cost with the app's money
 * sign, and a row of action buttons built from the order's button list. getView fills a new or
 * recycled row through a ViewHolder, then calls initFlowLayoutView once per button. A button click
 * either starts an activity with order or shop extras through the adapter-wide Intent, or sends a
 * Message with what 6 and an operation bundle to the Handler given by the caller. The color and
 * colorName passed to the constructor pick button text colors and backgrounds.
 */
package data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.OrderListBean;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.wmr.order.PingActivity;
import com.wmr.order.RefundInformationActivity;
import com.welbenor.user.PayActivity;
import com.welbenor.user.R;
import com.welbenor.user.RefundActivity;
import com.welbenor.user.RunActivity3;
import com.welbenor.user.ShopGoodListActivity;

import java.util.List;

import myapp.MyApp;

import util.DensityUtil;
import util.GlideRoundTransform;
import util.MyFlowLayout;

public class OrderListAdapter extends BaseAdapter {

    private List<OrderListBean.MsgBean> dataList;
    private Context context;
    /**
     * Hex color string for style "3" button text; it must be a format Color.parseColor accepts,
     * such as "#ff6e6e". The constructor always replaces this default.
     */
    private String color = "#ff6e6e";
    /**
     * Theme suffix: "_green" and "_yellow" select matching button drawables, while null or any
     * other value falls back to the default drawables.
     */
    private String colorName = "";
    /**
     * One Intent shared by every button in every row; each click adds its extras to this same
     * object before starting an activity.
     */
    private Intent intent = new Intent();
    /**
     * Bundle shared by all handler messages; each click clears it first so keys from an earlier
     * operation are not sent again.
     */
    private Bundle bundle = new Bundle();
    /**
     * Receives the what 6 messages for cancel, confirm and delete; the code that owns this handler
     * acts on them.
     */
    private Handler handler;
    private MyApp m;

    public OrderListAdapter(Context context, List<OrderListBean.MsgBean> dataList, String color, String colorName, Handler handler) {
        this.context = context;
        this.dataList = dataList;
        this.color = color;
        this.colorName = colorName;
        this.handler = handler;
        // The application object must be MyApp or this cast throws ClassCastException; it is kept
        // only to read the money sign when binding rows.
        this.m = (MyApp) context.getApplicationContext();
    }

    /**
     * Swaps in the new list reference and redraws; a null list makes getCount return 0.
     */
    public void setData(List<OrderListBean.MsgBean> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when the list has no recycled view to offer; the holder
        // caches every child view so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_list_adapter_new, null);
            convertView.setTag(holder);
            holder.imv_shop = (ImageView) convertView.findViewById(R.id.imv_shop);
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.statusTv = (TextView) convertView.findViewById(R.id.tv_status);
            holder.layout_one = (LinearLayout) convertView.findViewById(R.id.layout_one);
            holder.imv_shop_one = (ImageView) convertView.findViewById(R.id.imv_shop_one);
            holder.tv_one_name = (TextView) convertView.findViewById(R.id.tv_one_name);
            holder.layout_two = (LinearLayout) convertView.findViewById(R.id.layout_two);
            holder.imv_shop_two = (ImageView) convertView.findViewById(R.id.imv_shop_two);
            holder.tv_two_name = (TextView) convertView.findViewById(R.id.tv_two_name);
            holder.layout_three = (LinearLayout) convertView.findViewById(R.id.layout_three);
            holder.imv_shop_three = (ImageView) convertView.findViewById(R.id.imv_shop_three);
            holder.tv_three_name = (TextView) convertView.findViewById(R.id.tv_three_name);
            holder.moneyTv = (TextView) convertView.findViewById(R.id.tv_money);
            holder.tv_goodinfo = (TextView) convertView.findViewById(R.id.tv_goodinfo);
            holder.operationMyfl = (MyFlowLayout) convertView.findViewById(R.id.myfl_operation);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field below is set on each bind, including hiding unused slots, because a recycled
        // row still shows the previous order's content.
        final OrderListBean.MsgBean msgBean = dataList.get(position);
        holder.tv_name.setText(msgBean.getShopname());
        Glide.with(context)
                .load(msgBean.getShoplogo())
                .placeholder(R.drawable.defaultshop)
                .error(R.drawable.defaultshop)
                .transform(new CenterCrop(context), new GlideRoundTransform(context, 3))
                .crossFade()
                .into(holder.imv_shop);
        // The goods list drives up to three thumbnail slots. For example, two goods make slots one
        // and two visible and hide slot three.
        List<OrderListBean.MsgBean.ShopBean> list = msgBean.getGoods_list();
        if (list != null) {
            if (list.size() == 1) {
                holder.layout_one.setVisibility(View.VISIBLE);
                holder.layout_two.setVisibility(View.GONE);
                holder.layout_three.setVisibility(View.GONE);
                Glide.with(context)
                        .load(list.get(0).getImg())
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context, 5))
                        .crossFade()
                        .into(holder.imv_shop_one);
                holder.tv_one_name.setText(list.get(0).getGoodsname());
            } else if (list.size() == 2) {
                holder.layout_one.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(list.get(0).getImg())
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context, 5))
                        .crossFade()
                        .into(holder.imv_shop_one);
                holder.tv_one_name.setText(list.get(0).getGoodsname());
                holder.layout_two.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(list.get(1).getImg())
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context, 5))
                        .crossFade()
                        .into(holder.imv_shop_two);
                holder.tv_two_name.setText(list.get(1).getGoodsname());
                holder.layout_three.setVisibility(View.GONE);
            } else if (list.size() > 2) {
                holder.layout_one.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(list.get(0).getImg())
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context, 5))
                        .crossFade()
                        .into(holder.imv_shop_one);
                holder.tv_one_name.setText(list.get(0).getGoodsname());
                holder.layout_two.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(list.get(1).getImg())
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context, 5))
                        .crossFade()
                        .into(holder.imv_shop_two);
                holder.tv_two_name.setText(list.get(1).getGoodsname());
                holder.layout_three.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(list.get(2).getImg())
                        .placeholder(R.drawable.defaultshop)
                        .error(R.drawable.defaultshop)
                        .transform(new CenterCrop(context), new GlideRoundTransform(context, 5))
                        .crossFade()
                        .into(holder.imv_shop_three);
                holder.tv_three_name.setText(list.get(2).getGoodsname());
            } else {
                holder.layout_one.setVisibility(View.GONE);
                holder.layout_two.setVisibility(View.GONE);
                holder.layout_three.setVisibility(View.GONE);
            }
            // Count summary built from two string resources around the size, e.g. all + "4" +
            // piece_txt for four goods; it may be overwritten below.
            holder.tv_goodinfo.setText(context.getString(R.string.all) + list.size() + context.getString(R.string.piece_txt));
        } else {
            // With no goods list, tv_goodinfo is cleared so a recycled row shows no other
            // order's goods.
            holder.tv_goodinfo.setText("");
            holder.layout_one.setVisibility(View.GONE);
            holder.layout_two.setVisibility(View.GONE);
            holder.layout_three.setVisibility(View.GONE);
        }
        Log.i("获取到了订单的状态信息", "订单状态为:" + msgBean.getSeestatus());
        holder.statusTv.setText(msgBean.getSeestatus());
        // When a goods-name list is present it replaces the count text set above.
        if (msgBean.getGoodsnamelist() != null) {
            int goodsnum = msgBean.getGoodsnamelist().size();
            if (goodsnum == 1) {
                holder.tv_goodinfo.setText(msgBean.getGoodsnamelist().get(0));
            } else if (goodsnum > 0) {
                holder.tv_goodinfo.setText(msgBean.getGoodsnamelist().get(0) + context.getString(R.string.and_other) + goodsnum + context.getString(R.string.good_unit));
            } else {
                holder.tv_goodinfo.setText(context.getString(R.string.and_other) + goodsnum + context.getString(R.string.good_unit));
            }
        }

        // Money sign and cost are joined as text, e.g. sign "$" and cost "25.00" show "$25.00".
        holder.moneyTv.setText(m.getMoneysign()+ msgBean.getAllcost());

        final List<OrderListBean.MsgBean.ButtonsBean> foot = msgBean.getButtons();
        // Buttons from the recycled row's previous order are removed before this order's buttons
        // are added.
        holder.operationMyfl.removeAllViews();
        for (int i = 0; i < foot.size(); i++) {
            initFlowLayoutView(holder.operationMyfl, foot.get(i), msgBean);
        }

        return convertView;
    }

    /**
     * Builds one action button, styles it by the button's style code and the theme fields, appends
     * it to the flow layout, and wires its click to the action picked by the button's dotype.
     */
    private void initFlowLayoutView(MyFlowLayout flowLayout, final OrderListBean.MsgBean.ButtonsBean foot, final OrderListBean.MsgBean msgBean) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Each button is a fixed 70 by 30 dp box with 10 dp left, 7 dp top, no right and 10 dp
        // bottom margin, all converted to pixels for this screen.
        params.setMargins(DensityUtil.dip2px(context, 10), DensityUtil.dip2px(context, 7), 0, DensityUtil.dip2px(context, 10));
        params.height = DensityUtil.dip2px(context, 30);
        params.width = DensityUtil.dip2px(context, 70);

        final TextView textView = new TextView(context);
        textView.setText(foot.getText());
        // Style "1" gives black text on the line2 background, "2" white text on a filled themed
        // background, "3" text in the color field on a themed border; any other code keeps the
        // TextView's default look.
        if (foot.getStyle().equals("1")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.black));
            textView.setBackgroundResource(R.drawable.line2);
        } else if (foot.getStyle().equals("2")) {
            textView.setTextColor(ContextCompat.getColor(context, R.color.white));
            // A null colorName takes the same default drawable as an unknown one.
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    textView.setBackgroundResource(R.drawable.line3_green);
                } else if (colorName.equals("_yellow")) {
                    textView.setBackgroundResource(R.drawable.line3_yellow);
                } else {
                    textView.setBackgroundResource(R.drawable.line3);
                }
            } else {
                textView.setBackgroundResource(R.drawable.line3);
            }
        } else if (foot.getStyle().equals("3")) {
            // With the constructor's color, e.g. "#ff6e6e", the style "3" text takes that color;
            // its border still depends on colorName.
            textView.setTextColor(Color.parseColor(color));
            if (colorName != null) {
                if (colorName.equals("_green")) {
                    textView.setBackgroundResource(R.drawable.order_border_green);
                } else if (colorName.equals("_yellow")) {
                    textView.setBackgroundResource(R.drawable.order_border_yellow);
                } else {
                    textView.setBackgroundResource(R.drawable.order_border_normal);
                }
            } else {
                textView.setBackgroundResource(R.drawable.order_border_normal);
            }
        }
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(params);
        flowLayout.addView(textView);

        // The listener captures this row's button and order, so buttons rebuilt on a recycled row
        // always act on the order now shown.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("点击3aaa", "xxxxxxxxxxxxxxxxxx");
                Message msg = new Message();
                // The Message is new per click but its data is the shared bundle, so the bundle is
                // emptied before the keys for this operation are added.
                bundle.clear();
                final String orderId = msgBean.getId();
                Log.e("获取到了订单列表的getDotype()", "订单列表的getDotype()为:" + foot.getDotype());
                // Dotype codes: 1 opens the shop, 2 cancels, 3 requests a refund, 4 pays, 5 shows
                // refund information, 6 confirms receipt, 7 opens the review screen, 8 deletes.
                // Any other code does nothing.
                switch (foot.getDotype()) {
                    case "1"://1.去店铺
                        // Shop type "100" opens RunActivity3 with lowercase extra keys and an
                        // empty flag.
                        if ("100".equals(msgBean.getShoptype())) {
                            intent.putExtra("shopid", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shoptype", msgBean.getShoptype());
                            intent.putExtra("flag", "");
                            intent.setClass(context, RunActivity3.class);
                            context.startActivity(intent);
                        } else {
                            // Other shop types open ShopGoodListActivity, which is given
                            // camel-case keys plus the logo.
                            intent.putExtra("shopId", msgBean.getShopid());
                            intent.putExtra("shopname", msgBean.getShopname());
                            intent.putExtra("shopType", msgBean.getShoptype());
                            intent.putExtra("shopLogo", msgBean.getShoplogo());
                            // Goods-list module "0" selects the "single" layout type and any other
                            // value "even"; if reading or comparing the module throws, for example
                            // on null, "single" is used.
                            try {
                                if (msgBean.getGoodlistmodule().equals("0")) {
                                    intent.putExtra("type", "single");
                                } else {
                                    intent.putExtra("type", "even");
                                }
                            } catch (Exception e) {
                                intent.putExtra("type", "single");
                            }
                            intent.setClass(context, ShopGoodListActivity.class);
                            context.startActivity(intent);
                        }
                        break;
                    case "2"://2.取消订单
                        Log.e("点击了订单", "xxxxxxxxxxxxxxxxxx");
                        // Cancel is not done here: the handler gets what 6 with operation
                        // "closeorder", a title string and the order id.
                        msg.what = 6;
                        bundle.putString("operation", "closeorder");
                        bundle.putString("title", context.getString(R.string.canale_order));
                        bundle.putString("orderid", msgBean.getId());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        break;
                    case "3"://3.申请退款
                        // The refund screen gets the order id and the order's total cost.
                        intent.putExtra("orderid", orderId);
                        intent.putExtra("allcost", msgBean.getAllcost());
                        intent.setClass(context, RefundActivity.class);
                        context.startActivity(intent);
                        break;
                    case "4"://4.去支付
                        intent.putExtra("orderid", msgBean.getId());
                        // Payment is opened as an order payment with an empty waitpay_cost plus
                        // the shop name and id.
                        intent.putExtra("paytype", "order");
                        intent.putExtra("waitpay_cost", "");
                        intent.putExtra("shopname", msgBean.getShopname());
                        intent.putExtra("shopid", msgBean.getShopid());
                        intent.setClass(context, PayActivity.class);
                        context.startActivity(intent);
                        break;
                    case "5"://5.退款信息
                        intent.putExtra("orderid", msgBean.getId());
                        intent.setClass(context, RefundInformationActivity.class);
                        context.startActivity(intent);
                        break;
                    case "6"://6.确认订单
                        // Confirm receipt goes through the handler the same way as cancel, with
                        // operation "sureorder".
                        msg.what = 6;
                        bundle.putString("operation", "sureorder");
                        bundle.putString("title", context.getString(R.string.sure_shoufood));
                        bundle.putString("orderid", msgBean.getId());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        break;
                    case "7"://7.去评价
                        intent.putExtra("orderid", orderId);
                        intent.setClass(context, PingActivity.class);
                        context.startActivity(intent);
                        break;
                    case "8"://8.删除订单
                        // Delete goes through the handler with operation "delorder".
                        msg.what = 6;
                        bundle.putString("operation", "delorder");
                        bundle.putString("title", context.getString(R.string.delete_order));
                        bundle.putString("orderid", msgBean.getId());
                        msg.setData(bundle);
                        handler.sendMessage(msg);
                        break;
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the id, so ids are not stable across data changes.
        return position;
    }

    /**
     * Caches the views of one inflated row; it is stored as the row's tag and read back when the
     * row is recycled.
     */
    class ViewHolder {
        private ImageView imv_shop;
        private TextView tv_name;
        private TextView tv_goodinfo;
        private TextView moneyTv;
        private TextView statusTv;
        private MyFlowLayout operationMyfl;
        private LinearLayout layout_one;
        private ImageView imv_shop_one;
        private TextView tv_one_name;
        private LinearLayout layout_two;
        private ImageView imv_shop_two;
        private TextView tv_two_name;
        private LinearLayout layout_three;
        private ImageView imv_shop_three;
        private TextView tv_three_name;
    }

}
