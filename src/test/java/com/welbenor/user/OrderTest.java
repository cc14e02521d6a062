/*
 * Robolectric tests for the order list, payment page, refund and review screens and the errand
 * page, run against the per-test backend as user 1. Most tests open the order list with orders(),
 * find a row's button by its text, click it and then check the dialog, the started intent or the
 * row's new texts. Rows are found by child index, which only works when every row is laid out,
 * hence the tall screen.
 */
package com.welbenor.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wmr.order.PingActivity;
import com.wmr.order.RefundInformationActivity;
import com.wmr.orderinformation.OrderDetailActivity;
import com.wmr.orderinformation.PaoTuiOrderActivity;
import com.wmr.orderinformation.RunOrderDetailActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The 2400dp height keeps all six orders plus header and footer laid out as children, which row()
 * depends on.
 */
@Config(qualifiers = "w400dp-h2400dp")
public class OrderTest extends AppTestBase {

    /** The logged-in user's order list, newest first: 1006 .. 1001. */
    private PaoTuiOrderActivity orders() {
        // Stores user 1 first so the list's request is made for that user, then waits until six
        // orders have arrived.
        loginAs("1", "123456");
        PaoTuiOrderActivity a = Robolectric.setupActivity(PaoTuiOrderActivity.class);
        waitFor(() -> rows(a) == 6);
        return a;
    }

    private static int rows(Activity a) {
        // Six rows therefore means six orders.
        return ((ListView) a.findViewById(R.id.listView1)).getCount() - 2;// header and footer
    }

    private static View row(Activity a, int i) {
        // Child 0 is the header, and with an unscrolled list child i+1 is order position i.
        return ((ViewGroup) a.findViewById(R.id.listView1)).getChildAt(i + 1);
    }

    /**
     * Depth-first search for the first TextView whose text equals the given one; returns null when
     * nothing matches.
     */
    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    private static void click(Activity a, int row, String button) {
        find(row(a, row), button).performClick();
        // An always-true condition runs one idle pass, so dialogs and starts posted by the click
        // take place before the caller checks.
        waitFor(() -> true);
    }

