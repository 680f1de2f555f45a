/*
 * Drives the app's sign-in screens under Robolectric against a market server started once for the
 * class, and checks both what the screens show and what ends up in UserManager and the user
 * database. Activities are built through the open helper, which runs setup and then drains the
 * main looper, so fragments and posted UI work exist before any assertion. Results that depend on
 * a server reply are waited for with Await.until, while purely local UI work is flushed by idling
 * the main looper. Because the server starts only once, server-side changes made by one test, such
 * as a new user or a new password, stay in place for later tests in this class.
 */
package com.mivivio.app.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivivio.app.buy.activity.MainActivity;
import com.mivivio.app.buy.activity.SplashActivity;
import com.mivivio.app.unit.activity.BootPageActivity;
import com.mivivio.app.unit.activity.CountrySelectorActivity;
import com.mivivio.app.unit.activity.ShopLoginActivity;
import com.mivivio.app.unit.fragment.LoginFragment;
import com.mivivio.app.unit.fragment.LoginSMSFragment;
import com.mivivio.app.unit.fragment.SetPasswordFragment;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.DBManager;
import com.mivivio.mark.model.manager.UserManager;

import market.MarketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/**
 * Sign-in against the stand-in: guide pages, the password and SMS forms, the country picker and the
 * returning user. Each test starts signed out; the SMS tests use numbers the data file does not know.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /**
     * Kept from the restart so the SMS test can read, through lastCode, the code the server issued
     * for a number.
     */
    private static MarketServer market;

    @BeforeClass
    public static void market() throws Exception {
        market = MarketStandIn.restart();
    }

    @Before
    public void signedOut() {
        // Sign-in state lives in UserManager.getInstance() rather than in any activity, so without
        // this a test could begin already signed in; the returning-user test signs in again itself
        // after this step.
        UserManager.getInstance().logout();
    }

    @After
    public void settle() {
        Await.settle();
    }

    @Test
    public void guidePagesSwipeWithTheirBackgroundsAndLoginOpensThePasswordForm() {
        BootPageActivity boot = Robolectric.buildActivity(BootPageActivity.class).setup().get();
        ViewPager pager = boot.boot_pager;
        int[] backgrounds = {R.mipmap.pic_boot_page_first, R.mipmap.pic_boot_page_second, R.mipmap.pic_boot_page_third};
        for (int page = 0; page < 3; page++) {
            pager.setCurrentItem(page);
            // Flushes the pager's posted page setup so the selected page's view exists before its
            // background is read.
            shadowOf(Looper.getMainLooper()).idle();
            View pageRoot = ((FragmentPagerAdapter) pager.getAdapter()).getItem(page)
                    .getView().findViewById(R.id.page_root);
            // Robolectric's drawable shadow remembers the resource a drawable was created from, so
            // the background is compared with the mipmap id rather than by pixels.
            assertEquals(backgrounds[page], shadowOf(pageRoot.getBackground()).getCreatedFromResId());
        }
        assertEquals(R.drawable.selector_common_btn_white, shadowOf(boot.login.getBackground()).getCreatedFromResId());
        assertEquals(View.VISIBLE, boot.view_black.getVisibility());

        boot.login.performClick();
        // getNextStartedActivity hands back the intent the click started, and building the login
        // screen from that intent checks the screen the guide page really opens.
        ShopLoginActivity login = open(ShopLoginActivity.class, shadowOf(boot).getNextStartedActivity());
        assertTrue(form(login) instanceof LoginFragment);
        assertEquals(login.getString(R.string.shop_title_login), text(login, R.id.toolbar_title));
    }

    @Test
    public void passwordSignInStoresTheUserAndOpensHome() {
        ShopLoginActivity login = open(ShopLoginActivity.class, null);
        type(login, R.id.phone_number, "13800000002");
        type(login, R.id.password, "abc123");
        view(login, R.id.login_in).performClick();
        // performClick is called directly, not through click(), so the looper is not idled and the
        // progress dialog is seen before a reply can close it.
        assertTrue(login.materialDialog.isShowing());   // 正在登录

        Await.until(login::isFinishing);
        assertOpensHome(login);
        assertTrue(UserManager.getInstance().isLogin());
        // 10002 is the uid this sign-in is expected to store; the stored row must carry the
        // server's uid, username and nickname and the same token UserManager now holds.
        UserInfo stored = DBManager.getUserDAO(CommUtils.getContext(), "10002").getUserInfo();
        assertEquals("10002 13800000002 阿木", stored.userid + " " + stored.username + " " + stored.nickname);
        assertEquals(UserManager.getInstance().getUserInfo().token, stored.token);
    }

    @Test
    public void wrongPasswordShowsTheStandInsMessage() {
        ShopLoginActivity login = open(ShopLoginActivity.class, null);
        type(login, R.id.phone_number, "13800000002");
        type(login, R.id.password, "abc1234");
        click(login, R.id.login_in);

        // Until the failure text arrives, the dialog may not exist yet or may still show its
        // progress text, hence the null checks and the prefix test.
        Await.until(() -> login.materialDialog != null && login.materialDialog.getContentView() != null
                && login.materialDialog.getContentView().getText().toString().startsWith("登录失败"));
        // The part after the prefix is the message MarketApi.loginUser throws with code 101 when
        // no user matches both the name and the password.
        assertEquals("登录失败：用户名或密码错误", login.materialDialog.getContentView().getText().toString());
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void passwordFieldErrorsShowAndSendNothing() {
        ShopLoginActivity login = open(ShopLoginActivity.class, null);
        type(login, R.id.password, "abc123");
        click(login, R.id.login_in);
        // With only the password filled, the empty phone number is reported first.
        assertEquals(login.getString(R.string.shop_phone_number_can_not_be_null), text(login, R.id.tv_phone_error));

        type(login, R.id.phone_number, "13800000002");
        // Length is checked at both ends: abc12 has 5 characters and the last case 33, both
        // refused, while the 6-character abc123 used in the success test is accepted.
        String[][] cases = {
                {"", login.getString(R.string.shop_password_can_not_be_null)},
                {"abc密码123", login.getString(R.string.shop_password_can_not_include_ch_char)},
                {"abc12", login.getString(R.string.shop_password_length_limit)},
                {"abcdefghij0123456789abcdefghij012", login.getString(R.string.shop_password_length_limit)},
        };
        for (String[] c : cases) {
            type(login, R.id.password, c[0]);
            // Typing must hide the previous error before the next click, so each case proves its
            // own message rather than one left from the case before.
            assertEquals(View.GONE, view(login, R.id.tv_password_error).getVisibility());
            click(login, R.id.login_in);
            // c[0] is the assertion message, so a failure names the password that was tried.
            assertEquals(c[0], c[1], text(login, R.id.tv_password_error));
            assertEquals(View.VISIBLE, view(login, R.id.tv_password_error).getVisibility());
        }
        assertNull(login.materialDialog);   // no sign-in started
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void smsSignInThenSetPasswordOpensHome() {
        ShopLoginActivity login = open(ShopLoginActivity.class, null);
        login.tv_sms_login.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form(login) instanceof LoginSMSFragment);
        assertEquals(login.getString(R.string.login_switch_to_password), login.tv_sms_login.getText().toString());

        // The server has no user with this mobile, so MarketApi.loginCode will create one with an
        // empty password and a uid one above the highest it already holds.
        type(login, R.id.phone_number, "13900000011");
        TextView codeButton = view(login, R.id.verify_code_view);
        codeButton.performClick();
        // Read before any idling: the button's sending state and its disabling happen on the click
        // itself, while the countdown waits for the server's reply.
        assertEquals("发送中", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());
        Await.until(() -> !codeButton.getText().toString().equals("发送中"));
        assertEquals("60秒后重新获取", codeButton.getText().toString());
        // idleFor moves the paused main-looper clock forward one second, so one countdown tick
        // runs: 60 becomes 59 and the button stays disabled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("59秒后重新获取", codeButton.getText().toString());
        assertFalse(codeButton.isEnabled());

        // lastCode gives the six-digit, zero-padded code MarketApi.loginCode generated for this
        // number when the button was pressed.
        type(login, R.id.verification_code, market.lastCode("13900000011"));
        click(login, R.id.login_in);
        Await.until(() -> form(login) instanceof SetPasswordFragment);
        assertEquals("设置密码", text(login, R.id.toolbar_title));
        assertEquals(View.GONE, login.tv_sms_login.getVisibility());
        assertEquals("13900000011", UserManager.getInstance().getUserInfo().phoneNumber);

        // Back on the set-password screen does not close the activity; it shows a prompt that must
        // be dismissed before the password can be typed.
        login.onBackPressed();
        assertEquals("请先设置登录密码", login.materialDialog.getContentView().getText().toString());
        assertFalse(login.isFinishing());
        login.materialDialog.dismiss();

        type(login, R.id.password, "newpass1");
        click(login, R.id.tv_set_password);
        Await.until(login::isFinishing);
        assertOpensHome(login);
        // MarketApi.loginUser refuses an empty password, so before /login/regpwd stored newpass1
        // this new user could not have signed in with a password at all.
        MarketStandIn.signIn("13900000011", "newpass1");   // the stand-in keeps the new password
    }

    @Test
    public void smsFormErrors() {
        ShopLoginActivity login = open(ShopLoginActivity.class, null);
        login.tv_sms_login.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The stand-in refuses to send a code to a number that is not all digits.
        type(login, R.id.phone_number, "139-0000-0012");
        TextView codeButton = view(login, R.id.verify_code_view);
        // MarketApi.loginCode answers a mobile with non-digits with code 103 before generating any
        // code, so the button re-enables and the dialog shows the send failure with that message.
        codeButton.performClick();
        Await.until(() -> codeButton.isEnabled());
        assertEquals("重新获取", codeButton.getText().toString());
        assertEquals("验证码发送失败：手机号格式不正确", login.materialDialog.getContentView().getText().toString());
        login.materialDialog.dismiss();

        type(login, R.id.phone_number, "13900000012");
        click(login, R.id.login_in);
        assertEquals("验证码不能为空", text(login, R.id.tv_sms_error));
        type(login, R.id.verification_code, "123");
        click(login, R.id.login_in);
        // 123 has 3 digits, under the 4-digit minimum, so the form refuses it without sending a
        // request.
        assertEquals("验证码至少4位", text(login, R.id.tv_sms_error));
        // A further second of looper time lets any delayed work run; the form must still be the
        // SMS form and nobody signed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(form(login) instanceof LoginSMSFragment);
        assertFalse(UserManager.getInstance().isLogin());
    }

    @Test
    public void countryPickerSetsTheCodeAndNameOnBothForms() {
        ShopLoginActivity login = open(ShopLoginActivity.class, null);
        pickCountry(login, 6);
        // Row 6 of the selector's list is expected to be Japan, and row 1 (picked below) Hong
        // Kong.
        assertEquals("+81 日本", text(login, R.id.tv_country) + " " + text(login, R.id.tv_country_name));

        login.tv_sms_login.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the switch, the SMS form shows the same country, so a pick made on the password
        // form carries over to it.
        assertEquals("+81 日本", text(login, R.id.tv_country) + " " + text(login, R.id.tv_country_name));
        pickCountry(login, 1);
        assertEquals("+852 中国香港", text(login, R.id.tv_country) + " " + text(login, R.id.tv_country_name));
    }

    @Test
    public void returningUserGoesStraightHomeAndRefreshesTheToken() {
        MarketStandIn.signIn("13800000003", "123456");
        String before = UserManager.getInstance().getUserInfo().token;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 2000 ms of looper time covers the splash delay; with a signed-in user the splash goes
        // straight home instead of to the guide pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The token refresh finishes after the splash has already gone home; MarketApi.checkToken
        // answers with a newly made token, so the stored token for uid 10003 changes once the
        // refresh is saved.
        Await.until(() -> !before.equals(DBManager.getUserDAO(CommUtils.getContext(), "10003").getUserInfo().token));
        String refreshed = DBManager.getUserDAO(CommUtils.getContext(), "10003").getUserInfo().token;
        assertEquals(refreshed, UserManager.getInstance().getUserInfo().token);
    }

    /** Opens the selector from the current form, taps the row and hands the result back. */
    private static void pickCountry(ShopLoginActivity login, int position) {
        click(login, R.id.country_selector);
        // Holds the selector's intent and request code, both of which are needed to hand the
        // result back.
        ShadowActivity.IntentForResult request = shadowOf(login).getNextStartedActivityForResult();
        CountrySelectorActivity selector = open(CountrySelectorActivity.class, request.intent);
        ListView list = selector.findViewById(R.id.lv_country);
        // The row view is taken straight from the adapter, so the click does not depend on the
        // list having laid out its rows; the position also serves as the id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        assertTrue(selector.isFinishing());
        // Robolectric does not pass a result between separately built activities by itself;
        // receiveResult matches the request by its intent and calls the login screen's
        // onActivityResult with the selector's result.
        shadowOf(login).receiveResult(request.intent, shadowOf(selector).getResultCode(), shadowOf(selector).getResultIntent());
        // Lets the form apply the returned country before the caller reads the fields.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertOpensHome(Activity login) {
        Intent next = shadowOf(login).getNextStartedActivity();
        // Home is started by action rather than by class, so the action is resolved through the
        // manifest to check that it lands on MainActivity.
        assertEquals("android.intent.action.buy.MAIN", next.getAction());
        assertEquals(MainActivity.class.getName(),
                login.getPackageManager().resolveActivity(next, 0).activityInfo.name);
        assertTrue(login.isFinishing());
    }

    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        // Drains work posted during setup, such as the first fragment transaction, so the returned
        // activity is ready to be inspected.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment form(ShopLoginActivity login) {
        // The form currently shown; switching between password, SMS and set-password forms
        // replaces this fragment.
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    /**
     * The return type is inferred at each call, so a wrong expected view type fails there with a
     * ClassCastException.
     */
    private static <V extends View> V view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) view(activity, id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        view(activity, id).performClick();
        // Idles after the click so validation messages and fragment changes are visible to the
        // very next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
