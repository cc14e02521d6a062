/*
 * Drives the app's user-center screens through Robolectric: each test starts an activity, usually
 * after signing in with loginAs, and then clicks views and checks what is shown or which activity
 * is launched next. Network-driven content arrives after setup, so tests poll with waitFor or
 * waitForToast before asserting on it. One test follows the bottom menu from the user center into
 * the errands screen and back. Other tests cover the notices list with its paging and
 * pull-to-refresh, the coupons list, and the user's evaluations.
 */
package com.welbenor.user;

import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.location.BottomMenu;
import com.wmr.Lstview.XListView;

import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;

import myapp.MyApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UserCenterTest extends AppTestBase {

    @Test
    public void launcherShowsLoggedOutUserCenter() {
        // setupActivity runs the activity through create, start and resume, so its first layout
        // has been shown before any assertion.
        UserCenterActivity2 activity = Robolectric.setupActivity(UserCenterActivity2.class);
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        assertEquals("立即登录", text(activity, R.id.username));
        // With no one signed in, the three account figures stay INVISIBLE rather than GONE.
        for (int id : new int[]{R.id.balance, R.id.coupon, R.id.integral}) {
            assertEquals(View.INVISIBLE, activity.findViewById(id).getVisibility());
        }
        // These entries start the login screen with startActivityForResult, so the intent is read
        // from the for-result queue. Each read takes the intent off the queue, so the next loop
        // pass checks only its own click.
        for (int id : new int[]{R.id.ll_ee, R.id.im_setting, R.id.im_notice, R.id.ll_pingjia}) {
            activity.findViewById(id).performClick();
            Intent next = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        }
        for (int id : new int[]{R.id.ll_coupon, R.id.ll_balance, R.id.ll_collect, R.id.ll_shopin}) {
            activity.findViewById(id).performClick();
            assertStarted(activity, LoginActivity.class);
        }
    }

    @Test
    public void loggedInUserSeesAccountAndOpensEachEntry() {
        // Signs in before the activity starts, so the first load of the screen already sees an
        // account.
        loginAs("1", "123456");
        final UserCenterActivity2 activity = Robolectric.setupActivity(UserCenterActivity2.class);
        // The account name is filled in asynchronously; the assertions below need that load to
        // have finished.
        waitFor(() -> "testuser".equals(text(activity, R.id.username)));
        assertEquals("58.50", text(activity, R.id.tv_balance));
        assertEquals("1", text(activity, R.id.tv_coupon));
        assertEquals("120", text(activity, R.id.tv_intergral));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.balance).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fenxiao_center).getVisibility());
        // A LinkedHashMap keeps insertion order, so the entries are clicked in the order listed.
        Map<Integer, Class<?>> entries = new LinkedHashMap<>();
        entries.put(R.id.ll_coupon, QuanActivity.class);
        entries.put(R.id.ll_pingjia, MyEvaluateActivity.class);
        entries.put(R.id.ll_balance, MyBalanceActivity.class);
        entries.put(R.id.ll_intergral, IntegralParticularActivity.class);
        entries.put(R.id.ll_myaddress, AddressListActivity.class);
        entries.put(R.id.ll_collect, MyCollectActivity.class);
        entries.put(R.id.ll_exchange_gift, IntegralExchangeGift2.class);
        entries.put(R.id.ll_sendmoney, ShareActivity.class);
        entries.put(R.id.ll_aboutus, AboutActivity.class);
        entries.put(R.id.im_setting, MyuserActivity.class);
        entries.put(R.id.im_notice, NoticlistActivity.class);
        entries.put(R.id.ll_yjjianfankui, FeedBackActivity.class);
        entries.put(R.id.ll_dailijiameng, AgencyActivity.class);
        entries.put(R.id.ll_qishouzhomu, RiderRecruitmentActivity.class);
        entries.put(R.id.ll_fenxiao_center, com.fenxiao.FenXiaoActivity.class);
        for (Map.Entry<Integer, Class<?>> e : entries.entrySet()) {
            activity.findViewById(e.getKey()).performClick();
            assertStarted(activity, e.getValue());
        }
        activity.findViewById(R.id.ll_call_service).performClick();
        // The service phone opens the dialer with a tel: URI through ACTION_DIAL, not ACTION_CALL,
        // so the test never places a call.
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getData().toString());
    }

    @Test
    public void merchantEntryFollowsTheApplication() {
        // Each case pairs the user id passed to loginAs with the toast expected after tapping the
        // merchant entry. A null toast means the shop sign-up screen must open instead.
        String[][] cases = {{"1", null}, {"3", "审核中"}, {"4", "开店成功"}, {"2", "已入驻成功"}};
        for (String[] c : cases) {
            // Clears the toasts recorded by the previous case, so waitForToast cannot match a
            // stale message.
            ShadowToast.reset();
            userInfo().edit().clear().commit(); // the name shown first is then the one appuserinfo brings
            loginAs(c[0], "123456");
            final UserCenterActivity2 activity = Robolectric.setupActivity(UserCenterActivity2.class);
            // The name must be neither the logged-out prompt nor empty before the click, so the
            // merchant entry acts on the loaded account.
            waitFor(() -> !"立即登录".equals(text(activity, R.id.username)) && !"".equals(text(activity, R.id.username)));
            activity.findViewById(R.id.ll_shopin).performClick();
            if (c[1] == null) {
                assertEquals(ShopinActivity.class.getName(), waitForStarted(activity, ShopinActivity.class).getComponent().getClassName());
            } else {
                waitForToast(c[1]);
            }
        }
    }

    @Test
    public void bottomMenuSwitchesBetweenUserCenterAndErrands() {
        UserCenterActivity2 center = Robolectric.setupActivity(UserCenterActivity2.class);
        BottomMenu menu = (BottomMenu) center.findViewById(R.id.bottomMenu);
        // Child 0 of the menu is the errands tab and child 1 is the user-center tab; the current
        // tab is drawn in #ff6e6e.
        TextView run = (TextView) menu.getChildAt(0);
        TextView person = (TextView) menu.getChildAt(1);
        assertEquals(Color.parseColor("#ff6e6e"), person.getCurrentTextColor());
        person.performClick();
        // Tapping the tab for the screen already shown starts nothing.
        assertNull(shadowOf(center).getNextStartedActivity());
        run.performClick();
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(RunActivity3.class.getName(), intent.getComponent().getClassName());

        // Building the errands activity from the captured intent launches it as the app itself
        // would.
        RunActivity3 errands = Robolectric.buildActivity(RunActivity3.class, intent).setup().get();
        BottomMenu runMenu = (BottomMenu) errands.findViewById(R.id.BottomMenu);
        assertEquals(View.VISIBLE, runMenu.getVisibility());
        assertEquals(Color.parseColor("#ff6e6e"), ((TextView) runMenu.getChildAt(0)).getCurrentTextColor());
        runMenu.getChildAt(1).performClick();
        assertStarted(errands, UserCenterActivity2.class);
    }

    @Test
    public void noticesPageRefreshAndOpenDetail() {
        loginAs("1", "123456");
        final NoticlistActivity activity = Robolectric.setupActivity(NoticlistActivity.class);
        final XListView list = (XListView) activity.findViewById(R.id.listView1);
        final HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        // The XListView wraps its data adapter in a HeaderViewListAdapter, so counts are read from
        // the wrapped adapter; 10 items is the first page.
        waitFor(() -> adapter.getWrappedAdapter().getCount() == 10);

        // the footer ("查看更多") is the adapter's last view
        Runnable more = () -> {
            // The footer is the last position of the wrapping adapter, one past the data rows.
            adapter.getView(adapter.getCount() - 1, null, list).performClick();
            // Advances the main looper by 600 ms so that posted, delayed work from the click runs
            // before polling for the second page, which brings the total to 12.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(600));
            waitFor(() -> adapter.getWrappedAdapter().getCount() == 12);
        };
        more.run();

        long t = System.currentTimeMillis();
        // Builds a downward drag: DOWN at y=10, MOVE events to 60, 200 and 400, then UP at 400,
        // each 20 ms after the last. The pull is long enough to trigger a refresh, which reloads
        // only the first 10 items.
        int[] ys = {10, 60, 200, 400, 400};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        }
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitFor(() -> adapter.getWrappedAdapter().getCount() == 10);
        // Loading more again checks that paging restarts correctly after the refresh.
        more.run();
        assertNoPasswordInAddresses();

        // The view argument may be null here because Robolectric's performItemClick passes
        // position and id straight to the click listener.
        list.performItemClick(null, 2, 2);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        NoticdetActivity shown = start(NoticdetActivity.class, detail);
        assertEquals("新用户首单立减10元", text(shown, R.id.tv_notic_title));
        assertEquals("2024-06-11 10:00", text(shown, R.id.tv_notic_time));
        assertEquals("公告内容：新用户首单立减10元。详情请咨询客服。", text(shown, R.id.tv_notic_content));
    }

    @Test
    public void noticesWithoutLoginOpenLogin() {
        NoticlistActivity activity = Robolectric.setupActivity(NoticlistActivity.class);
        waitForStarted(activity, LoginActivity.class);
    }

    @Test
    public void couponsShowStatusAndTheCouponReceivedInTheShop() {
        loginAs("1", "123456");
        // Opens shop "1" and claims coupon "11" through the shop screen, so the coupon list below
        // must include it.
        ShopGoodListActivity shop = start(ShopGoodListActivity.class,
                new Intent().putExtra("shopId", "1").putExtra("shopType", "0"));
        shop.getQuan("11");
        waitForToast("领取成功");

        final QuanActivity activity = Robolectric.setupActivity(QuanActivity.class);
        final LinearLayout coupons = (LinearLayout) activity.findViewById(R.id.addresslayout);
        waitFor(() -> coupons.getChildCount() == 4);
        String[] status = {"未使用", "已使用", "已失效", "未使用"};
        // A null entry means the row's icon is not checked; the other two rows must show the used
        // and expired artwork.
        Integer[] art = {null, R.drawable.juan_icon, R.drawable.juan_icon2, null};
        for (int i = 0; i < 4; i++) {
            View row = coupons.getChildAt(i);
            assertEquals(status[i], ((TextView) row.findViewById(R.id.statuss)).getText().toString());
            if (art[i] != null) {
                ImageView icon = (ImageView) row.findViewById(R.id.im_juan_icon);
                // Robolectric's drawable shadow records the resource id the drawable was loaded
                // from, which lets the row's artwork be compared by id.
                assertEquals((int) art[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
            }
        }
        View first = coupons.getChildAt(0);
        assertEquals("5", ((TextView) first.findViewById(R.id.cost)).getText().toString());
        assertEquals("满30减5元", ((TextView) first.findViewById(R.id.juantitle)).getText().toString());
        // The end date and limit are embedded in longer label text, so only the date suffix and
        // the amount prefix are compared.
        assertTrue(((TextView) first.findViewById(R.id.endtime)).getText().toString().endsWith("2099-12-31"));
        assertTrue(((TextView) first.findViewById(R.id.limitcost)).getText().toString().startsWith("30"));
        // The last row is expected to be the coupon claimed in the shop above.
        assertEquals("满40减6元", ((TextView) coupons.getChildAt(3).findViewById(R.id.juantitle)).getText().toString());
        assertNoPasswordInAddresses();
    }

    @Test
    public void myEvaluationsListTheirImages() {
        loginAs("1", "123456");
        MyEvaluateActivity activity = Robolectric.setupActivity(MyEvaluateActivity.class);
        final ListView list = (ListView) activity.findViewById(R.id.lv_evaluate);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Robolectric does not lay out ListView children on its own; populateItems creates them,
        // so getChildAt(0) returns a row.
        shadowOf(list).populateItems();
        View first = list.getChildAt(0);
        assertEquals("美味小厨", ((TextView) first.findViewById(R.id.tv_shopname)).getText().toString());
        assertEquals("包装很好，送得也快。", ((TextView) first.findViewById(R.id.tv_message)).getText().toString());
        // Each evaluation row holds a grid of its images; the first evaluation has two.
        assertEquals(2, ((xlgridview.MyGridView) first.findViewById(R.id.gridview)).getAdapter().getCount());
        assertNoPasswordInAddresses();
    }
}
