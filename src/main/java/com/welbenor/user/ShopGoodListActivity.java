/*
 * Shows one shop's page: a header filled from a shop-info request, a three-page ViewPager, and a
 * ShopCarView panel that slides over the header. onCreate reads the login and color preferences
 * and the shop extras from the Intent, shows a progress dialog, and wires the views, tabs and
 * listeners; onResume then fetches the shop info. The network callbacks parse JSON into the
 * activity's fields and post a message, and the Handler applies each result to the views on the
 * main thread. Collecting and coupon claiming need a stored uid, and sharing needs the loaded
 * thumbnail. The panel's scroll progress drives the header fades and resizing through
 * UpdateChange.
 */
package com.welbenor.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.ShopInfoBean;

import com.amap.map3d.demo.util.ToastUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.Tencent;

import data.MyPageAdapter;
import data.YouhuiquanAdapter;

import frament.FragmentShop;
import frament.FramentRecyclerViewEvaluate;
import frament.FramentRecyclerViewMerchant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import myapp.MyApp;

import myview.ActivityView;
import myview.HorizontalListView;
import myview.MyViewPager;
import myview.ShopCarView;
import myview.StarView2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import test1.SortDetailFragment;

import util.CustomProgressDialog2;
import util.DensityUtil;
import util.EventCartMessage;
import util.GlideRoundTransform;
import util.HttpUtils;
import util.RequestManager;
import util.ShareUtil;

/**
 * Implements View.OnClickListener so that one onClick switch serves the back, search, collect,
 * share, discount and top views registered in initLiner.
 */
public class ShopGoodListActivity extends FragmentActivity implements View.OnClickListener {
    //展示店铺商品列表，显示优惠券列表，显示主页面优惠信息，主页面优惠券领取，
    //商品搜索，收藏店铺，店铺分享，购物车相关操作
    private View rootView;
    private ImageView backImv;
    private TextView searchTv;
    private ImageView collectionImv;
    private ImageView shareImv;
    private TextView topShopNameTv;
    private StarView2 scoreView;
    private TextView scoreTv;
    private TextView saleTv;
    private TextView topDeliveryTimeTv;
    private TextView topNoticeTv;

    private LinearLayout shopInfoLlay;
    private ScrollView scrollView;
    private LinearLayout discountLlay;
    private TextView discountTv;
    private ImageView packLookImv;
    private LinearLayout discountContentLlay;
    private TextView startPriceTv;
    private TextView distributionFeeTv;
    private TextView deliveryTimeTv;
    private TextView distributionTimeTv;
    private TextView noticeTv;
    private ImageView shopIconImv;
    private TextView shopNameTv;
    private ImageView topView;

    private TextView dishesTv;
    private View dishesView;
    private TextView evaluateTv;
    private View evaluateView;
    private TextView businessTv;
    private View businessView;

    /**
     * Public so other classes can reach it. onPageSelected swaps its content list and layout
     * manager to the current page's, and each shop load sets its top margin from the coupon and
     * activity flags.
     */
    public ShopCarView shopCarView;//购物车
    private ImageView topBackgroudImv;

    private LinearLayout llay_dishes;
    private LinearLayout llay_evaluate;
    private LinearLayout llay_business;
    private LinearLayout llactivitys;
    private LinearLayout llyouhuiquansmall;
    private MyViewPager viewPager;
    private HorizontalListView horyouhuiquan;
    private MyPageAdapter adapter;
    private LinearLayout llline;
    /**
     * The page order is fixed: index 0 is fragmentOrder, 1 is framentEvaluate and 2 is
     * framentMerchant. onPageSelected and the three tab click listeners depend on these positions.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private YouhuiquanAdapter quanadapter;

    private Context mContext;
    private Fragment fragmentOrder;
    /**
     * With SHOP_SUCCESS, ERROR, IMAGE_SUCCESS and QUAN_SUCCESS, these message codes cover 0 to 5
     * with no duplicates, so each message reaches exactly one handler case.
     */
    private static final int ADD_COLLECT_SUCCESS = 2;
    private static final int DEL_COLLECT_SUCCESS = 3;

    /**
     * Pixel values computed once, after the root view has been laid out. Both stay 0 until that
     * posted runnable runs.
     */
    private int moveX;
    private int searchX;
    private static final int SHOP_SUCCESS = 1;//获取数据成功
    private static final int ERROR = 0;//获取数据失败
    private static final int IMAGE_SUCCESS = 4;
    public static MyApp myApp;
    private LinearLayout dishesLlay;
    private LinearLayout evaluateLlay;
    private LinearLayout businessLlay;
    /**
     * The same object as searchTv's layout params. UpdateChange changes its width and reapplies it
     * with setLayoutParams.
     */
    private RelativeLayout.LayoutParams params;

    private FramentRecyclerViewMerchant framentMerchant;
    private FramentRecyclerViewEvaluate framentEvaluate;
    private CustomProgressDialog2 customProgressDialog;//文字对话框
    private static final int QUAN_SUCCESS = 5;//优惠券领取成功
    /**
     * getHttpShopData replaces these with lists built by Gson. salesList decides whether the
     * discount block shows and supplies its labels and count, cxList supplies the ActivityView
     * rows, and quanList feeds both the small coupon strip and the horizontal coupon adapter.
     */
    private List<ShopInfoBean.MsgBean.CxEntity> salesList = new ArrayList<>();
    private List<ShopInfoBean.MsgBean.CxBean> cxList = new ArrayList<>();
    private List<ShopInfoBean.MsgBean.QuanBean> quanList = new ArrayList<>();
    /**
     * They start as empty beans, so they are non-null before the first response arrives; each
     * successful load replaces them with parsed ones.
     */
    private ShopInfoBean.MsgBean.ShopinfoBean shopInfoBean = new ShopInfoBean.MsgBean.ShopinfoBean();
    private ShopInfoBean.MsgBean.ShareShopInfoBean shareInfoBean = new ShopInfoBean.MsgBean.ShareShopInfoBean();
    /**
     * Read from the Intent in onCreate and sent as shopid or collectid in every request.
     * getStringExtra returns null when the extra is absent.
     */
    private String shopId = "";
    private String shopLogo;
    private String shopType;
    /**
     * Set from the server on each load, then flipped by ADD_COLLECT_SUCCESS and
     * DEL_COLLECT_SUCCESS. The collect click reads it to choose between adding and deleting.
     */
    private int collect = 0;//收藏情况，0为未收藏，1为已收藏
    /**
     * Written by the background thread started on each shop load, which falls back to the bundled
     * send_music_thumb drawable when the download returns null. The weixin share entries pass it
     * along.
     */
    private Bitmap thumb = null;
    /**
     * Stays at -1 until the first thumbnail thread finishes and IMAGE_SUCCESS sets it to 0. The
     * share click does nothing before then.
     */
    private int shareStatus = -1;

