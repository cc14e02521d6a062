/*
 * Holds the goods list and the bottom order bar on the shop page. newInstance stores shopId, type
 * and shopType as fragment arguments. onCreateView places a SortDetailFragment in flay_goods and
 * stores the order bar, cart count and cart icon in static fields, where code outside this
 * instance can reach them. Tapping the bar opens PlaceOrderActivity with the shop id and the shop
 * name.
 */
package frament;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbenor.user.PlaceOrderActivity;
import com.welbenor.user.R;

import test1.SortDetailFragment;

/**
 * 店铺页点菜选项卡：商品列表和底部下单栏
 */
public class FragmentShop extends Fragment {
    /**
     * These fields are static, so they hold the views of the most recently created view and are
     * overwritten each time onCreateView runs.
     */
    public static LinearLayout orderLlay;
    public static TextView cartNumTv;
    public static ImageView cartImv;

    public static FragmentShop newInstance(String shopId, String type, String shopType) {
        FragmentShop fragment = new FragmentShop();
        Bundle args = new Bundle();
        args.putString("shopId", shopId);
        args.putString("type", type);
        args.putString("shopType", shopType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        orderLlay = (LinearLayout) view.findViewById(R.id.llay_order);
        cartNumTv = (TextView) view.findViewById(R.id.tv_cart_num);
        cartImv = (ImageView) view.findViewById(R.id.imv_cart);
        // The goods list is a child fragment, managed by this fragment's own child fragment
        // manager.
        getChildFragmentManager().beginTransaction().replace(R.id.flay_goods, new SortDetailFragment()).commit();
        orderLlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shop name is read at tap time from the host activity's tv_top_shop_name, so
                // that view must exist in the host layout.
                TextView shopNameTv = (TextView) getActivity().findViewById(R.id.tv_top_shop_name);
                Intent intent = new Intent(getActivity(), PlaceOrderActivity.class);
                intent.putExtra("shopId", getArguments().getString("shopId"));
                intent.putExtra("shopName", shopNameTv.getText().toString());
                startActivity(intent);
            }
        });
        return view;
    }
}
