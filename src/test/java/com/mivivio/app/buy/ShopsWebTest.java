/*
 * Robolectric tests that drive the home screen's shops tab and the web page screen against local
 * HTTP servers, checking the listed shops and their pictures, paging and pull-to-refresh, opening
 * shop and goods pages, the share panel with every share button, and the pay page's refresh flags.
 * Class setup starts the market servers and a loopback picture server once, and class teardown
 * stops the two this class owns. Before each test a user is signed in and a fresh record of shown
 * pictures begins; after each, the app's pending work is left to settle. Helpers open the tab and
 * wait for its first page, scroll a row until its pictures have arrived, build shop 202's web page
 * screen, and run the share panel's open, tap and close sequence. Share targets are made present
 * or absent by installing packages into the shadow package manager.
 */
package com.mivivio.app.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivivio.app.buy.activity.MainActivity;
import com.mivivio.app.buy.adapter.BuyOrderListAdapter;
import com.mivivio.app.buy.fragment.MainBuyShopFragment;
import com.mivivio.app.buy.fragment.MainOrderFragment;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.app.unit.view.imageview.SquareImageView;
import com.mivivio.app.unit.wbapi.WBShareActivity;
import com.mivivio.mark.model.entity.GoodsInfo;
import com.mivivio.mark.model.entity.ShareInfo;
import com.mivivio.mark.model.manager.NetManager;
import com.sun.net.httpserver.HttpServer;

import market.MarketServer;

import org.junit.AfterClass;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Map;