    /**
     * Both are read from shareInfoBean. An empty id hides the matching pair of entries in the
     * share popup.
     */
    private String qqAppID = "";//qq的id
    private String wxAppID = "";//微信的id
    /**
     * userInfo holds uid and pass, and colors holds the theme color and its name. The collect and
     * coupon paths read the credentials again on each tap, so a login made after onCreate is used.
     */
    public SharedPreferences preferences = null;
    public SharedPreferences colorPreferences = null;
    /**
     * Static, so the share helpers can be handed the instance created on a share click when a qq
     * id is present. This class does not clear it.
     */
    public static Tencent mTencent;
    public String account = "";
    public String password = "";
    /**
     * A static theme color string with default #ff6e6e. onCreate overwrites it from the colors
     * preferences, and it is parsed with Color.parseColor to highlight the selected tab.
     */
    public static String color = "#ff6e6e";
    /**
     * Static, so it outlives this instance. onCreate overwrites the default with the Intent extra,
     * which is null when the extra is absent.
     */
    public static String isFromZiTi = "1";
    /**
     * Set on every SHOP_SUCCESS to the shop's opentype turned into text by concatenation with an
     * empty string.
     */
    public static String sssopentype = "";
    public static String colorName = "";
    /**
     * Built in a field initializer, which runs while the activity is constructed on the main
     * thread, so handleMessage runs there too and may touch views. Returning false lets Handler's
     * own handleMessage run afterwards, which does nothing by default.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Dropping messages once the activity is finishing keeps late network or thumbnail
            // results from updating views or dialogs of a closing page.
            if (isFinishing()) {
                return false;
            }
            switch (msg.what) {
                // After a successful claim, the server's message is shown and the whole shop info
                // is fetched again. That refetch is how the coupon chips and list learn each
                // coupon's new type.
                case QUAN_SUCCESS:

                    String msg1 = (String) msg.obj;

                    ToastUtil.showToastByThread(mContext,msg1);

                    getHttpShopData();
                    break;
                case SHOP_SUCCESS://获取数据
                    sssopentype = shopInfoBean.getOpentype() + "";
                    // The dialog shown in onCreate is closed by the first result, success or
                    // ERROR. On later refreshes it is already hidden and the isShowing check skips
                    // it.
                    if (customProgressDialog != null) {
                        if (customProgressDialog.isShowing()) {//隐藏文字对话框
                            customProgressDialog.dismiss();
                        }
                    }


                    // The same shop image feeds two views: the center-cropped, round-cornered
                    // icon, with defaultshop as placeholder and error image, and the plain top
                    // background.
                    Glide.with(getApplicationContext()).load(shopInfoBean.getShopimg()).placeholder(R.drawable.defaultshop)
                            .error(R.drawable.defaultshop).transform(new CenterCrop(ShopGoodListActivity.this),
                            new GlideRoundTransform(ShopGoodListActivity.this)).crossFade().
                            into(shopIconImv);
                    Glide.with(getApplicationContext()).load(shopInfoBean.getShopimg()).into(topBackgroudImv);
                    topShopNameTv.setText(shopInfoBean.getShopname());
                    scoreView.setCurrentChoose((float) shopInfoBean.getPoint());
                    scoreTv.setText(shopInfoBean.getPoint() + "");//评分
                    saleTv.setText(shopInfoBean.getMonthsellcount() + "");
                    topDeliveryTimeTv.setText(shopInfoBean.getArrivetime());
                    topNoticeTv.setText(":" + shopInfoBean.getNotice_info());

                    shopNameTv.setText(shopInfoBean.getShopname());
                    startPriceTv.setText(myApp.getMoneysign() + shopInfoBean.getLimitcost());//起送价格
                    distributionFeeTv.setText(myApp.getMoneysign() + shopInfoBean.getPscost());//配送价格
                    distributionTimeTv.setText(shopInfoBean.getStarttime());
                    deliveryTimeTv.setText(shopInfoBean.getArrivetime());
                    noticeTv.setText(shopInfoBean.getNotice_info());

                    // A value of 0 shows the collection icon; any other value shows collected.
                    collect = shopInfoBean.getCollect();//1为已收藏，0为未收藏
                    if (collect == 0) {
                        collectionImv.setBackgroundResource(R.drawable.collection);
                    } else {
                        collectionImv.setBackgroundResource(R.drawable.collected);
                    }
                    //设置优惠活动
                    llactivitys.removeAllViews();
                    discountContentLlay.removeAllViews();
                    // The size of salesList decides the discount block. For example, two entries
                    // show the block with count 2 and two label rows and set youhuiactivity, which
                    // raises the panel margin by 20 dp below. An empty list hides the block and
                    // shows hideps instead. The ActivityView rows come from cxList but are built
                    // only when salesList is non-empty.
                    if (salesList.size() == 0) {
                        youhuiactivity = false;
                        discountContentLlay.setVisibility(View.GONE);
                        discountLlay.setVisibility(View.GONE);
                        hideps.setVisibility(View.VISIBLE);
                        llactivitys.setVisibility(View.GONE);
                    } else {
                        youhuiactivity = true;
                        discountContentLlay.setVisibility(View.VISIBLE);
                        discountLlay.setVisibility(View.VISIBLE);
                        hideps.setVisibility(View.GONE);
                        discountTv.setText("" + salesList.size());
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        llactivitys.setVisibility(View.VISIBLE);
                        for (int j = 0; j < cxList.size(); j++) {
                            ActivityView activityView = new ActivityView(mContext);
                            activityView.setCxFormat(cxList.get(j));
                            llactivitys.addView(activityView, params);
                        }
                        for (int i = 0; i < salesList.size(); i++) {
                            View item = View.inflate(ShopGoodListActivity.this, R.layout.item_label_activity, null);
                            TextView labelTv = (TextView) item.findViewById(R.id.tv_label);
                            labelTv.setText(salesList.get(i).getName());
                            discountContentLlay.addView(item);
                        }
                    }
                    // The share thumbnail is downloaded off the main thread, and the IMAGE_SUCCESS
                    // message sent at the end is what makes sharing possible. A new thread starts
                    // on every successful load.
                    new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            String imgUrl = MyApp.ImgUrl(shareInfoBean.getLogo());
                            thumb = HttpUtils.returnBitMap(imgUrl);
                            if (thumb == null) {
                                thumb = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.send_music_thumb);
                            }
                            handler.sendEmptyMessage(IMAGE_SUCCESS);
                        }
                    }.start();
                    // The small coupon chips are rebuilt from quanList. Type "0" gets the red
                    // background, white text and the lingqv label; type "1" gets the light
                    // background, red text and the already_lingqv label. Any other type keeps the
                    // layout's defaults.
                    if (quanList.size() > 0) {
                        horyouhuiquan.setVisibility(View.VISIBLE);
                        youhuiquan = true;
                        llyouhuiquansmall.setVisibility(View.VISIBLE);
                        llyouhuiquansmall.removeAllViews();
                        for (int i = 0; i < quanList.size(); i++) {
                            View quanItem = View.inflate(ShopGoodListActivity.this, R.layout.item_youhuiquan_small, null);
                            LinearLayout backLy = (LinearLayout) quanItem.findViewById(R.id.ll_quansmallbg);
                            TextView infoTv = (TextView) quanItem.findViewById(R.id.tv_quaninfo);
                            TextView costTv = (TextView) quanItem.findViewById(R.id.tv_quancost);
                            View line = quanItem.findViewById(R.id.line);
                            if ("0".equals(quanList.get(i).getType())) {
                                backLy.setBackgroundResource(R.drawable.line_quan_smallred);
                                infoTv.setText(getString(R.string.lingqv));
                                infoTv.setTextColor(Color.parseColor("#ffffff"));
                                costTv.setTextColor(Color.parseColor("#ffffff"));
                                costTv.setText(myApp.getMoneysign() + " " + quanList.get(i).getCost());
                                line.setBackgroundResource(R.drawable.icon_line_white_small);
                            } else if ("1".equals(quanList.get(i).getType())) {
                                backLy.setBackgroundResource(R.drawable.line_quan_smallqianred);
                                infoTv.setText(getString(R.string.already_lingqv));
                                infoTv.setTextColor(Color.parseColor("#ff4c4c"));
                                costTv.setTextColor(Color.parseColor("#ff4c4c"));
                                costTv.setText(myApp.getMoneysign() + " " + quanList.get(i).getCost());
                                line.setBackgroundResource(R.drawable.icon_line_red_small);
                            }
                            // Tapping a chip does not claim the coupon; like the discount row, it
                            // calls shopCarView.bottom(). Claiming happens through the horizontal
                            // list's item click.
                            quanItem.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    shopCarView.bottom();//商品列表

                                }
                            });
                            llyouhuiquansmall.addView(quanItem);
                        }
                    } else {
                        horyouhuiquan.setVisibility(View.GONE);
                        youhuiquan = false;
                        llyouhuiquansmall.setVisibility(View.GONE);
                    }
                    // The panel's top margin in dp follows the two flags: both give 191, coupons
                    // only 171, activities only 160, and neither 140. DensityUtil.dip2px converts
                    // it to pixels. The scroll listener and the view_top click use the same
                    // values, with 171 written there as 140 + 1 + 30.
                    int topMarg = 140;
                    if (youhuiquan && youhuiactivity) {
                        topMarg = 171 + 20;
                    } else if (youhuiquan) {
                        topMarg = 171;
                    } else if (youhuiactivity) {
                        topMarg = 140 + 20;
                    } else {
                        topMarg = 140;
                    }
                    // getLayoutParams is cast to FrameLayout.LayoutParams, so shopCarView's parent
                    // must be a FrameLayout, otherwise the cast throws ClassCastException.
                    FrameLayout.LayoutParams topparams = (FrameLayout.LayoutParams) shopCarView.getLayoutParams();
                    topparams.topMargin = DensityUtil.dip2px(ShopGoodListActivity.this, topMarg);
                    shopCarView.setLayoutParams(topparams);
                    // The adapter was built around the initial list object. Because
                    // getHttpShopData assigns quanList a new list, setData is what gives the
                    // adapter the current coupons.
                    quanadapter.setData(quanList);
                    break;
                // Setting collect here makes the next tap on the collect icon send the opposite
                // request.
                case ADD_COLLECT_SUCCESS:
                    collect = 1;
                    collectionImv.setBackgroundResource(R.drawable.collected);
                    ToastUtil.showToastByThread(mContext, getString(R.string.collect) + getString(R.string.success));
                    break;
                case DEL_COLLECT_SUCCESS:
                    collect = 0;
                    collectionImv.setBackgroundResource(R.drawable.collection);
                    ToastUtil.showToastByThread(mContext, getString(R.string.cancel_collect) + getString(R.string.success));
                    break;
                case IMAGE_SUCCESS://分享缩略图加载完成
                    shareStatus = 0;
                    break;
                // msg.obj is either the server's msg value or a string resource, so toString
                // yields the text for the toast.
                case ERROR://获取数据失败
                    if (customProgressDialog != null) {
                        if (customProgressDialog.isShowing()) {//隐藏文字对话框
                            customProgressDialog.dismiss();
                        }
                    }
                    ToastUtil.showToastByThread(mContext, msg.obj.toString());
                    break;
            }
            return false;
        }
    });
    private PopupWindow popWin;
    private View popView;
    /**
     * Both flags are set on each SHOP_SUCCESS and read by the three margin tables. They are false
     * until the first load, so scrolls before then use 140.
     */
    public boolean youhuiquan = false;//是否有优惠券
    public boolean youhuiactivity = false;//是否有活动
    /**
     * SHOP_SUCCESS shows this view when salesList is empty and hides it when salesList has
     * entries.
     */
    private View hideps;