    /** Taps the row's button, checks the confirmation's title and confirms it. */
    private static void confirm(Activity a, int row, String button, String title) {
        click(a, row, button);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The title check makes sure the dialog confirmed is the one this button opened.
        assertEquals(title, shadowOf(d).getTitle().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void orderListShowsRows() {
        PaoTuiOrderActivity a = orders();
        List<String> one = texts(row(a, 0));
        // Row 0 is order 1006. Its dish name appears twice, so the one dish is listed in the row
        // once and again in some other text of the same row.
        assertTrue(one.containsAll(asList("美味小厨", "待支付", "¥25.00", "取消订单", "去支付")));
        assertEquals(2, Collections.frequency(one, "麻婆豆腐"));
        assertTrue(texts(row(a, 1)).containsAll(asList("芒果", "草莓", "芒果等2件商品")));
        List<String> four = texts(row(a, 3));
        // Row 3 names three dishes and a summary of 4 items, and its fourth dish is not shown.
        assertTrue(four.containsAll(asList("宫保鸡丁", "鱼香肉丝", "米饭", "宫保鸡丁等4件商品", "去评价", "删除订单")));
        assertFalse(four.contains("酸梅汤"));
        assertNoPasswordInAddresses();
    }

    @Test
    public void cancelConfirmAndDeleteChangeOrderAndReload() {
        PaoTuiOrderActivity a = orders();
        // Each action reloads the list. After row 0 is deleted only five rows remain, and the new
        // row 0 is the order shown at ¥35.00, which was row 1 before.
        confirm(a, 0, "取消订单", "确定取消订单吗？");
        waitFor(() -> texts(row(a, 0)).containsAll(asList("已取消", "再来一单", "删除订单")));
        confirm(a, 1, "确认收货", "确认收货吗？");
        waitFor(() -> texts(row(a, 1)).contains("已完成"));
        confirm(a, 0, "删除订单", "确定删除订单吗？");
        waitFor(() -> rows(a) == 5);
        assertTrue(texts(row(a, 0)).contains("¥35.00"));
    }

    @Test
    public void actionOnChangedOrderShowsBackendError() {
        PaoTuiOrderActivity a = orders();
        // The first click leaves an unconfirmed dialog open; the confirm call opens a second one
        // and confirms it.
        click(a, 0, "取消订单");
        confirm(a, 0, "取消订单", "确定取消订单吗？");
        waitFor(() -> texts(row(a, 0)).contains("已取消"));
        ((AlertDialog) ShadowDialog.getShownDialogs().get(0)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "订单状态不可取消".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
    }

    @Test
    public void againOpensErrandPageOrShop() {
        PaoTuiOrderActivity a = orders();
        // Rows 5, 4 and 3 open three different things: the errand page with an empty flag, the
        // shop page for shop 2 with type "even", and a start with type "single".
        click(a, 5, "再来一单");
        assertEquals("", waitForStarted(a, RunActivity3.class).getStringExtra("flag"));
        click(a, 4, "再来一单");
        Intent shop = waitForStarted(a, ShopGoodListActivity.class);
        assertEquals(asList("2", "0", "even"), asList(shop.getStringExtra("shopId"), shop.getStringExtra("shopType"), shop.getStringExtra("type")));
        click(a, 3, "再来一单");
        // click has already idled, so the start is queued and is read without waiting.
        assertEquals("single", shadowOf(a).getNextStartedActivity().getStringExtra("type"));
    }

    @Test
    public void refundPayRefundInfoAndReviewButtonsOpenTheirScreens() {
        PaoTuiOrderActivity a = orders();
        // Rows map to orders by position (row 0 is 1006 down to row 5 is 1001), so each button's
        // extra comes from its own row's order.
        click(a, 1, "申请退款");
        assertEquals("35.00", waitForStarted(a, RefundActivity.class).getStringExtra("allcost"));
        click(a, 0, "去支付");
        assertEquals("1006", waitForStarted(a, PayActivity.class).getStringExtra("orderid"));
        click(a, 2, "退款信息");
        assertEquals("1004", waitForStarted(a, RefundInformationActivity.class).getStringExtra("orderid"));
        click(a, 3, "去评价");
        assertEquals("1003", waitForStarted(a, PingActivity.class).getStringExtra("orderid"));
    }

    private PayActivity pay() {
        loginAs("1", "123456");
        // Stores user 1 before starting, because the page address is built from the stored uid and
        // pass.
        return start(PayActivity.class, new Intent().putExtra("orderid", "1006").putExtra("shopname", "美味小厨").putExtra("shopid", "1"));
    }

    private static void goCtrl(PayActivity a, String action) throws Exception {
        // The page's JavaScript interface is registered under the name "waimai"; its class is
        // reached only through reflection, so goCtrl is looked up by name and called with the
        // action and an empty second argument.
        Object bridge = shadowOf((WebView) a.findViewById(R.id.webView1)).getJavascriptInterface("waimai");
        bridge.getClass().getMethod("goCtrl", String.class, String.class).invoke(bridge, action, "");
    }

    @Test
    public void paymentPageLoadsOrderAndPostsMessage() throws Exception {
        PayActivity a = pay();
        // The loaded URL is web_config plus the subshow query, built from the order id extra and
        // the stored uid and pass.
        assertEquals(a.getString(R.string.web_config) + "/index.php?ctrl=app&action=subshow&orderid=1006&uid=1&pwd=123456",
                shadowOf((WebView) a.findViewById(R.id.webView1)).getLastLoadedUrl());
        goCtrl(a, "postmsg");
        // postmsg makes the backend record order 1006, after which a dialog titled 支付成功 must
        // appear.
        waitFor(() -> server.postedMessages.contains("1006"));
        assertEquals("支付成功", shadowOf(ShadowDialog.getLatestDialog()).getTitle().toString());
    }

    @Test
    public void paymentPageLinksAndBackKeyOpenScreens() throws Exception {
        PayActivity a = pay();
        // Each action runs on a fresh pay page, because orderdet and the back key finish the page.
        goCtrl(a, "orderdet");
        Intent det = waitForStarted(a, OrderDetailActivity.class);
        assertEquals(asList("1006", "美味小厨"), asList(det.getStringExtra("orderid"), det.getStringExtra("shopname")));
        assertTrue(a.isFinishing());
        a = pay();
        goCtrl(a, "runorder");
        assertEquals("1006", waitForStarted(a, RunOrderDetailActivity.class).getStringExtra("orderid"));
        a = pay();
        a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key opens the shop page for this order's shop; starting that intent for real
        // checks that it loads the shop's name.
        ShopGoodListActivity shop = start(ShopGoodListActivity.class, waitForStarted(a, ShopGoodListActivity.class));
        assertTrue(a.isFinishing());
        waitFor(() -> "美味小厨".equals(text(shop, R.id.tv_top_shop_name)));
    }

    @Test
    public void refundPageUsesThemeColourAndCloses() {
        // The theme colour is read from the "colors" preferences under "color". "#00aa00" parses
        // with full alpha to 0xff00aa00 for both the top bar and the amount text.
        RuntimeEnvironment.getApplication().getSharedPreferences("colors", 0).edit().putString("color", "#00aa00").commit();
        RefundActivity a = start(RefundActivity.class, new android.content.Intent().putExtra("allcost", "35.00"));
        assertEquals("35.00", text(a, R.id.allcost));
        assertEquals(0xff00aa00, ((ColorDrawable) a.findViewById(R.id.rl_top).getBackground()).getColor());
        assertEquals(0xff00aa00, ((TextView) a.findViewById(R.id.allcost)).getCurrentTextColor());
        a.findViewById(R.id.ll_refund_closebtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void reviewImagesAddAndDelete() {
        // Each round waits for the grid to lay out every cell, taps the last cell, checks that a
        // GET_CONTENT picker was started and returns an image URI. The count goes 2, 3 … 9 and
        // stays 9 after the ninth image, since min(i + 2, 9) is 9 for both i = 7 and i = 8.
        PingActivity a = Robolectric.setupActivity(PingActivity.class);
        GridView grid = a.findViewById(R.id.gridview);
        for (int i = 0; i < 9; i++) {
            waitFor(() -> grid.getChildCount() == grid.getAdapter().getCount());
            int add = grid.getCount() - 1;
            grid.performItemClick(grid.getChildAt(add), add, 0);
            Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://img/" + i)));
            assertEquals(Math.min(i + 2, 9), grid.getAdapter().getCount());
        }
        waitFor(() -> grid.getChildCount() == 9);
        // Deleting the fourth image must still leave nine cells, and the last cell must now show
        // no delete button.
        grid.getChildAt(3).findViewById(R.id.img_delete).performClick();
        waitFor(() -> grid.getChildCount() == 9 && grid.getChildAt(8).findViewById(R.id.img_delete).getVisibility() == View.GONE);
    }

    /** The page shown; the current tab's label yellow, the other black. */
    private static void tab(ViewPager pager, int page, TextView on, TextView off) {
        // Current item, current label colour and other label colour are compared as one list, so a
        // failure shows all three.
        assertEquals(asList(page, 0xfffec200, 0xff333333), asList(pager.getCurrentItem(), on.getCurrentTextColor(), off.getCurrentTextColor()));
    }

    @Test
    public void errandTabsSwitchByTapAndSwipe() {
        // Tapping a tab and setting the pager page directly must both move the page and recolour
        // the labels the same way.
        RunActivity3 a = Robolectric.setupActivity(RunActivity3.class);
        ViewPager pager = a.findViewById(R.id.view_pager);
        TextView buy = a.findViewById(R.id.tv_mai2), send = a.findViewById(R.id.tv_send);
        a.findViewById(R.id.ll_send).performClick();
        tab(pager, 1, send, buy);
        a.findViewById(R.id.ll_buy).performClick();
        tab(pager, 0, buy, send);
        pager.setCurrentItem(1);
        tab(pager, 1, send, buy);
        pager.setCurrentItem(0);
        tab(pager, 0, buy, send);
    }

    @Test
    public void errandPageFromMenuShowsMenuFromOrderShowsClose() {
        // Opened from the user center's first bottom-menu item, the errand page shows the bottom
        // menu and hides the close button. Both order links open the errand order list.
        UserCenterActivity2 center = Robolectric.setupActivity(UserCenterActivity2.class);
        ((ViewGroup) center.findViewById(R.id.bottomMenu)).getChildAt(0).performClick();
        RunActivity3 a = start(RunActivity3.class, shadowOf(center).getNextStartedActivity());
        assertEquals(View.VISIBLE, a.findViewById(R.id.BottomMenu).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.closebtn).getVisibility());
        a.findViewById(R.id.tv_ptorder).performClick();
        assertStarted(a, PaoTuiOrderActivity.class);
        a.findViewById(R.id.im_ptorder_two).performClick();
        assertStarted(a, PaoTuiOrderActivity.class);
        // An intent with flag "" gives the opposite layout: the menu is hidden and the close
        // button finishes the page.
        a = start(RunActivity3.class, new Intent().putExtra("flag", ""));
        assertEquals(View.GONE, a.findViewById(R.id.BottomMenu).getVisibility());
        a.findViewById(R.id.closebtn).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void buyCategoryAndSearchOpenLoginThenBuyPage() {
        RunActivity3 a = Robolectric.setupActivity(RunActivity3.class);
        GridView g = a.findViewById(R.id.grid_buytypes);
        // The category grid fills after a request, so the wait needs both an adapter and four
        // laid-out cells.
        waitFor(() -> g.getAdapter() != null && g.getChildCount() == 4);
        assertEquals(asList("帮我买", "帮我送", "帮我取", "代排队"), texts(g));
        g.performItemClick(g.getChildAt(1), 1, 0);
        // While logged out, both the category cell and the search button send the user to login
        // first.
        assertStarted(a, LoginActivity.class);
        a.findViewById(R.id.tv_buysearch).performClick();
        assertStarted(a, LoginActivity.class);
        loginAs("1", "123456");
        g.performItemClick(g.getChildAt(1), 1, 0);
        Intent i = waitForStarted(a, BuyActivity2.class);
        // After login, category cell 1 opens the buy page with type "1", goodid "2" and the cell's
        // label as goodname.
        assertEquals(asList("1", "2", "帮我送"), asList(i.getStringExtra("type"), i.getStringExtra("goodid"), i.getStringExtra("goodname")));
        ((EditText) a.findViewById(R.id.et_wantbuy)).setText("  牛奶 ");
        // The typed text is sent trimmed ("  牛奶 " becomes "牛奶") with type "0".
        a.findViewById(R.id.tv_buysearch).performClick();
        i = waitForStarted(a, BuyActivity2.class);
        assertEquals(asList("0", "牛奶"), asList(i.getStringExtra("type"), i.getStringExtra("goodname")));
    }
}
