/*
 * Fetches the first page of a shop's reviews on a background thread and shows them in a
 * RecyclerView created in code. The shop id comes from the host activity's intent extra "shopId".
 * The thread turns the JSON into EvaluateBean rows: one summary row of type "0", then one type "1"
 * row per comment. It hands them to handler, which attaches a ClassifyEvalAdapter on the main
 * thread. The list and its layout manager are static fields, replaced each time a new view is
 * created.
 */
package frament;

import Plugclass.HttpConn;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bean.EvaluateBean;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺页评价选项卡：第一条为评分汇总，之后每条一个评价
 */
public class FramentRecyclerViewEvaluate extends Fragment {
    public static RecyclerView mGoodRv;
    public static LinearLayoutManager mManager;
    private MyApp m;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The reply can arrive after the fragment has been detached. With no activity the
            // adapter cannot be built, so the result is dropped.
            if (getActivity() == null) {
                return;
            }
            mGoodRv.setAdapter(new ClassifyEvalAdapter(getActivity(), (List<EvaluateBean>) msg.obj, null, ""));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        m = (MyApp) getActivity().getApplicationContext();
        mGoodRv = new RecyclerView(getActivity());
        mManager = new LinearLayoutManager(getActivity());
        mGoodRv.setLayoutManager(mManager);
        getEvaluate(getActivity().getIntent().getStringExtra("shopId"));
        return mGoodRv;
    }

    /** 获取店铺评价 */
    private void getEvaluate(final String shopId) {
        new Thread() {
            @Override
            public void run() {
                String url = m.getWebConfig() + "/index.php?ctrl=app&action=shopcomment&shopid=" + shopId + "&page=1&datatype=json";
                String str = HttpConn.getStr(url, m);
                Log.e("店铺评价", str);
                try {
                    JSONObject obj = new JSONObject(str);
                    // If the server reports an error, or the JSON fails to parse, no message is
                    // sent and the list stays empty.
                    if (obj.getString("error").equals("true")) {
                        return;
                    }
                    JSONObject jmsg = obj.getJSONObject("msg");
                    List<EvaluateBean> beans = new ArrayList<EvaluateBean>();
                    // The summary row reuses comment fields: startNumber holds the overall point,
                    // and time holds pspoint.
                    EvaluateBean top = new EvaluateBean();
                    top.setType("0");
                    top.setStartNumber(jmsg.getString("point"));
                    top.setTime(jmsg.getString("pspoint"));
                    beans.add(top);
                    JSONArray array = jmsg.getJSONArray("commentlist");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);
                        EvaluateBean bean = new EvaluateBean();
                        bean.setType("1");
                        bean.setEvaluaterIcon(c.getString("userlogo"));
                        bean.setEvaluaterName(c.getString("username"));
                        bean.setStartNumber(c.getString("point"));
                        bean.setTime(c.getString("addtime"));
                        bean.setMessage(c.getString("content"));
                        bean.setReturnMessage(c.getString("replycontent"));
                        bean.setReturnTime(c.getString("replytime"));
                        // goodsnames and imgs must both be arrays. Otherwise a JSONException is
                        // thrown and the whole page is dropped.
                        bean.setGoodnames(toList(c.getJSONArray("goodsnames")));
                        bean.setImglist(toList(c.getJSONArray("imgs")));
                        // For example, ["Rice","Tea"] becomes "Rice,Tea". An empty list gives the
                        // literal string "null".
                        bean.setCaipin(bean.getGoodnames().isEmpty() ? "null" : TextUtils.join(",", bean.getGoodnames()));
                        beans.add(bean);
                    }
                    // obtainMessage(0, beans) puts the list in obj, and handleMessage casts it
                    // back.
                    handler.sendMessage(handler.obtainMessage(0, beans));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Collects each element with getString. An empty array gives an empty list.
     */
    private static List<String> toList(JSONArray array) throws JSONException {
        List<String> strs = new ArrayList<String>();
        for (int i = 0; i < array.length(); i++) {
            strs.add(array.getString(i));
        }
        return strs;
    }
}
