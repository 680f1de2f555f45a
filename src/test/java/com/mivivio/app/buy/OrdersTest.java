package com.mivivio.app.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.buy.activity.MainActivity;
import com.mivivio.app.buy.adapter.BuyOrderListAdapter;
import com.mivivio.app.buy.fragment.MainOrderFragment;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.activity.OrderDetailActivity;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.manager.CustomerManager;
import com.mivivio.mark.model.manager.NetManager;
import com.mivivio.mark.model.manager.UserManager;
import com.mivivio.mark.model.worker.OssWorker;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {

    // Picture paths the image loader was handed, by the view they were shown in.
    private Map<View, String> pictures;
    /**
     * Set by every ordersTab call, so it always holds the latest MainActivity. The pay test pauses
     * and resumes it to rerun the tab's refresh check.
     */
    private ActivityController<MainActivity> home;

    @BeforeClass
    public static void market() throws Exception {
        MarketStandIn.restart();
    }

    @Before
    public void signedIn() {
        MarketStandIn.signIn("13800000001", "123456");
        // A fresh map for each test, keyed by the view a picture was shown in, as first.iv_goods
        // is looked up below.
        pictures = ShownPictures.record();
    }

    private MainOrderFragment ordersTab() {
        // visible() attaches the window, so the RecyclerView lays out rows and
        // findViewHolderForAdapterPosition can return holders.
        home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainOrderFragment tab = null;
        // Keeps the last MainOrderFragment found. If there is none, tab stays null and the wait
        // below fails on it.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MainOrderFragment) {
                tab = (MainOrderFragment) f;
            }
        }
        // A separate local is needed because tab is reassigned in the loop, and the lambda can
        // only capture an effectively final variable.
        MainOrderFragment orders = tab;
        // The tab loads asynchronously. It counts as ready when either orders have arrived or the
        // no-data tip is showing.
        Await.until(() -> !orders.mOrdersList.isEmpty() || orders.rl_no_data_tip.getVisibility() == View.VISIBLE);
        return orders;
    }

    /** Scrolls the row into view and waits until its order's detail has filled it. */
    private static BuyOrderListAdapter.ItemViewHolder row(MainOrderFragment orders, int position) {
        RecyclerView list = orders.getView().findViewById(R.id.buy_recycle_order);
        list.scrollToPosition(position);
        // Running 20 ms of main-looper time lets the layout pass bind the scrolled-to row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Await.until(() -> {
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            // The shop name arrives with the per-order detail fetch. A holder that exists but has
            // an empty name is not filled yet.
            return h != null && ((BuyOrderListAdapter.ItemViewHolder) h).tv_shop_name.length() > 0;
        });
        // Lets the rest of the row's fill finish after the name has appeared, such as its buttons
        // and picture. Then the holder is looked up again outside the lambda.
        Await.asyncTasks();
        return (BuyOrderListAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private static String text(TextView v) {
        return v.getText().toString();
    }

    @After
    public void settle() {
        // Runs after every test so work started by one test cannot land in the next.
        Await.settle();
    }

    @Test
    public void ordersTabFillsEachRowFromItsOrderDetail() {
        MainOrderFragment orders = ordersTab();
        // The first page holds 10 of the user's 14 orders.
        assertEquals(10, orders.mOrdersList.size());
        BuyOrderListAdapter.ItemViewHolder first = row(orders, 0);
        assertEquals("云朵小铺", text(first.tv_shop_name));
        assertEquals("纯棉白色T恤", text(first.tv_buy_goods_title));
        assertEquals("颜色:白色 尺码:M", text(first.tv_goods_type));
        assertEquals("¥59.00", text(first.tv_goods_price));
        assertEquals("x2", text(first.tv_goods_num));
        assertEquals("共2件商品", text(first.tv_total_num));
        assertEquals("合计：¥118.00", text(first.tv_total_price));
        assertEquals("https://shop.example/img/2011_1.jpg", pictures.get(first.iv_goods));
        // An unpaid order offers exactly pay and cancel.
        assertEquals("待付款: pay cancel", shown(first));
    }

    @Test
    public void eachStatusShowsOnlyTheButtonsItAllowsAndNoOrdersShowTheEmptyTip() {
        MainOrderFragment orders = ordersTab();
        assertEquals("已完成: again", shown(row(orders, 1)));
        assertEquals("已发货: ok", shown(row(orders, 2)));
        assertEquals("待发货: cancel", shown(row(orders, 3)));
        assertEquals("已取消: again", shown(row(orders, 4)));

        // User 13800000003 has no orders. ordersTab then builds a new MainActivity, and home now
        // points to it.
        MarketStandIn.signIn("13800000003", "123456");
        MainOrderFragment none = ordersTab();
        assertEquals(View.VISIBLE, none.rl_no_data_tip.getVisibility());
        assertEquals(View.GONE, none.swipeRefreshLayout.getVisibility());
        assertEquals("还没有订单", text(none.tv_no_data_tip));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilNoneIsLeftAndPullingDownReloadsPageOne() throws Exception {
        MainOrderFragment orders = ordersTab();
        RecyclerView list = orders.getView().findViewById(R.id.buy_recycle_order);
        // Position 10 is the footer, just past the 10 loaded orders.
        list.scrollToPosition(10);
        shadowOf(Looper.getMainLooper()).idle();
        // This footer view is kept and read again after the next page arrives and after the
        // reload.
        View footer = list.findViewHolderForAdapterPosition(10).itemView;
        assertEquals("正在加载更多…", text(footer.findViewById(R.id.tv_load)));
        assertEquals(View.VISIBLE, footer.findViewById(R.id.progressBar).getVisibility());
        // Bringing the footer on screen does not by itself fetch page two; the drag to the end
        // below does.
        assertEquals(10, orders.mOrdersList.size());

        scrollFromTopToEnd(list);
        // Page two adds 4 orders, so 10 + 4 = 14, and the footer then reports that nothing is
        // left.
        Await.until(() -> orders.mOrdersList.size() == 14);
        assertEquals("M20240611", orders.mOrdersList.get(10).order_num_alias);
        assertEquals("没有更多数据了", text(footer.findViewById(R.id.tv_load)));
        assertEquals(View.GONE, footer.findViewById(R.id.progressBar).getVisibility());
        // Position 11 is the second order of page two.
        assertEquals("已发货", text(row(orders, 11).tv_order_state));

        // The list must be at its head before pullDown, otherwise the drag scrolls the list
        // instead of starting a refresh.
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(orders.swipeRefreshLayout);
        // The reload replaces the list with page one only, going from 14 back to 10 rows, and the
        // footer returns to "loading more".
        Await.until(() -> orders.mOrdersList.size() == 10);
        assertEquals("正在加载更多…", text(footer.findViewById(R.id.tv_load)));
    }

    @Test
    public void pushingTwiceAtTheEndBeforeTheNextPageArrivesAddsItOnce() {
        MainOrderFragment orders = ordersTab();
        pushUpTwiceAtTheEnd(orders.getView().findViewById(R.id.buy_recycle_order));
        // Waits with >= rather than == so that a duplicated page (18 rows) would still end the
        // wait. settle then lets any late second load arrive before the exact count is checked.
        Await.until(() -> orders.mOrdersList.size() >= 14);
        Await.settle();
        assertEquals(14, orders.mOrdersList.size());
    }

    @Test
    public void statusesThatCannotBeLoadedEndTheSpinner() {
        // Called after sign-in, so this test's loads go to a port where nothing listens and fail.
        // ordersTab must still return with the spinner off.
        NetManager.init("http://127.0.0.1:1");   // nothing answers there
        assertFalse(ordersTab().swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void confirmingReceiptAsksFirstThenChangesTheOrderAndReloadsTheList() {
        MainOrderFragment orders = ordersTab();
        // Row 7 is order M20240608, shipped (status "3"), which offers ok. The dialog's negative
        // button must leave it unchanged.
        row(orders, 7).tv_ok_order.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确认已经收到货了吗？", text(dialog.getContentView()));
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("3", status("M20240608"));

        row(orders, 7).tv_ok_order.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming changes the order and then reloads the list. Waiting for both the toast and
        // the end of the refresh makes sure row 7 is rebound.
        Await.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) && !orders.swipeRefreshLayout.isRefreshing());
        // The status moves from "3" to "4", which the row shows as completed with only again.
        assertEquals("4", status("M20240608"));
        assertEquals("已完成: again", shown(row(orders, 7)));
    }

    @Test
    public void cancellingAsksFirstThenChangesTheOrderAndARefusalToastsFailure() {
        MainOrderFragment orders = ordersTab();
        // Row 8 is M20240609, awaiting shipment, so its only button is cancel.
        row(orders, 8).tv_cancel_order.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定要取消这个订单吗？", text(dialog.getContentView()));
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Await.until(() -> "操作成功".equals(ShadowToast.getTextOfLatestToast()) && !orders.swipeRefreshLayout.isRefreshing());
        // "5" is the cancelled status, shown as 已取消 with again.
        assertEquals("5", status("M20240609"));
        assertEquals("已取消: again", shown(row(orders, 8)));

        // Cancelled elsewhere meanwhile: the list still offers to cancel, the stand-in refuses.
        assertTrue(CustomerManager.orderCancel("M20240607", "10001"));
        // Row 6 was loaded before the direct cancel and not reloaded, so it still offers cancel.
        row(orders, 6).tv_cancel_order.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        Await.until(() -> "操作失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void payOpensThePayPageOfTheOrderAndBuyAgainTheGoodsPage() {
        MainOrderFragment orders = ordersTab();
        // Row 0 is the unpaid M20240601. Pay opens the web page with the order's pay URL.
        row(orders, 0).tv_pay.performClick();
        Intent pay = shadowOf(orders.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("https://shop.example/pay/M20240601", pay.getStringExtra("dataUrl"));
        assertEquals("订单支付", pay.getStringExtra("dataTitle"));

        // Row 1 is completed. Buy again opens the goods page of its item, 2021.
        row(orders, 1).tv_buy_again.performClick();
        Intent again = shadowOf(orders.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("https://shop.example/goods/2021", again.getStringExtra("dataUrl"));
        assertEquals("再次购买", again.getStringExtra("dataTitle"));

        // Back from paying: the pay page raised the flag, so the list reloads once.
        BaseApplication.should_refresh_buy_pay_order_list = true;
        // Pause then resume reruns the tab's resume logic, which reads and clears the flag.
        home.pause().resume();
        assertTrue(orders.swipeRefreshLayout.isRefreshing());
        assertFalse(BaseApplication.should_refresh_buy_pay_order_list);
        // The second resume comes after the refresh has ended and the flag was cleared, so no new
        // refresh may start.
        Await.until(() -> !orders.swipeRefreshLayout.isRefreshing());
        home.pause().resume();
        assertFalse(orders.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void tappingARowOpensItsDetailForTheBuyer() {
        MainOrderFragment orders = ordersTab();
        BuyOrderListAdapter.ItemViewHolder sent = row(orders, 2);
        // Taps closer than 1 s apart are ignored, by a clock kept across tests: step past the last.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis() + 3_600_000);
        // Row 2 is shipped order M20240603.
        sent.itemView.performClick();
        Intent intent = shadowOf(orders.getActivity()).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), intent.getComponent().getClassName());

        // Built from the very intent the row started, so the detail sees the extras the list
        // sends.
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // orderDetailInfo is filled when the detail fetch returns. Every view check below depends
        // on it.
        Await.until(() -> detail.orderDetailInfo != null);
        assertEquals("已发货", text(detail.tv_order_top_states));
        assertEquals("收货人：王小米", text(detail.findViewById(R.id.tv_ship_name)));
        assertEquals("13800000001", text(detail.findViewById(R.id.tv_ship_phone_number)));
        assertEquals("广东省广州市天河区天河路385号", text(detail.findViewById(R.id.tv_ship_address)));
        assertEquals("请尽快发货", text(detail.findViewById(R.id.tv_ship_content)));
        assertEquals("云朵小铺", text(detail.findViewById(R.id.tv_shop_name)));
        assertEquals("高腰牛仔裤", text(detail.findViewById(R.id.tv_goods_name)));
        assertEquals("尺码:27", text(detail.tv_goods_type));
        assertEquals("x1", text(detail.findViewById(R.id.tv_goods_num)));
        assertEquals("¥129.00", text(detail.findViewById(R.id.tv_goods_order_price)));
        TextView oldPrice = detail.findViewById(R.id.tv_goods_order_out_price);
        assertEquals("¥159.00", text(oldPrice));
        // The old price ¥159.00 is struck through, and the discount shown below is ¥0.00.
        assertTrue((oldPrice.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("¥0.00", text(detail.findViewById(R.id.tv_preference_price)));
        assertEquals("共1件商品", text(detail.findViewById(R.id.tv_all_goods_count)));
        assertEquals("¥129.00", text(detail.findViewById(R.id.tv_all_price)));
        // The order time is stored in epoch seconds and shown in the device zone, unpadded.
        // Formatting it the same way keeps the check independent of the machine's zone.
        String when = DateTimeFormatter.ofPattern("yyyy-M-d H:m:s").format(
                Instant.ofEpochSecond(1717019858L).atZone(ZoneId.systemDefault()));
        String info = text(detail.findViewById(R.id.tv_order_type_str));
        assertTrue(info, info.startsWith("订单编号：M20240603\n"));
        assertTrue(info, info.contains("下单时间：" + when + "\n"));
        // A shipped order seen by the buyer shows none of these three actions.
        assertEquals(View.GONE, detail.tv_add_send.getVisibility());
        assertEquals(View.GONE, detail.tv_close_order.getVisibility());
        assertEquals(View.GONE, detail.tv_refund.getVisibility());
    }

    @Test
    public void detailWithoutOldPriceLeavesItUnstruckAndAnUnknownOrderToastsFailure() {
        OrderDetailActivity detail = detail("M20240608");
        Await.until(() -> detail.orderDetailInfo != null);
        assertEquals("云南普洱茶饼", text(detail.findViewById(R.id.tv_goods_name)));
        // M20240608 has a ¥20.00 discount and 2 items, with ¥456.00 shown as the total.
        assertEquals("¥20.00", text(detail.findViewById(R.id.tv_preference_price)));
        assertEquals("共2件商品", text(detail.findViewById(R.id.tv_all_goods_count)));
        assertEquals("¥456.00", text(detail.findViewById(R.id.tv_all_price)));
        TextView oldPrice = detail.findViewById(R.id.tv_goods_order_out_price);
        // Without an old price, no amount is written and the strike flag stays off.
        assertFalse(text(oldPrice).contains("¥"));
        assertEquals(0, oldPrice.getPaint().getFlags() & Paint.STRIKE_THRU_TEXT_FLAG);

        OrderDetailActivity unknown = detail("M19990101");
        Await.until(() -> "订单详情加载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(unknown.orderDetailInfo);
    }

    @Test
    public void aGoodsPictureKeptInOssIsFetchedOverHttps() {
        FileInfo picture = new FileInfo("oss://mivivio-storage1/10/00/01/2011_1.jpg");
        String url = OssWorker.getObjectUrl(UserManager.getInstance().getUserInfo(), picture);
        assertTrue(url, url.startsWith("https://mivivio-storage1."));
    }

    private static OrderDetailActivity detail(String alias) {
        // Mimics the extras a row click sends, always with uid 10001 and state 已发货, whatever the
        // order's real status is.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDetailActivity.class)
                .putExtra("order_num_alias", alias).putExtra("uid", "10001")
                .putExtra("state", "已发货").putExtra("isBuy", true);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    /** The status a row shows and its visible buttons, e.g. "待付款: pay cancel". */
    private static String shown(BuyOrderListAdapter.ItemViewHolder row) {
        StringBuilder shown = new StringBuilder(text(row.tv_order_state)).append(":");
        // The button names always follow this fixed order, whatever the layout order is. For
        // example, a row with cancel and pay visible gives "待付款: pay cancel".
        View[] views = {row.tv_pay, row.tv_cancel_order, row.tv_ok_order, row.tv_buy_again};
        String[] names = {"pay", "cancel", "ok", "again"};
        for (int i = 0; i < views.length; i++) {
            if (views[i].getVisibility() == View.VISIBLE) {
                shown.append(" ").append(names[i]);
            }
        }
        return shown.toString();
    }

    /** The order's status as the stand-in now holds it. */
    private static String status(String alias) {
        return NetManager.cOrderDetail(UserManager.getInstance().getUserInfo(), alias, "10001").order.order_status_id;
    }

    /** Flings the list from its top to its end, as a finger does, and lets it settle. */
    private static void scrollFromTopToEnd(RecyclerView list) {
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // The target is the last adapter position, the footer. Three seconds of looper time let
        // the smooth scroll run and its scroll callbacks fire.
        list.smoothScrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * A finger pushes the list up to its end and then once more, slowly (no fling), before anything
     * comes back.
     */
    static void pushUpTwiceAtTheEnd(RecyclerView list) {
        // With 10 orders plus the footer there are 11 items, so this starts at position 9, the
        // last order.
        list.scrollToPosition(list.getAdapter().getItemCount() - 2);
        shadowOf(Looper.getMainLooper()).idle();
        float x = list.getWidth() / 2f;
        int h = list.getHeight();
        // The two pushes follow each other with no looper idle or wait, so the next page cannot
        // come back between them.
        for (int push = 0; push < 2; push++) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, h - 1, 0));
            // Moves up in 20 px steps, each 50 ms per pixel after the down. For h = 400 the moves
            // go from y 379 at 1050 ms to y 19 at 19050 ms, a speed too low to fling.
            for (int y = h - 21; y > 0; y -= 20) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + (h - y) * 50L, MotionEvent.ACTION_MOVE, x, y, 0));
            }
            // The up comes at h * 50 ms, after the last move, and at y = 1 near the top edge.
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + h * 50L, MotionEvent.ACTION_UP, x, 1, 0));
        }
    }

    /**
     * Drags the list down past the refresh distance and lets go, as a finger does. The spinner's
     * animation then ends, which Robolectric (drawing nothing) must be told, as drawing would.
     */
    static void pullDown(SwipeRefreshLayout swipe) throws Exception {
        long t = SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
        // Seventeen moves from y 40 to 360 drag 340 px below the down at y 20, past the refresh
        // distance.
        for (int y = 40; y <= 360; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, x, 360, 0));
        // The refresh has to start on release, before any loading or idling.
        assertTrue(swipe.isRefreshing());
        // onAnimationEnd is protected on View, so it is reached by reflection.
        Method animationEnd = View.class.getDeclaredMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        // Only children that have an animation set are ended; the others are left alone.
        for (int i = 0; i < swipe.getChildCount(); i++) {
            if (swipe.getChildAt(i).getAnimation() != null) {
                animationEnd.invoke(swipe.getChildAt(i));
            }
        }
    }
}
