/*
 * Provides a RecyclerView with a vertical LinearLayoutManager for the merchant tab. No adapter is
 * set here. Both the view and the manager are static fields, replaced each time the view is
 * created.
 */
package frament;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** 店铺页商家选项卡 */
public class FramentRecyclerViewMerchant extends Fragment {
    public static RecyclerView mGoodRv;
    public static LinearLayoutManager mManager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mGoodRv = new RecyclerView(getActivity());
        mManager = new LinearLayoutManager(getActivity());
        mGoodRv.setLayoutManager(mManager);
        return mGoodRv;
    }
}