    /**
     * The setup order matters. Views must be found before listeners are attached and before the
     * ViewPager gets its adapter, and initData needs rootView. The first data request waits for
     * onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Below KitKat the window is left unchanged. On Lollipop the window draws transparent
        // status and navigation bars; other versions from KitKat up get a translucent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT != Build.VERSION_CODES.LOLLIPOP){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
                    | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_shop_good_list_new);
        // An empty uid means the user is not logged in; the collect click and the coupon item
        // click check for this.
        preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        colorPreferences = getSharedPreferences("colors", Context.MODE_PRIVATE);
        account = preferences.getString("uid", "");
        password = preferences.getString("pass","");
        color = colorPreferences.getString("color","#ff6e6e");
        colorName = colorPreferences.getString("colorName","");
        myApp = (MyApp) getApplicationContext();
        Log.e("Activity:",this.getClass().getName().toString());
        // Registered here and unregistered in onDestroy; between the two, onEventMainThread
        // receives EventCartMessage posts.
        EventBus.getDefault().register(this);
        mContext = this;
        shopId = getIntent().getStringExtra("shopId");
        shopLogo = getIntent().getStringExtra("shopLogo");
        shopType = getIntent().getStringExtra("shopType");
        isFromZiTi = getIntent().getStringExtra("isFromZiTi");
        // Shown before any request, at 70% opacity with no dimming behind it. It stays up until
        // SHOP_SUCCESS or ERROR dismisses it.
        customProgressDialog = new CustomProgressDialog2(this,"",R.style.CommProgressDialog);
        customProgressDialog.show();
        WindowManager.LayoutParams layoutParams = customProgressDialog.getWindow()
                .getAttributes();
        layoutParams.alpha = 0.7f;
        layoutParams.dimAmount = 0.0f;
        customProgressDialog.getWindow().setAttributes(layoutParams);
        initView();
        initLiner();
        initFragment();

        initData();
    }

    /**
     * 点击左边条目时，让购物车视图滚动到位
     * */
    @Subscribe
    public void onEventMainThread(EventCartMessage event){
        // No threadMode is given, so EventBus runs this on the posting thread. Only the one event
        // type string checked here has an effect: when the panel's top is more than 140 px below
        // its parent's top, startScroll is called with the panel's height and 9000.
        if(event.getType().equals("店铺点击左边条目")){
            //左边列表移动
            int topX = shopCarView.getTop();
            if (topX>140){
                shopCarView.startScroll(shopCarView.getHeight(),9000);
            }
        }
    }

