package com.mivivio.app.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.loader.ImageLoader;
import com.mivivio.app.buy.activity.MainActivity;
import com.mivivio.app.buy.service.DemoIntentService;
import com.mivivio.app.unit.activity.FeedBackActivity;
import com.mivivio.app.unit.activity.ProfileActivity;
import com.mivivio.app.unit.activity.PushInformationActivity;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.mark.model.entity.FileInfo;
import com.mivivio.mark.model.entity.IncomeInfo;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.entity.WithdrawInfo;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ProfilePushTest {
    /**
     * The data-file user signed in before each test. The profile screen also shows it as the
     * account.
     */
    private static final String PHONE = "13800000001";
    private static MarketServer market;

    // Image views' ids and the paths the image loader was handed for them, as "id path".
    private final List<String> loaded = new ArrayList<>();

    @BeforeClass
    public static void market() throws Exception {
        // Keeps the handle that start/restart return, since MarketStandIn does not expose its
        // server otherwise.
        market = MarketStandIn.restart();
    }

    @Before
    public void signedIn() {
        MarketStandIn.signIn(PHONE, "123456");
        // Installed again before each test, on the ImagePicker instance. The anonymous loader adds
        // to this test's own loaded list.
        ImagePicker.getInstance().setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
                // Produces entries such as the avatar view's id, a space, then the URL, which
                // tests match with contains.
                loaded.add(imageView.getId() + " " + path);
            }

            @Override
            public void clearMemoryCache() {
            }
        });
    }

    private static MainActivity home() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        // Runs work the activity posted while starting, before tests read its views.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        // Same as home(), for any activity and intent. visible() is needed for clicks and list
        // layout.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** Clicks the row, types the value into the dialog it opens and presses its OK button. */
    private static void edit(View row, String value) {
        row.performClick();
        // Assumes the click shows its input dialog at once; otherwise this picks up an older
        // dialog.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(value);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the gender row and taps the item at this position of the list it opens (男, 女). */
    private static void pickGender(ProfileActivity profile, int position) {
        profile.profile_gender.performClick();
        // The idle lets the dialog's list lay out, so the holder at the given position exists.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // Position 0 is 男 and position 1 is 女.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private static void pressToolbarBackArrow(Activity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Clicks every ImageButton child of the toolbar, which is how the navigation arrow is
        // found.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
    }

    /** Runs the next intent the push SDK started DemoIntentService with for this action. */
    private static Intent runNextPushIntent(Application app, String action) {
        Intent intent;
        // Skips services started with other actions until one carries the wanted action.
        do {
            intent = shadowOf(app).getNextStartedService();
        } while (!action.equals(intent.getAction()));
        // Runs the intent through DemoIntentService as the system would: create, then
        // onStartCommand with flags 0 and start id 1.
        Robolectric.buildService(DemoIntentService.class, intent).create().startCommand(0, 1);
        return intent;
    }

    // ---- profile ----

    @After
    public void settle() {
        // Lets work from one test finish before the next one signs in.
        Await.settle();
    }

    @Test
    public void profileShowsTheStoredProfileAndANewNicknameReachesServerAndDrawer() {
        // Changed through updateProfile so the server and the stored user agree before any screen
        // opens.
        UserInfo stored = UserManager.getInstance().getUserInfo();
        stored.nickname = "小米粒";
        stored.sex = "女";
        stored.info = "爱逛小店，也爱分享好物";
        stored.userpic = "https://shop.example/avatar/10001.jpg";
        assertTrue(UserManager.updateProfile(stored));
        MainActivity home = home();
        home.findViewById(R.id.header_container).performClick();
        // The profile is opened for a result. The same intent is reused to open it and later to
        // hand its result back.
        Intent toProfile = shadowOf(home).getNextStartedActivityForResult().intent;
        ProfileActivity profile = open(ProfileActivity.class, toProfile);

        assertEquals(PHONE, profile.tv_profile_account.getText().toString());
        // The avatar is checked through the recorded loader call for the avatar view.
        assertTrue(loaded.contains(R.id.iv_profile_avatar + " https://shop.example/avatar/10001.jpg"));
        assertEquals("小米粒", profile.tv_profile_nickname.getText().toString());
        assertEquals("女", profile.tv_profile_gender.getText().toString());
        assertEquals("爱逛小店，也爱分享好物", profile.tv_profile_intro.getText().toString());

        profile.profile_nickname.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("小米粒", dialog.getInputEditText().getText().toString());
        // The surrounding spaces must be trimmed, and 米粒儿 is what gets shown and sent.
        dialog.getInputEditText().setText(" 米粒儿 ");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Await.until(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals("米粒儿", profile.tv_profile_nickname.getText().toString());
        assertEquals("米粒儿", market.user(PHONE).get("nickname"));
        // Only the nickname changes; the sex set earlier stays on the server.
        assertEquals("女", market.user(PHONE).get("sex"));
        assertEquals("米粒儿", UserManager.getInstance().getProfile().nickname);

        pressToolbarBackArrow(profile);
        assertTrue(profile.isFinishing());
        // 119 with callReload set tells home the profile changed.
        assertEquals(119, shadowOf(profile).getResultCode());
        Intent result = shadowOf(profile).getResultIntent();
        assertTrue(result.getBooleanExtra("callReload", false));
        // Delivered by hand, since Robolectric does not pass results between separately built
        // activities. home then reloads its drawer name.
        shadowOf(home).receiveResult(toProfile, 119, result);
        assertEquals("米粒儿", home.drawer_nickname.getText().toString());
    }

    @Test
    public void genderIsPickedFromAListIntroIsTypedAndUnchangedOrBlankValuesSendNothing() {
        // An empty intent: the profile is shown from the signed-in user's stored data.
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        String nickname = profile.tv_profile_nickname.getText().toString();
        assertEquals("", profile.tv_profile_gender.getText().toString());   // not sent by sign-in

        // Picking 男 saves immediately, with no confirm button.
        pickGender(profile, 0);
        Await.until(() -> "男".equals(profile.tv_profile_gender.getText().toString()));
        assertEquals("男", market.user(PHONE).get("sex"));

        edit(profile.profile_intro, "喝茶，也逛小店");
        Await.until(() -> "喝茶，也逛小店".equals(profile.tv_profile_intro.getText().toString()));
        // A snapshot of all stored fields, used at the end to prove nothing else was written.
        Map<String, String> saved = market.user(PHONE);
        assertEquals("喝茶，也逛小店", saved.get("info"));
        assertEquals("男", saved.get("sex"));
        assertEquals(nickname, saved.get("nickname"));
        assertEquals("喝茶，也逛小店", UserManager.getInstance().getProfile().info);

        // The counts before the three edits, which each match the current value or are blank.
        int toasts = ShadowToast.shownToastCount();
        edit(profile.profile_intro, "   ");
        edit(profile.profile_nickname, nickname);
        pickGender(profile, 0);   // 男 again
        shadowOf(Looper.getMainLooper()).idle();
        // A ProgressDialog still showing would mean a save had started.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof ProgressDialog && shown.isShowing());   // no save under way
        }
        assertEquals(toasts, ShadowToast.shownToastCount());
        // Map equality: every stored field is unchanged.
        assertEquals(saved, market.user(PHONE));
    }

    @Test
    public void aSaveTheServerRefusesSaysSoKeepsTheOldValueAndAsksNoReload() {
        ProfileActivity profile = open(ProfileActivity.class, new Intent());
        String nickname = profile.tv_profile_nickname.getText().toString();
        market.expireToken(UserManager.getInstance().getUserInfo().token);

        // Adding 呀 makes the value differ, so a save is attempted.
        edit(profile.profile_nickname, nickname + "呀");
        Await.until(() -> "保存失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(nickname, profile.tv_profile_nickname.getText().toString());
        assertEquals(nickname, market.user(PHONE).get("nickname"));

        pressToolbarBackArrow(profile);
        assertTrue(profile.isFinishing());
        // A failed save sets no result, so home is not asked to reload.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(profile).getResultCode());
    }

    // ---- feedback ----

    @Test
    public void feedbackIsSentThankedAndTheScreenCloses() {
        FeedBackActivity feedback = open(FeedBackActivity.class, new Intent());
        ((EditText) feedback.findViewById(R.id.et_feedback_content)).setText("  希望能按店铺筛选订单  ");
        feedback.findViewById(R.id.tv_feedback_send).performClick();
        Await.until(feedback::isFinishing);

        assertEquals("反馈已提交，谢谢您的支持", ShadowToast.getTextOfLatestToast());
        // endsWith, because the stored feedbacks also hold earlier entries.
        assertTrue(market.user(PHONE).get("feedbacks").endsWith("希望能按店铺筛选订单"));
    }

    @Test
    public void blankFeedbackIsRefusedWithATipAndARefusedSendKeepsTheText() {
        // A snapshot of the stored feedback, compared once the refused send has happened.
        String sent = market.user(PHONE).get("feedbacks");
        FeedBackActivity feedback = open(FeedBackActivity.class, new Intent());
        EditText text = feedback.findViewById(R.id.et_feedback_content);
        text.setText("   ");
        feedback.findViewById(R.id.tv_feedback_send).performClick();
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());   // no sending dialog: nothing goes out

        // The expired token makes the non-blank send fail on the server.
        market.expireToken(UserManager.getInstance().getUserInfo().token);
        text.setText("订单页打不开");
        feedback.findViewById(R.id.tv_feedback_send).performClick();
        Await.until(() -> "反馈提交失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(feedback.isFinishing());
        // A failed send keeps the screen open and the typed text in place, so the user can retry.
        assertEquals("订单页打不开", text.getText().toString());
        assertEquals(sent, market.user(PHONE).get("feedbacks"));
    }

    @Test
    public void aPictureNamedByAFileUriIsFoundOnDisk() throws Exception {
        File picture = File.createTempFile("feedback", ".jpg");
        picture.deleteOnExit();
        FileInfo info = new FileInfo("file://" + picture.getPath());
        assertEquals(picture.getParent(), info.filepath);
        assertTrue(info.isExist());
    }

    // ---- cash pages ----

    @Test
    public void incomeAndWithdrawPagesWithItemsCanBeSerialized() throws Exception {
        String page = "{\"items\":[{\"total\":\"5.00\"}]}";
        // One JSON page with one item, parsed into both types. writeObject throws if any reachable
        // object is not serializable, and that is the whole check.
        ObjectOutputStream out = new ObjectOutputStream(new ByteArrayOutputStream());
        out.writeObject(new Gson().fromJson(page, IncomeInfo.class));
        out.writeObject(new Gson().fromJson(page, WithdrawInfo.class));
    }

    // ---- push ----

    @Test
    public void theClientIdThePushSdkHandsOverIsBoundToTheSignedInUser() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before home() creates MainActivity.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        home();

        String clientId = runNextPushIntent(app, PushManager.ACTION_CLIENT_ID).getStringExtra(PushManager.EXTRA_CLIENT_ID);
        Await.until(() -> clientId.equals(market.user(PHONE).get("userdeviceid")));
        // The device is registered under type "buy".
        assertEquals("buy", market.user(PHONE).get("devicetype"));
    }

    @Test
    public void pushedMessagesAreListedNewestFirstAndOneWithAUrlOpensItsPage() {
        Application app = RuntimeEnvironment.getApplication();
        home();   // registers DemoIntentService with the push SDK
        // The first message carries a logo, a URL and an order number; the second one has neither
        // logo nor URL.
        PushManager.deliverMessage(app, ("{\"title\":\"订单已发货\",\"content\":\"您的订单已发出\","
                + "\"logo\":\"https://shop.example/logo/1.png\",\"url\":\"https://shop.example/order/A1001\","
                + "\"order_num\":\"A1001\"}").getBytes(StandardCharsets.UTF_8));
        runNextPushIntent(app, PushManager.ACTION_MESSAGE);
        // The app's PushManager is fully qualified to keep it apart from the SDK's PushManager
        // imported above. Its stored list grows by one per handled message.
        Await.until(() -> com.mivivio.mark.model.manager.PushManager.getPushInfoList().size() == 1);
        PushManager.deliverMessage(app, "{\"title\":\"新品上架\",\"content\":\"小店上新了\"}".getBytes(StandardCharsets.UTF_8));
        runNextPushIntent(app, PushManager.ACTION_MESSAGE);
        Await.until(() -> com.mivivio.mark.model.manager.PushManager.getPushInfoList().size() == 2);

        PushInformationActivity messages = open(PushInformationActivity.class, new Intent());
        // The screen loads the stored messages asynchronously, so the wait ends at 2 rows.
        Await.until(() -> messages.adapter.getItemCount() == 2);
        assertEquals(View.GONE, messages.rl_no_data_tip.getVisibility());
        RecyclerView list = messages.rv_container;
        // Position 0 is the second message delivered and position 1 is the first, so newest comes
        // first.
        View newest = list.findViewHolderForAdapterPosition(0).itemView;
        View older = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("新品上架", ((TextView) newest.findViewById(R.id.tv_push_title)).getText().toString());
        assertEquals("订单已发货", ((TextView) older.findViewById(R.id.tv_push_title)).getText().toString());
        assertEquals("您的订单已发出", ((TextView) older.findViewById(R.id.tv_push_content)).getText().toString());
        assertTrue(((TextView) older.findViewById(R.id.tv_push_time)).getText().toString()
                .matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}"));
        // The logo goes through the recorded loader into the logo view of the older row.
        assertTrue(loaded.contains(R.id.iv_push_logo + " https://shop.example/logo/1.png"));

        newest.performClick();   // no url: stays
        assertNull(shadowOf(messages).getNextStartedActivity());
        // The older message has a URL, so the click opens it in WebViewActivity.
        older.performClick();
        Intent page = shadowOf(messages).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://shop.example/order/A1001", page.getStringExtra("dataUrl"));
    }

    @Test
    public void noMessagesShowsTheEmptyTip() {
        PushInformationActivity messages = open(PushInformationActivity.class, new Intent());
        // With no stored messages, the tip shows and the list is hidden.
        Await.until(() -> messages.rl_no_data_tip.getVisibility() == View.VISIBLE);
        assertEquals("暂无消息", messages.tv_no_data_tip.getText().toString());
        assertEquals(View.GONE, messages.rv_container.getVisibility());
    }
}
