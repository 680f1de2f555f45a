/*
 * Robolectric tests for MainActivity, the screen after sign-in: its title and tabs, the drawer
 * header and items, the logout dialog, the handling of a token the server rejects, back-press exit
 * and when push services start. Before each test user 13800000001 signs in and ImagePicker gets a
 * loader that records only the avatar paths it is asked to show into loaded, so tests can tell if
 * and what the header loaded. The market server is restarted once per class and kept, so one test
 * can expire a token on it. After each test Await.settle waits for pending calls, keeping an old
 * token from signing the next test's user out. Drawer clicks go through clickInDrawer, which steps
 * the drawer's slide by hand.
 */
package com.mivivio.app.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.loader.ImageLoader;
import com.mivivio.app.buy.activity.AddressListActivity;
import com.mivivio.app.buy.activity.MainActivity;
import com.mivivio.app.buy.service.DemoIntentService;
import com.mivivio.app.buy.service.DemoPushService;
import com.mivivio.app.unit.activity.BootPageActivity;
import com.mivivio.app.unit.activity.FeedBackActivity;
import com.mivivio.app.unit.activity.ProfileActivity;
import com.mivivio.app.unit.activity.PushInformationActivity;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;

import market.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Kept from restart so a test can expire the signed-in user's token on the server.
     */
    private static MarketServer market;

    // Paths the drawer header's avatar was handed to the image loader with.
    private final List<String> loaded = new ArrayList<>();

    /**
     * Restart puts user data back to its initial state after other test classes changed it.
     */
    @BeforeClass
    public static void market() throws Exception {
        market = MarketStandIn.restart();
    }

    /**
     * A fresh loader each test, so loaded holds only this test's avatar paths.
     */
    @Before
    public void signedIn() {
        MarketStandIn.signIn("13800000001", "123456");
        ImagePicker.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
                // Only the drawer avatar counts; images loaded into other views are ignored.
                if (imageView.getId() == R.id.drawer_user_avatar) {
                    loaded.add(path);
                }
            }

            @Override
            public void clearMemoryCache() {
            }
        });
    }

    /**
     * Made visible so clicks and drawer layout work, then idled so work posted during start has
     * run.
     */
    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static String nextStarted(Activity activity) {
        // Returns null when nothing was started, so callers can assert that nothing opened.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Opens the drawer, clicks the view, lets the drawer's slide run (Robolectric draws no frames,
     * so its scroll is stepped here) and tells whether the drawer is still open after.
     */
    private static boolean clickInDrawer(MainActivity home, int id) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        // Opens without animation so the drawer is open at once and the check after it holds.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // An id of 0 means press back instead of clicking a view.
        if (id != 0) {
            home.findViewById(id).performClick();
        } else {
            home.onBackPressed();
        }
        // 40 steps of 20 ms give the drawer 800 ms of looper time, with computeScroll moving its
        // scroller each step.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        return drawer.isDrawerOpen(GravityCompat.START);
    }

    @After
    public void settle() {
        Await.settle();
    }

    @Test
    public void homeShowsTitleTabsAndTheStoredProfileInTheDrawerHeader() {
        // The profile is saved before the screen is built, so the drawer header reads these values
        // when it fills in.
        UserInfo profile = UserManager.getInstance().getUserInfo();
        profile.nickname = "小米粒";
        profile.info = "爱逛小店，也爱分享好物";
        profile.userpic = "https://shop.example/avatar/10001.jpg";
        assertTrue(UserManager.updateProfile(profile));

        MainActivity home = home();

        TextView title = home.findViewById(R.id.toolbar_center_title);
        assertEquals("米买家", title.getText().toString());
        // The title is centred in the toolbar rather than left-aligned.
        assertEquals(Gravity.CENTER, title.getGravity());
        ViewGroup tabs = home.findViewById(R.id.main_indicator);
        ViewPager pager = home.findViewById(R.id.main_pager);
        assertEquals(2, tabs.getChildCount());
        assertEquals("我的订单", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("买过的店", ((TextView) tabs.getChildAt(1)).getText().toString());
        // Tapping the second tab moves the pager to it.
        tabs.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        int selected = ((TextView) tabs.getChildAt(1)).getCurrentTextColor();
        // The selected tab's text colour differs from the unselected one.
        assertTrue(selected != ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
        // Moving the pager back must move the highlight too, so tab 0 takes the selected colour.
        pager.setCurrentItem(0);   // where a swipe back settles
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(selected, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());

        assertEquals("小米粒", home.drawer_nickname.getText().toString());
        assertEquals("爱逛小店，也爱分享好物", home.drawer_slogan.getText().toString());
        // The loader was asked exactly once, with the saved picture's URL.
        assertEquals(List.of("https://shop.example/avatar/10001.jpg"), loaded);
    }

    @Test
    public void drawerItemsAndTheNoticeIconOpenTheirScreensAndCloseTheDrawer() {
        MainActivity home = home();

        // Each item must start its screen and leave the drawer closed.
        assertFalse(clickInDrawer(home, R.id.header_container));
        ShadowActivity.IntentForResult profile = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ProfileActivity.class.getName(), profile.intent.getComponent().getClassName());
        // The profile screen is started for result with request code 119, which the reload test
        // depends on.
        assertEquals(119, profile.requestCode);
        assertFalse(clickInDrawer(home, R.id.item_address));
        assertEquals(AddressListActivity.class.getName(), nextStarted(home));
        assertFalse(clickInDrawer(home, R.id.item_notice));
        assertEquals(PushInformationActivity.class.getName(), nextStarted(home));
        assertFalse(clickInDrawer(home, R.id.item_feedback));
        assertEquals(FeedBackActivity.class.getName(), nextStarted(home));

        Toolbar toolbar = home.findViewById(R.id.toolbar);
        // The toolbar's notice action opens the same screen as the drawer's notice item.
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.action_notice, 0));
        assertEquals(PushInformationActivity.class.getName(), nextStarted(home));
    }

    @Test
    public void headerShowsTheLogoWithoutPictureRefreshesOnReloadAndAsksSignedOutUsersToSignIn() {
        // 13800000003 has no picture, so the header must show the logo.
        MarketStandIn.signIn("13800000003", "123456");   // a user without a picture
        MainActivity home = home();
        // The logo is set straight from a resource, which the shadow drawable records.
        assertEquals(R.mipmap.logo, shadowOf(home.drawer_user_avatar.getDrawable()).getCreatedFromResId());
        String shownNickname = home.drawer_nickname.getText().toString();

        home.findViewById(R.id.header_container).performClick();
        // Kept only to pass back to receiveResult as if the profile screen returned.
        Intent toProfile = shadowOf(home).getNextStartedActivity();
        // The profile screen saved a new nickname, without a picture.
        UserInfo profile = UserManager.getInstance().getUserInfo();
        profile.nickname = "小新";
        assertTrue(UserManager.updateProfile(profile));
        // Result code 119 without callReload must not refresh the header.
        shadowOf(home).receiveResult(toProfile, 119, new Intent());
        // callReload with a cancelled result must not refresh either.
        shadowOf(home).receiveResult(toProfile, Activity.RESULT_CANCELED, new Intent().putExtra("callReload", true));
        assertEquals(shownNickname, home.drawer_nickname.getText().toString());
        // Only result code 119 together with callReload true reloads the stored profile into the
        // header.
        shadowOf(home).receiveResult(toProfile, 119, new Intent().putExtra("callReload", true));
        assertEquals("小新", home.drawer_nickname.getText().toString());
        assertEquals(R.mipmap.logo, shadowOf(home.drawer_user_avatar.getDrawable()).getCreatedFromResId());
        // Without a picture the header never asks the loader for an avatar, even after the reload.
        assertTrue(loaded.isEmpty());

        // After a local logout the header asks the user to sign in and opens nothing.
        UserManager.getInstance().logout();
        home.findViewById(R.id.header_container).performClick();
        assertEquals("请登录后再使用此功能", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void logoutAsksFirstAndConfirmingSignsOutToTheGuidePages() {
        MainActivity home = home();

        // The logout item only opens a confirm dialog; nothing is signed out yet.
        clickInDrawer(home, R.id.item_logout);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog and leaves the user signed in, with no screen
        // started.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(UserManager.getInstance().isLogin());
        assertNull(shadowOf(home).getNextStartedActivity());

        clickInDrawer(home, R.id.item_logout);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming signs out, opens the guide pages and finishes the home screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals(BootPageActivity.class.getName(), nextStarted(home));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aTokenTheServerNoLongerKnowsLogsOutToTheGuidePages() {
        // The server now rejects this token, so the home screen's first calls come back as logged
        // out.
        market.expireToken(UserManager.getInstance().getUserInfo().token);

        // The order and shop tabs load at start, so no click is needed to reach the server.
        MainActivity home = home();   // the order and shop tabs load with the dead token
        // Both must hold: the user is signed out and the next screen has been started.
        Await.until(() -> !UserManager.getInstance().isLogin() && shadowOf(home).peekNextStartedActivity() != null);

        Intent boot = shadowOf(home).getNextStartedActivity();
        assertEquals(BootPageActivity.class.getName(), boot.getComponent().getClassName());
        // The guide pages clear the task, so back cannot return to the signed-out home screen.
        assertTrue((boot.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    // App classes are not instrumented by default, so their System.currentTimeMillis() would be the
    // real clock; instrumented, it follows the looper's fake clock that idleFor advances.
    @Test
    @Config(instrumentedPackages = "com.mivivio.app.buy.activity")
    public void backClosesTheOpenDrawerThenNeedsASecondPressWithinTwoSecondsToLeave() {
        // Needs instrumentation so MainActivity's clock follows idleFor; see the comment above the
        // test.
        MainActivity home = home();
        // With the drawer open, back only closes it and shows no toast.
        assertFalse(clickInDrawer(home, 0));   // 0: back instead of a click
        assertEquals(0, ShadowToast.shownToastCount());

        // The first back press starts the two-second window and shows the prompt.
        home.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // 2500 ms passes, more than the 2-second window, so the next press counts as a new first
        // press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        home.onBackPressed();   // too late: asks again
        assertEquals(2, ShadowToast.shownToastCount());
        assertNull(shadowOf(home).getNextStartedActivity());
        // 1500 ms after the second press is inside the window, so this press leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        home.onBackPressed();
        Intent desk = shadowOf(home).getNextStartedActivity();
        // Leaving starts the home screen launcher rather than finishing the activity.
        assertEquals(Intent.ACTION_MAIN, desk.getAction());
        assertTrue(desk.hasCategory(Intent.CATEGORY_HOME));
        assertFalse(home.isFinishing());
    }

    @Test
    public void pushStartsWithItsServiceAndIntentServiceOnceStorageAndPhoneStateAreGranted() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions granted in advance, so no request dialog is needed.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);

        MainActivity home = home();

        // Drains the started services; each getNextStartedService call removes the one it returns.
        List<String> started = startedServices(app);
        assertTrue(started.toString(), started.contains(DemoPushService.class.getName()));
        assertTrue(started.toString(), started.contains(DemoIntentService.class.getName()));
        // With both granted, the screen never asks for permissions.
        assertNull(shadowOf(home).getLastRequestedPermission());
    }

    @Test
    public void pushStartsWhenTheUserGrantsTheAskedPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // The package info Robolectric keeps for the app, changed in place so the change takes
        // effect.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        String[] requested = info.requestedPermissions;
        info.requestedPermissions = null;   // Robolectric holds what the app asks for granted: none is yet
        MainActivity home = home();
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // Until the user answers, the push service must not start.
        assertFalse(startedServices(app).contains(DemoPushService.class.getName()));

        info.requestedPermissions = requested;   // the user grants them
        int granted = PackageManager.PERMISSION_GRANTED;
        // Answers the screen's request with its own code and permission names, each marked
        // granted.
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{granted, granted});
        assertTrue(startedServices(app).contains(DemoPushService.class.getName()));
    }

    private static List<String> startedServices(Application app) {
        List<String> started = new ArrayList<>();
        // The loop ends when the queue returns null, so the list holds every service started since
        // the last drain.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            started.add(service.getComponent().getClassName());
        }
        return started;
    }
}
