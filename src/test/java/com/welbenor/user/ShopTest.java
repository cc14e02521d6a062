/*
 * Robolectric tests for the shop page (ShopGoodListActivity) against the per-test backend. open()
 * starts it with the extras an order's shop button passes, and for shop 1 waits until the loaded
 * shop info has filled the header. The tests then check header texts and star values, coupon and
 * favourite toggles for logged-out and logged-in users, the share popup, tabs, the evaluation
 * list, dragging the panel and the order bar. Star values are read from StarView's private field,
 * and the evaluation list and order bar are reached through static fields of their fragments.
 */
package com.welbenor.user;

import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import frament.FragmentShop;
import frament.FramentRecyclerViewEvaluate;

import java.time.Duration;

import myview.ActivityView;
import myview.StarView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {

    /** Opens the shop page as an order's "go to shop" button does; for shop 1 waits for newshopinfo. */
    private static ShopGoodListActivity open(String shopId) {
        // Only shop "1" has a name to wait for; the other ids used here either fail or are
        // unknown, so their callers wait for a toast instead.
        ShopGoodListActivity a = start(ShopGoodListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShopGoodListActivity.class).putExtra("shopId", shopId)
                        .putExtra("shopname", "美味小厨").putExtra("shopType", "0")
                        .putExtra("shopLogo", "/upload/shop/1.png").putExtra("type", "single"));
        if ("1".equals(shopId)) {
            waitFor(() -> "美味小厨".equals(text(a, R.id.tv_top_shop_name)));
        }
        return a;
    }

    private static int collectIcon(ShopGoodListActivity a) {
        // Returns the drawable resource the favourite icon's background was created from, so tests
        // compare it with R.drawable.collection or R.drawable.collected.
        return shadowOf(a.findViewById(R.id.imv_collection).getBackground()).getCreatedFromResId();
    }

    private static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static float stars(View star) throws Exception {
        // StarView keeps its value in the private float "current", which is read by reflection.
        java.lang.reflect.Field f = StarView.class.getDeclaredField("current");
        f.setAccessible(true);
        return f.getFloat(star);
    }

    /** Drags the panel under the header up past the top and lets it settle. */
    private static void dragUp(ShopGoodListActivity a) {
        // The touch starts 5 px below the panel's top at x 160 and moves 20 px and then 400 px up
        // before release. Idling one second of looper time lets the settle animation end.
        int y = a.findViewById(R.id.shop_car_view).getTop() + 5;
        for (int[] e : new int[][] {{MotionEvent.ACTION_DOWN, 0}, {MotionEvent.ACTION_MOVE, -20},
                {MotionEvent.ACTION_MOVE, -400}, {MotionEvent.ACTION_UP, -400}}) {
            a.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 160, y + e[1], 0));
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void newshopinfoFillsThePage() throws Exception {
        ShopGoodListActivity a = open("1");
        // The header's texts are compared in order. The score text 4.5 also has to match the star
        // view's value.
        assertEquals(asList("美味小厨", "4.5", "月售", "326", "30分钟", "公告", ":本店新开业，全场满减！"),
                texts(a.findViewById(R.id.llay_shop_info)));
        assertEquals(4.5f, stars(a.findViewById(R.id.view_score)), 0.001);
        assertEquals(asList("满30减5", "新用户立减8元", "起送 ", "¥20", "配送费 ", "¥3", "送达 ", "30分钟",
                "配送时间 ", "09:00-21:00", "公告 ", "本店新开业，全场满减！"), texts(a.findViewById(R.id.scroll_view)));
        // The discount count 2 matches the two activities listed, and the second child of
        // ll_activitys must be an ActivityView.
        assertEquals("2", text(a, R.id.tv_discount));
        assertEquals("点菜", text(a, R.id.tv_dishes));
        ViewGroup cx = (ViewGroup) a.findViewById(R.id.ll_activitys);
        assertTrue(cx.getChildCount() == 2 && cx.getChildAt(1) instanceof ActivityView);
        assertEquals(asList("满30减5", "新用户立减8元"), texts(cx));
        // The same two coupons appear twice: in short form in the header row, and with their
        // minimum spend in the scrolling strip.
        assertEquals(asList("¥ 6", "领取", "¥ 15", "领取"), texts(a.findViewById(R.id.ll_youhuiquan)));
        assertEquals(asList("¥6", "满40可用", "领取", "¥15", "满80可用", "领取"), texts(a.findViewById(R.id.hor_youhuiquan)));
        // Without a stored user the favourite icon stays the empty one.
        assertEquals(R.drawable.collection, collectIcon(a));
    }

    @Test
    public void unknownShopShowsBackendError() {
        open("99");
        waitForToast("店铺不存在");
    }

    @Test
    public void couponTapAfterLoginReceivesItOnce() {
        ShopGoodListActivity a = open("1");
        ViewGroup coupons = (ViewGroup) a.findViewById(R.id.hor_youhuiquan);
        // The first tap, while logged out, only opens login. After loginAs the tap claims the
        // coupon, and both coupon rows change to 已领取 for that coupon alone. A third tap gets the
        // already-claimed toast.
        coupons.getChildAt(0).performClick();
        assertStarted(a, LoginActivity.class);
        loginAs("1", "123456");
        coupons.getChildAt(0).performClick();
        waitForToast("领取成功");
        waitFor(() -> texts(a.findViewById(R.id.ll_youhuiquan)).equals(asList("¥ 6", "已领取", "¥ 15", "领取")));
        assertEquals(asList("¥6", "满40可用", "已领取", "¥15", "满80可用", "领取"), texts(coupons));
        coupons.getChildAt(0).performClick();
        waitForToast("已经领取过了");
    }

    @Test
    public void loggedOutCollectOpensLoginThenTogglesOnceLoggedIn() {
        ShopGoodListActivity a = open("1");
        a.findViewById(R.id.imv_collection).performClick();
        // While logged out, the favourite button opens login for a result with request code 900.
        ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), r.intent.getComponent().getClassName());
        assertEquals(900, r.requestCode);
        loginAs("1", "123456");
        a.findViewById(R.id.imv_collection).performClick();
        waitForToast("收藏成功");
        a.findViewById(R.id.imv_collection).performClick();
        waitForToast("取消收藏成功");
    }

    @Test
    public void shopInfoNetworkFailureClosesTheDialogAndTells() {
        // The server is stopped before the page opens, so the shop-info request fails. The page
        // must show http_exception and close its loading dialog. The restart gives the @After
        // stopServer a running server to stop.
        server.stop();
        ShopGoodListActivity a = open("2");
        waitForToast(a.getString(R.string.http_exception));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        startServer();
    }

    @Test
    public void collectTogglesAndIsStored() {
        loginAs("1", "123456");
        ShopGoodListActivity a = open("1");
        // The favourite must stick: a second page opened after the toggle shows it set once its
        // info loads. A third page after clearing shows the empty icon as soon as open returns.
        a.findViewById(R.id.imv_collection).performClick();
        waitForToast("收藏成功");
        assertEquals(R.drawable.collected, collectIcon(a));
        ShopGoodListActivity again = open("1");
        waitFor(() -> collectIcon(again) == R.drawable.collected);
        again.findViewById(R.id.imv_collection).performClick();
        waitForToast("取消收藏成功");
        assertEquals(R.drawable.collection, collectIcon(again));
        assertEquals(R.drawable.collection, collectIcon(open("1")));
        assertNoPasswordInAddresses();
    }

    @Test
    public void shareOpensPopupWithoutQqAndCloses() {
        ShopGoodListActivity a = open("1");
        View share = a.findViewById(R.id.imv_share);
        // The share button is clicked again on every polling round until a popup has been created.
        waitFor(() -> {
            share.performClick();
            return latestPopup() != null;
        });
        PopupWindow pop = latestPopup();
        View v = pop.getContentView();
        assertTrue(pop.isShowing());
        // In the share popup the QQ rows are hidden and the WeChat row is shown.
        assertEquals(View.GONE, v.findViewById(R.id.llqq).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.llqqo).getVisibility());
        assertEquals(View.VISIBLE, v.findViewById(R.id.llwx).getVisibility());
        v.findViewById(R.id.llwx).performClick();
        v.findViewById(R.id.llwxp).performClick();
        v.findViewById(R.id.tv_cancle_share).performClick();
        assertFalse(pop.isShowing());
        // Sharing again creates a new popup, not the closed one, and tapping its mask view closes
        // it.
        share.performClick();
        PopupWindow pop2 = latestPopup();
        assertTrue(pop2 != pop && pop2.isShowing());
        pop2.getContentView().findViewById(R.id.view_zhezhao).performClick();
        assertFalse(pop2.isShowing());
    }

    @Test
    public void searchOpensShopSearchWithShop() {
        ShopGoodListActivity a = open("1");
        a.findViewById(R.id.tv_search).performClick();
        Intent i = assertStartedWith(a, ShopSearchGoodsActivity.class);
        assertEquals("1", i.getStringExtra("shopId"));
        // The search page gets the shop id and the shop data as a JSON string that holds the shop
        // name.
        assertTrue(i.getStringExtra("shopstr").contains("\"shopname\":\"美味小厨\""));
    }

    @Test
    public void tabsSwitchPagerAndRecolour() {
        ShopGoodListActivity a = open("1");
        // Each triple is a tab's clickable container, its label and its underline. Visiting 1, 2,
        // then 0 switches every tab in from another one.
        int[][] tabs = {{R.id.llay_dishes, R.id.tv_dishes, R.id.view_dishes},
                {R.id.llay_evaluate, R.id.tv_evaluate, R.id.view_evaluate},
                {R.id.llay_business, R.id.tv_business, R.id.view_business}};
        for (int t : new int[] {1, 2, 0}) {
            a.findViewById(tabs[t][0]).performClick();
            assertEquals(t, ((ViewPager) a.findViewById(R.id.viewpager)).getCurrentItem());
            for (int o = 0; o < 3; o++) {
                // Only the selected tab's label is #ff6e6e and only its underline is visible; the
                // others are black with their underlines gone.
                assertEquals(o == t ? Color.parseColor("#ff6e6e") : a.getResources().getColor(R.color.black),
                        ((TextView) a.findViewById(tabs[o][1])).getCurrentTextColor());
                assertEquals(o == t ? View.VISIBLE : View.GONE, a.findViewById(tabs[o][2]).getVisibility());
            }
        }
    }

    @Test
    @Config(qualifiers = "w320dp-h2000dp")
    public void evaluationTabListsEvaluations() throws Exception {
        ShopGoodListActivity a = open("1");
        a.findViewById(R.id.llay_evaluate).performClick();
        // The list is read from the fragment's static field. Its four children are the score
        // summary followed by three evaluations.
        RecyclerView rv = FramentRecyclerViewEvaluate.mGoodRv;
        waitFor(() -> rv.getChildCount() == 4);
        View summary = rv.getChildAt(0);
        assertEquals("4.3", ((TextView) summary.findViewById(R.id.total_score)).getText().toString());
        assertEquals(4.7f, stars(summary.findViewById(R.id.RatingBar02)), 0.001);
        assertEquals(4.3f, stars(summary.findViewById(R.id.RatingBar03)), 0.001);
        assertEquals(asList("approved", "2024-06-03 19:20", "味道不错，量也足。", ""), texts(rv.getChildAt(1)));
        assertEquals(4f, stars(rv.getChildAt(1).findViewById(R.id.rb_evaluate_star)), 0.001);
        assertEquals(asList("testuser", "2024-06-01 18:05", "非常好吃，下次还来！", "宫保鸡丁", "宫保鸡丁",
                "商家回复：感谢您的支持，欢迎再次光临！", "2024-06-01 20:00"), texts(rv.getChildAt(3)));
        assertEquals(5f, stars(rv.getChildAt(3).findViewById(R.id.rb_evaluate_star)), 0.001);
        assertEquals(asList("红烧肉", "米饭"), texts(rv.getChildAt(2).findViewById(R.id.food_name)));
        GridView grid = (GridView) rv.getChildAt(2).findViewById(R.id.gridview);
        assertEquals(2, grid.getChildCount());
        // Tapping the second image of the evaluation at child 2 opens ImageActivity with that
        // image's full address in the "img" extra.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent img = assertStartedWith(a, ImageActivity.class);
        assertEquals("http://127.0.0.1/upload/comment/2.jpg", img.getStringExtra("img"));
    }

    private static Intent assertStartedWith(ShopGoodListActivity a, Class<?> type) {
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return i;
    }

    @Test
    public void panelDragsUpComesBackAndMovesDown() {
        // Positions are in pixels. Dragging up puts the panel at top 0, hides the shop name and
        // widens search to root width minus 100. Tapping view_top brings the panel back to 191
        // with search at 34. Tapping the discount row then moves the panel further down.
        ShopGoodListActivity a = open("1");
        View panel = a.findViewById(R.id.shop_car_view);
        View name = a.findViewById(R.id.tv_shop_name);
        View search = a.findViewById(R.id.tv_search);
        dragUp(a);
        assertEquals(0, panel.getTop());
        assertEquals(View.GONE, name.getVisibility());
        assertEquals(a.findViewById(R.id.root_view).getWidth() - 100, search.getLayoutParams().width);
        a.findViewById(R.id.view_top).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(191, panel.getTop());
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(34, search.getLayoutParams().width);
        a.findViewById(R.id.llay_discount).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(panel.getTop() > 191);
    }

    @Test
    public void orderBarOpensPlaceOrder() {
        ShopGoodListActivity a = open("1");
        dragUp(a);
        // After dragging up, the order bar that FragmentShop keeps in a static field is visible,
        // and tapping it opens PlaceOrderActivity for shop 1.
        assertEquals(View.VISIBLE, FragmentShop.orderLlay.getVisibility());
        FragmentShop.orderLlay.performClick();
        Intent i = assertStartedWith(a, PlaceOrderActivity.class);
        assertEquals("1", i.getStringExtra("shopId"));
        PlaceOrderActivity order = start(PlaceOrderActivity.class, i);
        // The order page's header title is the shop name, and its left header button finishes the
        // page.
        assertEquals("美味小厨", text(order, R.id.tv_header_title));
        order.findViewById(R.id.imv_header_left).performClick();
        assertTrue(order.isFinishing());
    }
}