    /**
     * Fetching in onResume rather than in onCreate reloads the shop info, collect state and
     * coupons each time the page returns to the front, for example after login or search.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getHttpShopData();
    }

    /**
     * 店铺信息
     */
    public void getHttpShopData() {
        // shopId, location and uid go into the query string; the password travels separately in
        // the params map.
        String httpUrl = myApp.getWebConfig() + "/index.php?ctrl=app&action=newshopinfo&shopid="
                + shopId + "&ios=marketos&datatype=json&lat=" + myApp.getLat() + "&lng=" + myApp.getLng() +
                "&uid=" + account;
        Log.e("url--shop", httpUrl);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pwd", password);
        RequestManager mRequestManager = RequestManager.getInstance(mContext);
        mRequestManager.requestAsyn(httpUrl, 1, params, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("shop--result", result.toString());
                Message msg = new Message();
                try {
                    // salesList and quanList are cleared before parsing, so a response without cx
                    // or juaninfo leaves them empty. cxList is not cleared and keeps its previous
                    // contents when cxlist is absent.
                    salesList.clear();
                    quanList.clear();
                    JSONObject jsonobject = new JSONObject(result.toString());
                    String error = jsonobject.getString("error");
                    // error is compared as a string. Any value other than "false" sends ERROR with
                    // the server's msg. If the error field is absent, getString throws, and the
                    // catch block sends the data format message.
                    if (error.equals("false")) {
                        JSONObject jsmsg = jsonobject.getJSONObject("msg");
                        JSONObject jsShopInfo = jsmsg.getJSONObject("shopinfo");
                        // getJSONObject throws when shopinfo or shareShopInfo is absent, so a
                        // response needs both. cx and cxlist are read with optJSONArray and may be
                        // absent.
                        shopInfoBean = new Gson().fromJson(jsShopInfo.toString(), ShopInfoBean.MsgBean.ShopinfoBean.class);
                        JSONObject jsShareInfo = jsmsg.getJSONObject("shareShopInfo");
                        shareInfoBean = new Gson().fromJson(jsShareInfo.toString(), ShopInfoBean.MsgBean.ShareShopInfoBean.class);
                        JSONArray jsArray = jsmsg.optJSONArray("cx");
                        if (jsArray != null) {
                            salesList = new Gson().fromJson(jsArray.toString(), new
                                    TypeToken<List<ShopInfoBean.MsgBean.CxEntity>>() {
                                    }.getType());
                        }
                        JSONArray jsArrayCx = jsmsg.optJSONArray("cxlist");
                        if (jsArrayCx != null) {
                            cxList = new Gson().fromJson(jsArrayCx.toString(), new
                                    TypeToken<List<ShopInfoBean.MsgBean.CxBean>>() {
                                    }.getType());
                        }
                        // isNull is true both for an absent key and for a JSON null, so either
                        // case keeps quanList empty.
                        if (!jsmsg.isNull("juaninfo")) {
                            JSONArray jsQuanInfo = jsmsg.getJSONArray("juaninfo");
                            quanList = new Gson().fromJson(jsQuanInfo.toString(), new
                                    TypeToken<List<ShopInfoBean.MsgBean.QuanBean>>() {
                                    }.getType());
                        }
                        // The fields are written in this callback before the message is sent, and
                        // the handler reads them afterwards on the main thread.
                        handler.sendEmptyMessage(SHOP_SUCCESS);
                    } else {
                        msg.what = ERROR;
                        msg.obj = jsonobject.get("msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(ERROR, getString(R.string.data_format_erroe)).sendToTarget();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
                // A failed request sends the http_exception string, which the ERROR case shows and
                // uses to dismiss the dialog.
                handler.obtainMessage(ERROR, getString(R.string.http_exception)).sendToTarget();
            }
        });
    }

    /**
     * 加入收藏
     */
    public void getAddCollect() {
        // This local reads the password from userInfo afresh and hides the field for the rest of
        // the method.
        String password = getSharedPreferences("userInfo", Context.MODE_PRIVATE).getString("pass", "");
        String httpUrl = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=addcollect&datatype=json&uid=" + account +
                "&collectid=" + shopId;
        Log.e("url--add--collect", httpUrl);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pwd", password);
        RequestManager mRequestManager = RequestManager.getInstance(mContext);
        mRequestManager.requestAsyn(httpUrl, 1, params, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("add--collect--result", result.toString());
                Message msg = new Message();
                try {
                    salesList.clear();
                    JSONObject jsonobject = new JSONObject(result.toString());
                    String error = jsonobject.getString("error");
                    if (error.equals("false")) {
                        // ADD_COLLECT_SUCCESS only updates the icon and collect; the shop info is
                        // not fetched again here.
                        handler.sendEmptyMessage(ADD_COLLECT_SUCCESS);
                    } else {
                        msg.what = ERROR;
                        msg.obj = jsonobject.get("msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(ERROR, getString(R.string.data_format_erroe)).sendToTarget();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
                handler.obtainMessage(ERROR, getString(R.string.http_exception)).sendToTarget();
            }
        });
    }

    /**
     * 取消收藏
     */
    public void getDelCollect() {
        // Mirrors getAddCollect with action delcollect, but uses the password field read at the
        // last tap or login.
        String httpUrl = myApp.getWebConfig() + "/index.php?ctrl=app&source=1&action=delcollect&datatype=json&uid=" + account +
                "&collectid=" + shopId;
        Log.e("url--add--collect", httpUrl);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pwd", password);
        RequestManager mRequestManager = RequestManager.getInstance(mContext);
        mRequestManager.requestAsyn(httpUrl, 1, params, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("del--collect--result", result.toString());
                Message msg = new Message();
                try {
                    salesList.clear();
                    JSONObject jsonobject = new JSONObject(result.toString());
                    String error = jsonobject.getString("error");
                    if (error.equals("false")) {
                        handler.sendEmptyMessage(DEL_COLLECT_SUCCESS);
                    } else {
                        msg.what = ERROR;
                        msg.obj = jsonobject.get("msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(ERROR, getString(R.string.data_format_erroe)).sendToTarget();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
                handler.obtainMessage(ERROR, getString(R.string.http_exception)).sendToTarget();
            }
        });
    }

    /**
     * 对应选项卡
     */
    private void initFragment() {
        // Clearing first means the list holds exactly three fragments even if this method runs
        // again.
        fragments.clear();
        // FragmentShop receives the shop id together with the Intent's type and shopType extras.
        fragmentOrder = FragmentShop.newInstance(shopId, getIntent().getStringExtra("type"),
                getIntent().getStringExtra("shopType"));
        framentEvaluate = new FramentRecyclerViewEvaluate();
        framentMerchant = new FramentRecyclerViewMerchant();
        fragments.add(fragmentOrder);
        fragments.add(framentEvaluate);
        fragments.add(framentMerchant);
        adapter = new MyPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Each page gives shopCarView that page's static RecyclerView and layout manager,
                // so the panel scrolls the visible list. Then all tabs are reset and the selected
                // one is drawn in color.
                switch (position) {
                    case 0:
                        shopCarView.setContentLv(SortDetailFragment.mGoodRv);
                        shopCarView.setManager(SortDetailFragment.mManager);
                        changeChoose();
                        dishesTv.setTextColor(Color.parseColor(color));
                        dishesView.setBackgroundColor(Color.parseColor(color));
                        dishesView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        shopCarView.setContentLv(FramentRecyclerViewEvaluate.mGoodRv);
                        shopCarView.setManager(FramentRecyclerViewEvaluate.mManager);
                        changeChoose();
                        evaluateTv.setTextColor(Color.parseColor(color));
                        evaluateView.setBackgroundColor(Color.parseColor(color));
                        evaluateView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        shopCarView.setContentLv(FramentRecyclerViewMerchant.mGoodRv);
                        shopCarView.setManager(FramentRecyclerViewMerchant.mManager);
                        changeChoose();
                        businessTv.setTextColor(Color.parseColor(color));
                        businessView.setBackgroundColor(Color.parseColor(color));
                        businessView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Resets all three tabs to black text, normalbk underlines, and hidden underlines. Callers
     * highlight one tab afterwards, so this call must come before the highlight.
     */
    private void changeChoose() {
        dishesTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        dishesView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.normalbk));
        evaluateTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        evaluateView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.normalbk));
        businessTv.setTextColor(ContextCompat.getColor(mContext, R.color.black));
        businessView.setBackgroundColor(ContextCompat.getColor(mContext, R.color.normalbk));
        dishesView.setVisibility(View.GONE);
        evaluateView.setVisibility(View.GONE);
        businessView.setVisibility(View.GONE);
    }

    private void initData() {
        // A shopType of "0" labels the first tab order_dishes; any other value, including null,
        // labels it goods.
        if ("0".equals(shopType)) {
            dishesTv.setText(getString(R.string.order_dishes));
        } else {
            dishesTv.setText(getString(R.string.goods));
        }
        // Posting to rootView delays the width read until after layout, when getWidth is no longer
        // 0. For example, a width of 1080 px with dp(100) at 300 px gives searchX = 780.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                moveX = (rootView.getWidth() / 2 - DensityUtil.dp(mContext, 50));
                searchX = (rootView.getWidth() - DensityUtil.dp(mContext, 100));
            }
        });
    }

    private void initView() {

        llline = (LinearLayout) findViewById(R.id.ll_line);
        horyouhuiquan = (HorizontalListView) findViewById(R.id.hor_youhuiquan);
        // The adapter starts with the empty initial list; SHOP_SUCCESS later passes it the loaded
        // coupons through setData.
        quanadapter = new YouhuiquanAdapter(this, quanList, myApp);
        horyouhuiquan.setAdapter(quanadapter);
        horyouhuiquan.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The credentials are read again on each tap. Without a uid, this opens
                // LoginActivity with plain startActivity, so the login is picked up by the next
                // tap's reread rather than by onActivityResult.
                account = preferences.getString("uid","");
                password = preferences.getString("pass","");
                if(account.equals("")){
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    intent.setClass(mContext, LoginActivity.class);
                    startActivity(intent);
                }else{
                    // position indexes quanList, which is the list last given to the adapter.
                    String quanid = quanList.get(position).getId();//优惠券id
                    getQuan(quanid);
                }
            }
        });
        llactivitys = (LinearLayout) findViewById(R.id.ll_activitys);
        llyouhuiquansmall = (LinearLayout) findViewById(R.id.ll_youhuiquan);
        rootView = findViewById(R.id.root_view);
        backImv = (ImageView) findViewById(R.id.imv_back);
        topBackgroudImv = (ImageView) findViewById(R.id.imv_back_ground_top);
        searchTv = (TextView) findViewById(R.id.tv_search);
        // The search field starts as a 34 dp wide icon button with no background and a 22 dp
        // search icon on its right. UpdateChange widens it as the panel scrolls.
        searchTv.setBackground(null);
        hideps = findViewById(R.id.hideps);
        llay_dishes = (LinearLayout) findViewById(R.id.llay_dishes);
        llay_evaluate = (LinearLayout) findViewById(R.id.llay_evaluate);
        llay_business = (LinearLayout) findViewById(R.id.llay_business);
        Drawable drawable = getResources().getDrawable(R.drawable.search);
        drawable.setBounds(0, 0, DensityUtil.dp(mContext, 22), DensityUtil.dp(mContext, 22));
        searchTv.setCompoundDrawables(null, null, drawable, null);
        params = (RelativeLayout.LayoutParams) searchTv.getLayoutParams();
        params.width = DensityUtil.dp(mContext, 34);
        searchTv.setLayoutParams(params);
        collectionImv = (ImageView) findViewById(R.id.imv_collection);
        shareImv = (ImageView) findViewById(R.id.imv_share);
        shopInfoLlay = (LinearLayout) findViewById(R.id.llay_shop_info);
        topShopNameTv = (TextView) findViewById(R.id.tv_top_shop_name);
        scoreView = (StarView2) findViewById(R.id.view_score);
        scoreTv = (TextView) findViewById(R.id.tv_score);
        saleTv = (TextView) findViewById(R.id.tv_sale);
        topDeliveryTimeTv = (TextView) findViewById(R.id.tv_top_delivery_time);
        topNoticeTv = (TextView) findViewById(R.id.tv_top_notice);
        shopNameTv = (TextView) findViewById(R.id.tv_shop_name);
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        discountLlay = (LinearLayout) findViewById(R.id.llay_discount);
        discountTv = (TextView) findViewById(R.id.tv_discount);
        packLookImv = (ImageView) findViewById(R.id.imv_pack_look);

        // The tag records which arrow icon is showing; UpdateChange switches it between "0" and
        // "1".
        packLookImv.setTag("0");
        discountContentLlay = (LinearLayout) findViewById(R.id.llay_discount_content);
        startPriceTv = (TextView) findViewById(R.id.tv_start_price);
        distributionFeeTv = (TextView) findViewById(R.id.tv_distribution_fee);
        deliveryTimeTv = (TextView) findViewById(R.id.tv_delivery_time);
        distributionTimeTv = (TextView) findViewById(R.id.tv_distribution_time);
        noticeTv = (TextView) findViewById(R.id.tv_notice);
        shopIconImv = (ImageView) findViewById(R.id.imv_shop_icon);
        topView = (ImageView) findViewById(R.id.view_top);
        shopCarView = (ShopCarView) findViewById(R.id.shop_car_view);

        dishesLlay = (LinearLayout) findViewById(R.id.llay_dishes);
        dishesTv = (TextView) findViewById(R.id.tv_dishes);
        dishesView = findViewById(R.id.view_dishes);
        evaluateLlay = (LinearLayout) findViewById(R.id.llay_evaluate);
        evaluateTv = (TextView) findViewById(R.id.tv_evaluate);
        evaluateView = findViewById(R.id.view_evaluate);
        businessLlay = (LinearLayout) findViewById(R.id.llay_business);
        businessTv = (TextView) findViewById(R.id.tv_business);
        businessView = findViewById(R.id.view_business);
        viewPager = (MyViewPager) findViewById(R.id.viewpager);
        // Gives the panel the root view to measure and move against.
        shopCarView.setParentView(rootView);
        dishesTv.setTextColor(Color.parseColor(color));
        dishesView.setBackgroundColor(Color.parseColor(color));

    }

    private void initLiner() {
        backImv.setOnClickListener(this);
        searchTv.setOnClickListener(this);
        collectionImv.setOnClickListener(this);
        shareImv.setOnClickListener(this);
        discountLlay.setOnClickListener(this);
        topView.setOnClickListener(this);
        // dishesLlay and llay_dishes come from the same id, as do the evaluate and business pairs.
        // The setOnClickListener calls at the end of this method therefore replace the activity
        // listener on those three tabs, which is why onClick has no cases for them.
        dishesLlay.setOnClickListener(this);
        evaluateLlay.setOnClickListener(this);
        businessLlay.setOnClickListener(this);

        shopCarView.setOnScrollListener(new ShopCarView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(int scrollState) {
                // Scroll state 2 and all other states only produce log lines; nothing changes in
                // the view.
                if(scrollState==2){
                    Log.e("mmmmmmmmmmmm","1111111111111");
                }else{
                    Log.e("mmmmmmmmmmmm","2222222222222");
                }
            }
        });
        shopCarView.setScrollListener( new ShopCarView.OnScrollChangeListener() {
            @Override
            public void scrollChange(float x, float duration) {
                // x is the panel's scroll progress passed by ShopCarView, and it is fed straight
                // into UpdateChange below.
                int topx = shopCarView.getTop();
                int measuredHeight = shopCarView.getMeasuredHeight();
                Log.e("移动变化高度", measuredHeight+"   ----    "+topx+"       durtion="+duration);
                /**
                 * 上浮的目的地
                 */
                int topMarg = 140;
                // A top below 140 px posts the focus event with "1"; otherwise it posts "2".
                // Listeners elsewhere decide what the two values mean.
                if(topx<140){
                    Log.e("mmmmmmmmmmmm","333333333333333333");
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点","1"));
                }else{
                    Log.e("mmmmmmmmmmmm","444444444444444444");
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点","2"));
                    Log.e("mmmmmmmmmmmm","555555555555");
                }
                if (youhuiquan && youhuiactivity) {
                    topMarg = 171 + 20;
                } else if (youhuiquan) {
                    topMarg = 140 + 1 + 30;
                } else if (youhuiactivity) {
                    topMarg = 140 + 20;
                } else {
                    topMarg = 140;
                }
                // The panel's height is set from the margin table plus 10 dp. For example, with no
                // coupons and no activities it is initHeight(150).
                shopCarView.initHeight(topMarg+10);
                UpdateChange(x);//菜单列表过度
                // This is an exact float comparison, so the extra "1" post only fires when x
                // arrives exactly at 1.0.
                if(x==1.0){//移动完毕
                    EventBus.getDefault().post(new EventCartMessage("店铺移动焦点","1"));
                }
            }
        });
        llay_dishes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(0);
            }
        });
        llay_evaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
        llay_business.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Ignores clicks while the activity is finishing, in the same way the handler drops late
        // messages.
        if (isFinishing()) {
            return;
        }
        switch (v.getId()) {
            case R.id.imv_back:
                finish();
                break;
            case R.id.imv_collection://加入收藏，取消收藏
                account = preferences.getString("uid","");
                password = preferences.getString("pass","");
                if(account.equals("")){
                    Intent intent = new Intent(mContext,LoginActivity.class);
                    intent.setClass(mContext, LoginActivity.class);
                    // Request code 900 is matched in onActivityResult, which reloads the
                    // credentials when LoginActivity returns result code 1.
                    startActivityForResult(intent, 900);
                }else{
                    if (collect == 0) {//未收藏
                        getAddCollect();
                    } else {//已收藏
                        getDelCollect();
                    }
                }
                break;
            case R.id.imv_share:
                // Sharing waits for shareStatus 0, which is set only after the thumbnail thread
                // finishes, so the weixin entries receive a thumbnail.
                if (shareStatus == 0) {
                    if (shareInfoBean != null) {
                        qqAppID = shareInfoBean.getQqshareappid();
                        if (!qqAppID.equals("")) {
                            // The Tencent instance is created only for a non-empty qq id;
                            // otherwise mTencent keeps whatever value it had before.
                            mTencent = Tencent.createInstance(qqAppID,mContext);
                        }
                        getPopupWindow();
                    }
                }
                break;
            case R.id.llay_discount:
                // Like tapping a coupon chip, this calls shopCarView.bottom() instead of opening a
                // detail view.
                shopCarView.bottom();//商品列表
                break;
            case R.id.tv_search:
                if(shopInfoBean==null){
                    Toast.makeText(ShopGoodListActivity.this,getString(R.string.shopinfo_err_not_search),Toast.LENGTH_SHORT).show();
                }else{
                    // The search screen receives the whole shop bean as a Gson JSON string, along
                    // with the shop id.
                    String shopstr = new Gson().toJson(shopInfoBean);
                    Intent intent = new Intent();
                    intent.putExtra("shopId",shopId);
                    intent.putExtra("shopstr",shopstr);
                    intent.setClass(mContext,ShopSearchGoodsActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.view_top:
                //恢复到顶部位置
                int topMarg = 140;
                if (youhuiquan && youhuiactivity) {
                    topMarg = 171 + 20;
                } else if (youhuiquan) {
                    topMarg = 140 + 1 + 30;
                } else if (youhuiactivity) {
                    topMarg = 140 + 20;
                } else {
                    topMarg = 140;
                }

                shopCarView.recovery(topMarg);
                break;
        }
    }

    private void getPopupWindow() {
        // A new popup and view are inflated on every share click, and the listeners are attached
        // to that new view.
        popView = LayoutInflater.from(this).inflate(R.layout.popwindow_cx, null);
        popWin = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popWin.setFocusable(true);
        // The popup is focusable and has a background drawable, so touches outside it and the back
        // key can dismiss it, in addition to the mask and cancel views.
        popWin.setBackgroundDrawable(new BitmapDrawable());
        popWin.showAtLocation(shareImv, Gravity.BOTTOM, 0, 0);
        View mengban = popView.findViewById(R.id.view_zhezhao);
        TextView tvCancle = (TextView) popView.findViewById(R.id.tv_cancle_share);
        mengban.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWin.dismiss();
            }
        });
        LinearLayout llqq = (LinearLayout) popView.findViewById(R.id.llqq);
        LinearLayout llqqo = (LinearLayout) popView.findViewById(R.id.llqqo);
        LinearLayout llwx = (LinearLayout) popView.findViewById(R.id.llwx);
        LinearLayout llwxp = (LinearLayout) popView.findViewById(R.id.llwxp);
        qqAppID = shareInfoBean.getQqshareappid();
        wxAppID = shareInfoBean.getWxshareappid();
        // An empty qq id hides both qq entries, and an empty weixin id below hides both weixin
        // entries, so only the platforms that have an id configured are offered.
        if (qqAppID.equals("")) {
            llqq.setVisibility(View.GONE);
            llqqo.setVisibility(View.GONE);
        } else {
            Log.e("qq分享值", qqAppID + "qqAppID");
        }
        if (wxAppID.equals("")) {
            llwx.setVisibility(View.GONE);
            llwxp.setVisibility(View.GONE);
        }
        llqq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The qq entries pass the logo URL and the shared mTencent; the weixin entries
                // pass the downloaded thumb bitmap and wxAppID instead.
                ShareUtil.qqfx(ShopGoodListActivity.this,shareInfoBean.getLink(),
                        shareInfoBean.getTitle(),shareInfoBean.getDescr(),
                        shareInfoBean.getLogo(),mTencent,ShareUtil.qqShareListener,myApp.getComnayname());
            }
        });
        llqqo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToQzone(ShopGoodListActivity.this,shareInfoBean.getLink(),
                        shareInfoBean.getTitle(),shareInfoBean.getDescr(),
                        shareInfoBean.getLogo(),mTencent,ShareUtil.qqShareListener);
            }
        });
        llwx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("share", "Link" + shareInfoBean.getLink());
                Log.e("share", "getTitle" + shareInfoBean.getTitle());
                Log.e("share", "getDescr" + shareInfoBean.getDescr());
                Log.e("share", "wxAppID" + shareInfoBean.getWxshareappid());
                Log.e("share", "thumb" + thumb.toString());
                ShareUtil.shareToweixin(ShopGoodListActivity.this,shareInfoBean.getLink(),
                        shareInfoBean.getTitle(),shareInfoBean.getDescr(),thumb,wxAppID);
            }
        });
        llwxp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareUtil.shareToweixinp(ShopGoodListActivity.this,shareInfoBean.getLink(),
                        shareInfoBean.getTitle(),shareInfoBean.getDescr(),
                        thumb,wxAppID);
            }
        });
    }


    /**
     * 根据滚动更新信息
     * @param x
     */
    private void UpdateChange(float x) {

        // x runs from 0 to 1. The shop name is fully shown below 0.4 and fades from 1.0 at 0.4 to
        // 0 at 0.65; for example, x = 0.5 gives (0.65 - 0.5) * 4 = 0.6. Above 0.7 it is gone.
        // Between 0.65 and 0.7 no branch runs, so it keeps its last state.
        if (x <= 0.65 && x >= 0.4) {//显示店名
            shopNameTv.setVisibility(View.VISIBLE);
            shopNameTv.setAlpha((float) ((0.65 - x) * 4));//透明度动画
        } else if (x < 0.4) {
            shopNameTv.setVisibility(View.VISIBLE);
            shopNameTv.setAlpha(1.0f);
        } else if (x > 0.7) {
            shopNameTv.setVisibility(View.GONE);
            shopNameTv.setAlpha(0);
        }
        // The coupon list's alpha is (0.7 - x) * 5 from 0.4 to 0.7. For example, x = 0.6 gives
        // 0.5, and the alpha reaches 0 at 0.7.
        if (x > 0.7) {
            horyouhuiquan.setAlpha(0);
        } else if (x < 0.4) {
            horyouhuiquan.setAlpha(1);
        } else if (x <= 0.7 && x >= 0.4) {
            horyouhuiquan.setAlpha((float) ((0.7 - x) * 5));
        }
        Log.e("透明度变化", x + "     变化值");
        // Past 0.75 the arrow shows pack_up with tag "0"; at or below 0.75 it shows look_up with
        // tag "1".
        if (x > 0.75) {
            packLookImv.setTag("0");
            packLookImv.setImageResource(R.drawable.pack_up);
        } else {
            packLookImv.setTag("1");
            packLookImv.setImageResource(R.drawable.look_up);
        }

        // Above 0.9 the search field grows and fades in. At x = 0.95 the factor (0.95 - 0.9) * 10
        // = 0.5 gives a width of searchX * 0.5 and an alpha of 0.5, and x = 1.0 gives the full
        // searchX. At or below 0.9 it returns to the fixed 34 dp icon.
        if (x > 0.9) {
            searchTv.setBackgroundResource(R.drawable.good_search);
            params.width = (int) (searchX * (float) ((x - 0.9) * 10));//宽度变化
            searchTv.setAlpha((float) ((x - 0.9) * 10));
        } else {
            searchTv.setBackground(null);
            params.width = DensityUtil.dp(mContext, 34);//固定宽度
            searchTv.setAlpha(1);//透明度
        }
        searchTv.setLayoutParams(params);
        // Only on page 0, and only once FragmentShop has set orderLlay, the order bar fades in
        // between 0.4 and 0.6 with alpha (x - 0.4) * 5, for example 0.5 at x = 0.5. It is hidden
        // below 0.4 and fully shown from 0.6.
        if (viewPager.getCurrentItem() == 0) {
            if (FragmentShop.orderLlay != null) {
                if (x < 0.6 && x >= 0.4) {
                    FragmentShop.orderLlay.setVisibility(View.VISIBLE);
                    FragmentShop.orderLlay.setAlpha((float) ((x - 0.4) * 5));
                    FragmentShop.cartNumTv.setAlpha((float) ((x - 0.4) * 5));
                    FragmentShop.cartImv.setAlpha((float) ((x - 0.4) * 5));
                } else if (x < 0.4) {
                    FragmentShop.orderLlay.setVisibility(View.GONE);
                    FragmentShop.orderLlay.setAlpha(0);
                    FragmentShop.cartNumTv.setAlpha(0);
                    FragmentShop.cartImv.setAlpha(0);
                } else if (x >= 0.6) {
                    FragmentShop.orderLlay.setVisibility(View.VISIBLE);
                    FragmentShop.orderLlay.setAlpha(1.0f);
                    FragmentShop.cartNumTv.setAlpha(1.0f);
                    FragmentShop.cartImv.setAlpha(1.0f);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 for request 900 reloads uid and pass. Any other result leaves the
        // fields as they were, so the next collect tap checks the preferences again.
        if (requestCode == 900 && resultCode == 1) {//请求码900，登录返回
            SharedPreferences preferences = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
            account = preferences.getString("uid", "");
            password = preferences.getString("pass","");
        }
    }

    /**
     * 领取优惠券
     * @param id
     */
    public void getQuan(String id){
        // The coupon id and shop id go into the query string, and the password goes into the
        // params map, as in the other requests.
        String httpUrl = myApp.getWebConfig() + "/index.php?ctrl=app&action=getjuan&shopid="
                + shopId  + "&datatype=json&uid=" + account + "&id="+
                id;
        Log.e("领取优惠券",httpUrl);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("pwd", password);
        RequestManager mRequestManager = RequestManager.getInstance(mContext);
        mRequestManager.requestAsyn(httpUrl, 1, params, new RequestManager.ReqCallBack() {
            @Override
            public void onReqSuccess(Object result) {
                Log.e("shop--result", result.toString());
                Message msg = new Message();
                try {
                    JSONObject jsonobject = new JSONObject(result.toString());
                    String error = jsonobject.getString("error");
                    if (error.equals("false")) {
                        // The success text comes from msg and is both shown as a toast and used as
                        // the trigger for QUAN_SUCCESS to fetch the shop info again.
                        String str = jsonobject.getString("msg");
                        msg.what = QUAN_SUCCESS;
                        msg.obj = str;
                        handler.sendMessage(msg);
                    } else {
                        msg.what = ERROR;
                        msg.obj = jsonobject.get("msg");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.obtainMessage(ERROR, getString(R.string.data_format_erroe)).sendToTarget();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                Log.e("result", errorMsg);
                handler.obtainMessage(ERROR, getString(R.string.http_exception)).sendToTarget();
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Only logs; the refresh on return happens in onResume.
        Log.e("店铺页面","onrestart");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with the register call in onCreate, so the bus stops delivering
        // events to this destroyed activity and no longer holds a reference to it.
        EventBus.getDefault().unregister(this);
    }

}