/**
 * The followed-shops tab, the web page screen and its share panel. User 13800000001 follows shops
 * 201 (five goods), 202 (three) and 203 (two, no logo). Paging needs more shops than the data
 * file's users follow: a second stand-in with shops-market-data.json (13800000009 follows twelve,
 * 301 without goods; 13800000008 none) serves that test, through NetManager.init as the
 * application points it. Nothing here changes the stand-ins' state.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopsWebTest {
    // Serves one picture at any path, standing in for the image host of a shared page.
    private static HttpServer pictures;
    /**
     * Full address of a picture on the local picture server; the share tests pass it as the share
     * picture so that a thumbnail or attachment can actually be downloaded and checked for being
     * non-empty.
     */
    private static String pictureUrl;
    /**
     * Market server started from shops-market-data.json on a free port; the paging tests point
     * NetManager at its baseUrl().
     */
    private static MarketServer manyShops;

    // Picture paths the image loader was handed, by the view they were shown in.
    private Map<View, String> shown;
    /**
     * Home activity built by the last shopsTab call or by the pay test, kept so a test can later
     * pause, stop, destroy or resume it.
     */
    private ActivityController<MainActivity> home;

    @BeforeClass
    public static void market() throws Exception {
        // The default market must be running before anything signs in, so it starts first.
        MarketStandIn.start();
        manyShops = MarketServer.start(0, new File("src/test/resources/shops-market-data.json"));
        // The app's own launcher picture is served, so the response is a real decodable PNG and
        // the share code gets non-empty thumbnail and file bytes.
        byte[] png = Files.readAllBytes(Paths.get("src/main/res/mipmap-xhdpi/logo.png"));
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local;
        // backlog 0 means the system default.
        pictures = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // The context "/" matches every request path, so any file name in the URL returns the same
        // picture.
        pictures.createContext("/", exchange -> {
            // The declared length equals the byte count, so the body is sent with a fixed length;
            // close() ends the exchange.
            exchange.sendResponseHeaders(200, png.length);
            exchange.getResponseBody().write(png);
            exchange.close();
        });
        pictures.start();
        // The port is read back only after start, because it is chosen at bind time; the path name
        // is arbitrary.
        pictureUrl = "http://127.0.0.1:" + pictures.getAddress().getPort() + "/share.png";
    }

    @AfterClass
    public static void stop() {
        // A delay of 0 stops the picture server without waiting for open exchanges.
        pictures.stop(0);
        manyShops.stop();
    }

    @Before
    public void signedIn() {
        // Every test starts as the default user; the paging tests sign in other users afterwards.
        MarketStandIn.signIn("13800000001", "123456");
        // A new map per test, so a view's entry only holds what that test's image loads produced.
        shown = ShownPictures.record();
    }

    /** Opens home, taps the shops tab and waits for the first page of shops. */
    private MainBuyShopFragment shopsTab() {
        // setup() runs create, start, resume and post-create, and visible() attaches the window so
        // clicks and layout work.
        home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        ((ViewGroup) home.get().findViewById(R.id.main_indicator)).getChildAt(1).performClick();
        MainBuyShopFragment tab = null;
        // If several match, the last one in the fragment manager's list is used.
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MainBuyShopFragment) {
                tab = (MainBuyShopFragment) f;
            }
        }
        // Copied into an effectively final local so the lambda below can use it.
        MainBuyShopFragment shops = tab;
        // The tab refreshes while fetching its first page; once it stops, the page has been
        // answered.
        Await.until(() -> !shops.swipeRefreshLayout.isRefreshing());
        return shops;
    }

    /**
     * Scrolls the shop's row (or the footer) into view until its goods pictures are in or its
     * picture row is hidden. Rows grow when their pictures arrive, so the scroll is repeated.
     */
    private static View row(MainBuyShopFragment shops, int position) {
        RecyclerView list = shops.getView().findViewById(R.id.buy_recycle_order);
        // Scrolling and idling on every poll lets the RecyclerView bind the row, and lets it
        // re-lay out once the network answers arrive.
        Await.until(() -> {
            list.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
            // Keep waiting while no holder is bound; the footer sits at position size() and has no
            // pictures, so being bound is enough for it.
            if (h == null || position == shops.mShopsList.size()) {
                return h != null;
            }
            SquareImageView first = h.itemView.findViewById(R.id.iv_one);
            // A shop row is ready when its first picture view has received its goods, or when the
            // picture row is hidden for a shop without goods.
            return first.getShopGoodsInfo() != null || first.getVisibility() == View.GONE;
        });
        // Background tasks finish before the last scroll, so the row's final height is used when
        // it is brought into view.
        Await.asyncTasks();
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        // The holder is looked up again because the earlier one may have been recycled during the
        // relayout.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps a second after the last tap: the app ignores quicker ones, by the real clock. */
    private static void tap(View view) throws InterruptedException {
        // 1001 ms keeps the gap strictly above one second, even when it follows a tap made just
        // before.
        Thread.sleep(1001);
        view.performClick();
        // Idling runs the work the click posts, such as starting the next activity.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The web page screen of shop 202 as tapping its row opens it, sharing the given picture. */
    private static WebViewActivity shopPage(String imgUrl) {
        // Title, content and share link mirror what tapping shop 202's row sends, which the
        // shop-tap test checks field by field.
        ShareInfo info = new ShareInfo();
        info.title = "山野茶舍";
        info.content = "山野茶舍";
        info.imgUrl = imgUrl;
        info.shareUrl = "https://shop.example/shop/202";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("shareInfo", info)
                .putExtra("dataUrl", info.shareUrl)
                .putExtra("dataTitle", "买过的店");
        // visible() attaches the window, because the share panel's slide animation and clicks need
        // a laid-out screen.
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().visible().get();
    }

    /** Taps the share icon, then the panel's button, and lets the panel slide out. */
    private static void share(WebViewActivity web, View button) {
        web.iv_toolbar_right.performClick();
        // One second of looper time lets the slide-in animation finish before the button is
        // tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each share ends with the panel closed, so calling share again in a loop starts from the
        // same state.
        assertFalse(web.valueAnimatorHelper.getIsOpenChangeLayout());
        assertEquals(View.GONE, web.findViewById(R.id.layout_goods_share).getVisibility());
    }

    /** A press and release of the back key. */
    private static void pressBack(Activity activity) {
        // Both halves of the key press are sent, so handlers that act on either down or up see the
        // press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // One second lets any panel slide-out animation finish before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ShadowPackageManager packages() {
        // Shadow of the application's package manager; installing packages here makes a share
        // target appear present to the app.
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
    }

    @After
    public void settle() {
        // Waiting here keeps one test's pending network and UI work from running inside the next
        // test.
        Await.settle();
    }

    @Test
    public void shopsTabListsTheFollowedShopsWithUpToFourGoodsPictures() {
        MainBuyShopFragment shops = shopsTab();
        assertEquals(View.GONE, shops.rl_no_data_tip.getVisibility());
        // The adapter adds one footer row after the shops, so the item count minus one is the
        // number of shops.
        assertEquals(3, shops.shopListAdapter.getItemCount() - 1);

        // Shop 201 has five goods, but the row only has four picture views, iv_one to iv_four; the
        // first and fourth show the first picture of goods 2011 and 2014.
        View cloud = row(shops, 0);
        assertEquals("云朵小铺 已购买5次", text(cloud, R.id.tv_shop_name) + " " + text(cloud, R.id.tv_shopping_num));
        assertEquals("https://shop.example/shop/201/logo.jpg", shown.get(cloud.findViewById(R.id.iv_shop_logo)));
        assertEquals("https://shop.example/img/2011_1.jpg", shown.get(cloud.findViewById(R.id.iv_one)));
        assertEquals("https://shop.example/img/2014_1.jpg", shown.get(cloud.findViewById(R.id.iv_four)));
        assertEquals(View.VISIBLE, cloud.findViewById(R.id.iv_four).getVisibility());

        View tea = row(shops, 1);
        assertEquals("山野茶舍 已购买4次", text(tea, R.id.tv_shop_name) + " " + text(tea, R.id.tv_shopping_num));
        assertEquals("https://shop.example/img/2023_1.jpg", shown.get(tea.findViewById(R.id.iv_three)));
        // Three goods fill three views; the fourth becomes INVISIBLE rather than GONE, so the
        // picture row keeps its layout.
        assertEquals(View.INVISIBLE, tea.findViewById(R.id.iv_four).getVisibility());

        View wood = row(shops, 2);
        assertEquals("木子家居", text(wood, R.id.tv_shop_name));
        // No logo URL reaches the image loader for a shop without a logo; the view instead shows
        // the mipmap logo resource.
        assertNull(shown.get(wood.findViewById(R.id.iv_shop_logo)));
        assertEquals(R.mipmap.logo, shadowOf(((ImageView) wood.findViewById(R.id.iv_shop_logo)).getDrawable()).getCreatedFromResId());
        assertEquals("https://shop.example/img/2032_1.jpg", shown.get(wood.findViewById(R.id.iv_two)));
        assertEquals(View.INVISIBLE, wood.findViewById(R.id.iv_three).getVisibility());
    }

    @Test
    public void shopsTabTipsWhenThereAreNoneHidesEmptyPictureRowsPagesOnScrollAndReloadsOnPull() throws Exception {
        // Home screens of earlier tests may still be fetching with a token of the first stand-in,
        // which the second would answer by signing the user out: let them finish first.
        Thread.sleep(1000);
        Await.asyncTasks();
        // From here on, requests go to the server loaded from shops-market-data.json.
        NetManager.init(manyShops.baseUrl());
        MarketStandIn.signIn("13800000008", "123456");
        MainBuyShopFragment none = shopsTab();
        // An account that follows no shops gets the tip in place of the list, with the refresh
        // layout hidden.
        assertEquals(View.VISIBLE, none.rl_no_data_tip.getVisibility());
        assertEquals(View.GONE, none.swipeRefreshLayout.getVisibility());
        assertEquals("还没有买过的店铺", none.tv_no_data_tip.getText().toString());

        MarketStandIn.signIn("13800000009", "123456");
        MainBuyShopFragment shops = shopsTab();
        // Twelve shops are followed but the first page holds ten, which puts the footer at
        // position 10.
        assertEquals(10, shops.mShopsList.size());
        View noGoods = row(shops, 0);
        assertEquals("小店301", text(noGoods, R.id.tv_shop_name));
        // Shop 301 has no goods, so its whole picture row is GONE.
        assertEquals(View.GONE, noGoods.findViewById(R.id.ll_image_list).getVisibility());
        // row() treats position == size() as the footer and only waits for it to be bound.
        View footer = row(shops, 10);
        assertEquals("正在加载更多…", text(footer, R.id.tv_load));
        assertEquals(View.VISIBLE, footer.findViewById(R.id.progressBar).getVisibility());

        // At the end, a finger pushes the list up once more.
        RecyclerView list = shops.getView().findViewById(R.id.buy_recycle_order);
        // A small step back followed by a smooth scroll forward gives the scroll listener a drag
        // past the end; two seconds of looper time let the smooth scroll run.
        list.scrollBy(0, -40);
        list.smoothScrollBy(0, 200);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The second page brings the remaining two shops: 10 + 2 = 12.
        Await.until(() -> shops.mShopsList.size() == 12);
        assertEquals("小店312", shops.mShopsList.get(11).name);
        // The same footer view object is rebound after the last page and shows the end text with
        // its progress bar hidden.
        assertEquals("没有更多数据了", text(footer, R.id.tv_load));
        assertEquals(View.GONE, footer.findViewById(R.id.progressBar).getVisibility());

        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        // Pulling down from the top reloads page one and replaces the list, so it returns to 10
        // entries rather than growing to 22.
        OrdersTest.pullDown(shops.swipeRefreshLayout);
        Await.until(() -> shops.mShopsList.size() == 10);
        assertEquals("小店301", shops.mShopsList.get(0).name);
        assertEquals("正在加载更多…", text(footer, R.id.tv_load));
        // Destroying home and waiting keeps its requests from reaching the next test.
        home.pause().stop().destroy();
        Await.asyncTasks();
    }

    @Test
    public void pushingTwiceAtTheEndBeforeTheNextPageArrivesAddsItOnce() throws Exception {
        Thread.sleep(1000);   // as above: earlier home screens finish first
        Await.asyncTasks();
        NetManager.init(manyShops.baseUrl());
        MarketStandIn.signIn("13800000009", "123456");
        MainBuyShopFragment shops = shopsTab();
        OrdersTest.pushUpTwiceAtTheEnd(shops.getView().findViewById(R.id.buy_recycle_order));
        // Waiting for at least 12 and then settling lets a second, duplicate answer arrive before
        // the exact count is checked; adding the page twice would give 14.
        Await.until(() -> shops.mShopsList.size() >= 12);
        Await.settle();
        assertEquals(12, shops.mShopsList.size());
        home.pause().stop().destroy();
        Await.asyncTasks();
    }

    @Test
    public void tappingAShopOpensItsPageWithTheShareIconAndAGoodsPictureOpensThatGoods() throws Exception {
        MainBuyShopFragment shops = shopsTab();
        // Row 1 is shop 202; the intent it starts is replayed into a new WebViewActivity to check
        // the page, the share icon and the title.
        tap(row(shops, 1));
        Intent shop = shadowOf(shops.getActivity()).getNextStartedActivity();
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, shop).setup().get();
        assertEquals("https://shop.example/shop/202", shadowOf(web.webview_container).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web.iv_toolbar_right.getVisibility());
        assertEquals("山野茶舍", web.shareInfo.title);
        assertEquals("买过的店", ((TextView) web.findViewById(R.id.toolbar_title)).getText().toString());

        // iv_two of shop 201's row holds its second goods, 2012, which opens a goods detail page
        // with that goods as its share info.
        tap(row(shops, 0).findViewById(R.id.iv_two));
        Intent goods = shadowOf(shops.getActivity()).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("https://shop.example/goods/2012", goods.getStringExtra("dataUrl"));
        assertEquals("商品详情", goods.getStringExtra("dataTitle"));
        assertEquals("高腰牛仔裤", ((ShareInfo) goods.getSerializableExtra("shareInfo")).title);
    }

    @Test
    public void webPageRunsScriptKeepsLinksShowsProgressAndBackStepsThroughHistoryPanelThenLeaves() {
        WebViewActivity web = shopPage("https://shop.example/shop/202/logo.jpg");
        WebView page = web.webview_container;
        ShadowWebView shadow = shadowOf(page);
        assertEquals("https://shop.example/shop/202", shadow.getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
        WebViewClient client = shadow.getWebViewClient();
        // Returning false lets the WebView itself load links inside the page.
        assertFalse(client.shouldOverrideUrlLoading(page, "https://shop.example/goods/2021"));
        client.onPageStarted(page, "https://shop.example/goods/2021", null);
        assertEquals(View.VISIBLE, web.pb_loading.getVisibility());
        shadow.getWebChromeClient().onProgressChanged(page, 60);
        assertEquals(60, web.pb_loading.getProgress());
        client.onPageFinished(page, "https://shop.example/goods/2021");
        assertEquals(View.GONE, web.pb_loading.getVisibility());

        // Two history entries allow exactly one step back, after which canGoBack() is false.
        shadow.pushEntryToHistory("https://shop.example/shop/202");
        shadow.pushEntryToHistory("https://shop.example/goods/2021");
        web.iv_toolbar_right.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first back steps through the page history while the open panel stays open, the
        // second closes the panel, and only the third finishes the screen.
        pressBack(web);
        assertFalse(page.canGoBack());
        assertTrue(web.valueAnimatorHelper.getIsOpenChangeLayout());
        pressBack(web);
        assertFalse(web.valueAnimatorHelper.getIsOpenChangeLayout());
        assertFalse(web.isFinishing());
        pressBack(web);
        assertTrue(web.isFinishing());
    }

    @Test
    public void keysOtherThanBackLeaveTheOpenPanelAndThePageAlone() {
        WebViewActivity web = shopPage("https://shop.example/shop/202/logo.jpg");
        web.iv_toolbar_right.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A volume key neither closes the open panel nor triggers any back handling.
        web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(web.valueAnimatorHelper.getIsOpenChangeLayout());

        // A copy of the same intent with data_is_need_back set; a volume key must not navigate the
        // page away from its loaded URL.
        Intent needBack = new Intent(web.getIntent()).putExtra("data_is_need_back", true);
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, needBack).setup().get();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("https://shop.example/shop/202", shadowOf(page.webview_container).getLastLoadedUrl());
    }

    @Test
    public void aGoodsLinkNotLoadedToastsFailureAndCopiesNothing() {
        WebViewActivity web = shopPage("https://shop.example/shop/202/logo.jpg");
        // shareLink is called directly, without the panel, asking to copy the share link for the
        // page's own share info.
        web.shareLoadUrlUtils.shareLink(ShareLoadUrlUtils.ShareType.COPY, web.shareInfo);
        // The result comes from an asynchronous request, so the test waits for a toast before
        // reading it.
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("获取分享链接失败", ShadowToast.getTextOfLatestToast());
        assertFalse(((ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE)).hasPrimaryClip());
        // A failed request leaves shareUrl as it was, and no clip is placed on the clipboard.
        assertEquals("https://shop.example/shop/202", web.shareInfo.shareUrl);
    }

    @Test
    public void shareIconSlidesThePanelOverTheDimmedPageAndCopyPutsTheLinkOnTheClipboard() {
        WebViewActivity web = shopPage("https://shop.example/shop/202/logo.jpg");
        View panel = web.findViewById(R.id.layout_goods_share);
        View dim = web.findViewById(R.id.view_bg);
        assertEquals(View.GONE, panel.getVisibility());
        web.iv_toolbar_right.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, panel.getVisibility());
        // When the slide-in is complete, the panel's vertical translation is 0 and the dimmed
        // background is fully opaque.
        assertEquals(0f, panel.getTranslationY(), 0.01f);
        assertEquals(View.VISIBLE, dim.getVisibility());
        assertEquals(1f, dim.getAlpha(), 0.01f);
        // Tapping the dimmed background closes the panel, and so does the cancel button below.
        dim.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(View.GONE, dim.getVisibility());
        web.iv_toolbar_right.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        web.tv_share_cancel.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, panel.getVisibility());

        share(web, web.tv_share_copy);
        ClipboardManager clipboard = (ClipboardManager) web.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("https://shop.example/shop/202", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("链接已复制到剪贴板", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void weChatButtonsSayItIsNotInstalledOrSendTheWebPageThroughTheSdk() throws Exception {
        // The reachable picture is needed because the message sent through the SDK carries a
        // thumbnail built from it.
        WebViewActivity web = shopPage(pictureUrl);
        share(web, web.tv_share_weixin);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        share(web, web.tv_share_friend);
        assertEquals("您还没有安装微信", ShadowToast.getTextOfLatestToast());
        // While the package is absent, both buttons toast and no activity is started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // WeChat as the SDK recognises it: its signing certificate and the SDK level it reports.
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        // The SDK's own expected signature is read by reflection, so the installed package passes
        // the SDK's signature check.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", 0x28000000);
        packages().installPackage(weChat);

        ShadowToast.reset();
        // Both buttons go through the same flow; the send comes after the picture is fetched, so
        // each pass waits for the started activity.
        for (View button : new View[]{web.tv_share_weixin, web.tv_share_friend}) {
            share(web, button);
            Await.until(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("com.tencent.mm.plugin.base.stub.WXEntryActivity", sent.getComponent().getClassName());
            assertEquals("https://shop.example/shop/202", sent.getStringExtra("_wxwebpageobject_webpageUrl"));
            assertEquals("山野茶舍", sent.getStringExtra("_wxobject_title"));
            assertEquals("山野茶舍", sent.getStringExtra("_wxobject_description"));
            assertTrue(sent.getByteArrayExtra("_wxobject_thumbdata").length > 0);
            // The first button sends with scene 0 and the second with scene 1.
            assertEquals(button == web.tv_share_weixin ? 0 : 1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        }
        // Successful sends show no toast, since ShadowToast was reset before the loop.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void qqAndQZoneShareTheLinkWithTheLoadedPictureOrFailWithoutQq() {
        WebViewActivity web = shopPage(pictureUrl);
        // Without the com.tencent.mobileqq package, the share ends in a failure toast and no
        // activity is started.
        share(web, web.tv_share_qq);
        Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(web).getNextStartedActivity());

        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        // A package with only its name is enough for the app to treat it as installed and to
        // address its intent to it.
        packages().installPackage(qq);
        for (View button : new View[]{web.tv_share_qq, web.tv_share_zone}) {
            ShadowToast.reset();
            share(web, button);
            Await.until(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
            Intent sent = shadowOf(web).getNextStartedActivity();
            assertEquals("com.tencent.mobileqq", sent.getPackage());
            // The text is the title, a newline, the middle text, another newline, then the share
            // link.
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("山野茶舍\n"));
            assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).endsWith("\nhttps://shop.example/shop/202"));
            Uri picture = sent.getParcelableExtra(Intent.EXTRA_STREAM);
            // The picture is downloaded into a local file, and the stream extra points at that
            // non-empty file.
            assertTrue(new File(picture.getPath()).length() > 0);
        }
    }

    @Test
    public void weiboOpensItsShareScreenWhichHandsTitleAndLinkToWeiboOrSaysItIsNotInstalled() throws Exception {
        WebViewActivity web = shopPage(pictureUrl);
        share(web, web.tv_share_sina);
        // The Weibo button only starts the app's own WBShareActivity, which is then built from
        // that intent.
        Intent weibo = shadowOf(web).getNextStartedActivity();
        assertEquals(WBShareActivity.class.getName(), weibo.getComponent().getClassName());
        WBShareActivity absent = Robolectric.buildActivity(WBShareActivity.class, weibo).setup().get();
        assertEquals("您还没有安装微博客户端", ShadowToast.getTextOfLatestToast());
        assertTrue(absent.isFinishing());
        assertNull(shadowOf(absent).getNextStartedActivity());

        // An activity in com.sina.weibo that accepts ACTION_SEND with text/plain, so the share
        // screen can now resolve a target.
        ComponentName composer = new ComponentName("com.sina.weibo", "com.sina.weibo.ComposerDispatchActivity");
        packages().addActivityIfNotPresent(composer);
        IntentFilter sendText = new IntentFilter(Intent.ACTION_SEND);
        sendText.addCategory(Intent.CATEGORY_DEFAULT);
        sendText.addDataType("text/plain");
        packages().addIntentFilterForActivity(composer, sendText);
        WBShareActivity present = Robolectric.buildActivity(WBShareActivity.class, weibo).setup().get();
        Intent sent = shadowOf(present).getNextStartedActivity();
        assertEquals("com.sina.weibo", sent.getPackage());
        // Title and share link are joined by one space into the send text, and the screen finishes
        // after sending.
        assertEquals("山野茶舍 https://shop.example/shop/202", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(present.isFinishing());
    }

    @Test
    public void payPageSavingWithOneRaisesTheRefreshFlagsSoTheOrdersTabReloadsAnyOtherValueOnlyCloses() throws Exception {
        home = Robolectric.buildActivity(MainActivity.class).setup().visible();
        MainOrderFragment orders = null;
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof MainOrderFragment) {
                orders = (MainOrderFragment) f;
            }
        }
        MainOrderFragment tab = orders;
        RecyclerView list = tab.getView().findViewById(R.id.buy_recycle_order);
        // The first row must be an order item whose pay button is visible before it can be tapped.
        Await.until(() -> list.findViewHolderForAdapterPosition(0) instanceof BuyOrderListAdapter.ItemViewHolder
                && ((BuyOrderListAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(0)).tv_pay.getVisibility() == View.VISIBLE);
        tap(((BuyOrderListAdapter.ItemViewHolder) list.findViewHolderForAdapterPosition(0)).tv_pay);
        Intent payIntent = shadowOf(home.get()).getNextStartedActivity();
        // Home is paused and stopped so that resuming it later runs the orders tab's resume
        // handling.
        home.pause().stop();

        // Value "0" is tried first and "1" second; the flags are cleared before each pass so that
        // each pass checks only its own effect.
        for (String value : new String[]{"0", "1"}) {
            BaseApplication.should_refresh_buy_pay_order_list = false;
            BaseApplication.should_refresh_bargain_goods_list = false;
            BaseApplication.should_refresh_weixin_pay_bind = false;
            WebViewActivity pay = Robolectric.buildActivity(WebViewActivity.class, payIntent).setup().get();
            // The page's JavaScript interface object, looked up under its registered name and
            // called by reflection as the page's script would call it.
            Object page = shadowOf(pay.webview_container).getJavascriptInterface("saveBargainGoods");
            Method save = page.getClass().getMethod("saveBargainGoods", String.class);
            save.setAccessible(true);
            save.invoke(page, value);
            // Idling runs the posted work, including finishing the pay page.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(pay.isFinishing());
            boolean raised = value.equals("1");
            assertEquals(raised, BaseApplication.should_refresh_buy_pay_order_list);
            assertEquals(raised, BaseApplication.should_refresh_bargain_goods_list);
            assertEquals(raised, BaseApplication.should_refresh_weixin_pay_bind);
        }

        // On resume, the orders tab sees the raised flag, starts refreshing and clears it.
        home.start().resume();
        assertTrue(tab.swipeRefreshLayout.isRefreshing());
        assertFalse(BaseApplication.should_refresh_buy_pay_order_list);
        Await.until(() -> !tab.swipeRefreshLayout.isRefreshing());
    }

    @Test
    public void goodsReadFromJsonGiveBackTheirDetailAndImageTexts() {
        // Detail and image are stored as JSON strings inside the goods JSON, and the getters
        // return them unchanged.
        String detail = "[{\"type\":\"text\",\"value\":\"纯棉\"}]";
        String image = "[\"https://shop.example/img/2011_1.jpg\"]";
        JsonObject item = new JsonObject();
        item.addProperty("detail", detail);
        item.addProperty("image", image);
        GoodsInfo goods = new Gson().fromJson(item, GoodsInfo.class);
        assertEquals(detail, goods.getDetail());
        assertEquals(image, goods.getImage());
    }
}
