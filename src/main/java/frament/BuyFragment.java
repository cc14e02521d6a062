/*
 * Shows a "help me buy" screen: a search box plus a grid of at most four categories loaded from
 * the server. onCreateView inflates the layout, tints the search button, wires the listeners and
 * starts a background fetch. The fetch thread fills buybeans and posts a result code to handler,
 * which runs on the UI thread and either builds the grid adapter or shows login or an alert. The
 * search button and grid taps both check the stored uid first. With no uid they open
 * LoginActivity; otherwise they start BuyActivity2 with type "0" for typed text or "1" for a
 * chosen category.
 */
package frament;

import Plugclass.HttpConn;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bean.BuyOrSendBean;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.welbenor.user.BuyActivity2;
import com.welbenor.user.LoginActivity;
import com.welbenor.user.R;

import java.util.ArrayList;
import java.util.List;

import myapp.MyApp;
import myapp.Util;

import myview.GridViewForScrollView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyFragment extends Fragment implements View.OnClickListener{
    public Context mcontext;
    private View view;

    private EditText wantbut;
    private TextView buysearch;
    private GridViewForScrollView buytypes;
    /**
     * Application object cast to MyApp; supplies the base URL for the fetch and serves as the
     * Context for HttpConn, intents and cell inflation.
     */
    MyApp m = null;
    /**
     * Holds at most four categories; written by the fetch thread, read by MyAdapter and by the
     * grid click listener, which indexes it by grid position.
     */
    private List<BuyOrSendBean> buybeans;

    private ImageLoader imageloader;
    private MyAdapter adapter;
    /**
     * Order matters: the views must be found before initColor and initListener use them, and
     * buybeans must exist before getBuyType starts the thread that fills it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.e("Activity:", getClass().getName().toString());
        view = inflater.inflate(R.layout.fragment_buy, container, false);
        m = (MyApp) getActivity().getApplicationContext();
        mcontext = getActivity();
        imageloader = ImageLoader.getInstance();
        wantbut = (EditText) view.findViewById(R.id.et_wantbuy);
        buysearch = (TextView) view.findViewById(R.id.tv_buysearch);
        buytypes = (GridViewForScrollView) view.findViewById(R.id.grid_buytypes);
        initColor();
        initListener();
        buybeans = new ArrayList<BuyOrSendBean>();
        getBuyType();
        initData();
        return view;
    }
    /**
     * Reads the "color" entry from the "colors" preferences, defaulting to #ff6e6e, and applies it
     * to the search button's shape; the cast requires that background to be a GradientDrawable.
     */
    private void initColor() {
        SharedPreferences preferences = getActivity().getSharedPreferences("colors", Context.MODE_PRIVATE);
        String color = preferences.getString("color", "#ff6e6e");//默认颜色为ff6e6e
        preferences.getString("colorName", "");
        GradientDrawable buysearchBg = (GradientDrawable) view.findViewById(R.id.tv_buysearch).getBackground();
        Util.setShapeBg(buysearchBg, color);
    }

    private void initData() {

    }

    private void initListener() {
        buysearch.setOnClickListener(this);
        // A tap on a category needs a stored uid; an empty or missing uid (default "") sends the
        // user to LoginActivity instead.
        buytypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences sp = mcontext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                if(uid.equals("")){
                    Intent intent = new Intent(mcontext, LoginActivity.class);
                    startActivity(intent);
                }else {
                    // Grid position maps straight into buybeans because the adapter's count is
                    // buybeans.size().
                    String tid = buybeans.get(position).getId();
                    String tname = buybeans.get(position).getTitle();
                    Intent intent = new Intent(m, BuyActivity2.class);
                    // Type "1" tells BuyActivity2 a category was picked, with its id and name;
                    // onClick sends "0" with free text and no goodid.
                    intent.putExtra("type","1");
                    intent.putExtra("goodid",tid);
                    intent.putExtra("goodname",tname);

                    startActivity(intent);
                }
            }
        });
    }

    /**
     * The blocking HTTP call runs on a new thread; results reach the UI only through handler, with
     * arg1 1 = server error text in obj, 2 = empty list, 3 = JSON parse failure, 6 = list loaded.
     */
    private void getBuyType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String url=m.getWebConfig()+"/index.php?ctrl=app&action=getpaotuiinfo&datatype=json";
                String result = HttpConn.getStr(url, m);

                Log.e("获取跑腿帮我买模块", url);
                Log.e("获取跑腿帮我买模块", result);

                Message msg = new Message();
                try {
                    JSONObject json = new JSONObject(result);
                    String error = json.getString("error");
                    // The flag is compared as a string, so only the exact value "true" counts as
                    // an error; "msg" then carries the error text instead of an object.
                    if (error.equals("true")){
                        msg.obj = json.getString("msg");
                        msg.arg1 = 1;
                        handler.sendMessage(msg);
                        return;
                    }

                    // Expects a shape like
                    // {"error":"false","msg":{"helpbuyinfo":[{"imgurl":..,"name":..,"description":..,"id":..,"isnotsee":..,"orderid":..}]}};
                    // a missing key throws JSONException and ends in code 3.
                    JSONArray buyarr = json.getJSONObject("msg").getJSONArray("helpbuyinfo");
                    if (buyarr.length() == 0) {
                        msg.arg1 = 2;
                        handler.sendMessage(msg);
                    } else {
                        // Cleared before refilling so a repeated fetch replaces rather than
                        // appends.
                        buybeans.clear();
                        for (int j = 0; j < buyarr.length(); j++) {
                            BuyOrSendBean b = new BuyOrSendBean();
                            b.setImgurl(buyarr.getJSONObject(j).getString("imgurl"));
                            b.setTitle(buyarr.getJSONObject(j).getString("name"));
                            b.setDes(buyarr.getJSONObject(j).getString("description"));
                            b.setId(buyarr.getJSONObject(j).getString("id"));
                            b.setIsnotsee(buyarr.getJSONObject(j).getString("isnotsee"));
                            b.setOrderid(buyarr.getJSONObject(j).getString("orderid"));
                            // Every entry is parsed, so a bad entry at any index still yields code
                            // 3, but only indexes 0 to 3 are kept; six entries from the server
                            // give a four-cell grid.
                            if (j < 4) {
                                buybeans.add(b);
                            }
                        }
                        msg.arg1 = 6;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    msg.arg1 = 3;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    /**
     * Bound to the looper of the thread that creates the fragment, so handleMessage may touch
     * views. Codes 2 and 3 are ignored, leaving the grid as it was. A message that arrives once
     * the fragment has left its activity is dropped.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (!isAdded()) {
                return;
            }
            switch (msg.arg1) {
                case 1:
                    // The server text "nologin" is treated as an expired session and opens the
                    // login screen rather than an alert.
                    if (msg.obj.toString().equals("nologin")) {
                        Intent intent = new Intent(mcontext, LoginActivity.class);
                        startActivity(intent);
                    } else {
                        Util.alertdialog(mcontext, mcontext.getString(R.string.hint_msg), msg.obj.toString());
                    }
                    break;
                case 6:
                    // A fresh adapter is set on each success; it reads buybeans at bind time, so
                    // the grid shows whatever the fetch thread stored.
                    adapter = new MyAdapter();
                    buytypes.setAdapter(adapter);
                default:
                    break;
            }

        }
    };

    /**
     * Grid adapter whose count and cells come straight from buybeans; the click listener reads
     * buybeans by position rather than going through getItem or getItemId.
     */
    private class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return buybeans.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Cells are inflated once and reused; the ViewHolder in the tag spares repeated
            // findViewById calls on recycled cells.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = View.inflate(m, R.layout.item_buytype, null);
                holder.buyimg = (ImageView) convertView.findViewById(R.id.img_buy);
                holder.title = (TextView) convertView.findViewById(R.id.tv_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Images load asynchronously through the shared ImageLoader with the options built
            // below.
            imageloader.displayImage(buybeans.get(position).getImgurl(), holder.buyimg, getDefaultOptions());
            holder.title.setText(buybeans.get(position).getTitle());
            return convertView;
        }

    }

    /**
     * Caches the views of one item_buytype cell for reuse across recycled cells.
     */
    private class ViewHolder {
        public ImageView buyimg;
        public TextView title;
        public TextView des;
    }

    /**
     * Builds fresh options on each call: defaultshop for an empty URL or a failed load, loading
     * while fetching, and a reset view so a recycled cell does not keep the previous picture.
     * Memory and disk caching are both on. RGB_565 uses 2 bytes per pixel instead of ARGB_8888's
     * 4.
     */
    public static DisplayImageOptions getDefaultOptions() {
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.showImageForEmptyUri(R.drawable.defaultshop);

        b.showImageOnFail(R.drawable.defaultshop);
        b.showImageOnLoading(R.drawable.loading);

        b.resetViewBeforeLoading(true);
        b.cacheOnDisk(true);
        b.cacheInMemory(true);
        b.imageScaleType(ImageScaleType.EXACTLY_STRETCHED);
        b.bitmapConfig(Bitmap.Config.RGB_565);
        DisplayImageOptions imageOptions = b.build();

        return imageOptions;
    }


    /**
     * Only the search button is registered with this listener, so only its id is handled.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_buysearch:
                SharedPreferences sp = mcontext.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
                String uid = sp.getString("uid", "");
                if(uid.equals("")){
                    Intent intent = new Intent(mcontext, LoginActivity.class);
                    startActivity(intent);
                }else {
                    // Trimmed input is passed on as is, even when empty.
                    String name = wantbut.getText().toString().trim();
                    Intent intent = new Intent(m, BuyActivity2.class);
                    intent.putExtra("type","0");
                    intent.putExtra("goodname",name);
                    startActivity(intent);
                }
                break;
            default:
                break;
        }
    }
}
