/*
 * Main screen of the buyer app. It builds a toolbar linked to a navigation drawer, whose header
 * and items open profile, feedback, address, notice and logout flows. It also sets up a ViewPager
 * with two fragment tabs tied to a tab indicator. The push SDK is started only once write-storage
 * and phone-state permissions are held. Otherwise both permissions are requested, and initialize
 * runs from onRequestPermissionsResult when both are granted. Back first closes an open drawer.
 * Otherwise it needs two presses within two seconds to send the user to the home screen.
 * MainController is created last, after all views are bound.
 */
package com.mivivio.app.buy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mivivio.app.buy.R;
import com.mivivio.app.buy.controller.MainController;
import com.mivivio.app.buy.fragment.MainBuyShopFragment;
import com.mivivio.app.buy.fragment.MainOrderFragment;
import com.mivivio.app.buy.service.DemoIntentService;
import com.mivivio.app.buy.service.DemoPushService;
import com.mivivio.app.unit.activity.BootPageActivity;
import com.mivivio.app.unit.activity.FeedBackActivity;
import com.mivivio.app.unit.activity.ProfileActivity;
import com.mivivio.app.unit.activity.PushInformationActivity;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.view.TabViewPagerIndicator;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;
import com.igexin.sdk.PushManager;

import java.util.Vector;

public class MainActivity extends BaseActivity
        implements View.OnClickListener, MenuItem.OnMenuItemClickListener {
    // 请求权限的请求码
    private static final int REQUEST_PERMISSION = 1;

    // 上次按返回键的时间
    private long exitTime = -1;

    public TextView drawer_nickname;
    public TextView drawer_slogan;
    public ImageView drawer_user_avatar;
    private TabViewPagerIndicator main_indicator;
    private ViewPager main_pager;

    /**
     * Passed to PushManager.initialize on both paths, either directly or after the permission
     * grant.
     */
    private Class userPushService = DemoPushService.class;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_main);
        // 检查通知权限是否开启
        if (CommUtils.isNotificationEnabled(this)){
            CommLog.e("买家版有权限了");
        }else {
            CommLog.e("买家版没有权限");
        }

        initMainToolbar();
        //修改Toolbar Title内容
        setToolbarTitle(R.id.toolbar_center_title, getResources().getString(R.string.app_name), true);
        initView();
        initFragmentPagerAdapter();
        initGeTuiPush();

        // The controller is built after the toolbar, drawer views and pager exist, so the public
        // drawer fields are already bound when it receives this activity.
        baseController = new MainController(this);
    }

    private void initView() {
        main_indicator = findViewById(R.id.main_indicator);
        main_pager = findViewById(R.id.main_pager);
    }

    private void initFragmentPagerAdapter() {
        // Tab order must match the titles vector: index 0 is orders and index 1 is the buy-shop
        // tab.
        Vector<Fragment> tabContents = new Vector<>();
        tabContents.add(new MainOrderFragment());
        tabContents.add(new MainBuyShopFragment());

        Vector<String> titles = new Vector<>();
        titles.add(getResources().getString(R.string.main_top_order));
        titles.add(getResources().getString(R.string.main_top_buy_shop));
        MainFragmentPagerAdapter mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        mainFragmentPagerAdapter.setTabContents(tabContents);
        mainFragmentPagerAdapter.setTitles(titles);
        // The pager gets its adapter before the indicator is linked to it on the next step.
        main_pager.setAdapter(mainFragmentPagerAdapter);

        // 设置关联的ViewPager
        main_indicator.setViewPager(main_pager);
    }

    /**
     * 初始化toolbar
     */
    private void initMainToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // 隐藏标题
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // The toggle ties the drawer to the toolbar's navigation icon. syncState makes that icon
        // match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this,
                drawer,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // setup drawer view
        drawer.findViewById(R.id.header_container).setOnClickListener(this);
        drawer_user_avatar = drawer.findViewById(R.id.drawer_user_avatar);
        drawer_nickname = drawer.findViewById(R.id.drawer_nickname);
        drawer_slogan = drawer.findViewById(R.id.drawer_slogan);
        drawer.findViewById(R.id.item_logout).setOnClickListener(this);
        drawer.findViewById(R.id.item_feedback).setOnClickListener(this);
        drawer.findViewById(R.id.item_address).setOnClickListener(this);
        drawer.findViewById(R.id.item_coiling).setOnClickListener(this);
        drawer.findViewById(R.id.item_notice).setOnClickListener(this);
        drawer.findViewById(R.id.item_setting).setOnClickListener(this);
    }

    /**
     * 初始化个推
     */
    private void initGeTuiPush() {
        //检查app是否被允许把内容写入SD卡
        PackageManager pkgManager = getPackageManager();
        // PackageManager.checkPermission reports whether this package currently holds the
        // permission, without asking the user.
        boolean sdCardWritePermission =
                pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName())
                        == PackageManager.PERMISSION_GRANTED;

        // 检查读取手机状态的权限
        boolean phoneStatePermission =  pkgManager.checkPermission(
                        Manifest.permission.READ_PHONE_STATE,
                        getPackageName())
                        == PackageManager.PERMISSION_GRANTED;


        // Storage permission only counts on API 23 and above, while phone state is needed at every
        // level. When permissions are requested, initialize is not called in this method but in
        // onRequestPermissionsResult, once the user grants them.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission) || !phoneStatePermission) {
            // On both paths, the intent service is registered after this branch, even when
            // initialize has not run yet.
            requestPermission();
        } else {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }

        // 注册自定义接收消息的类
        PushManager.getInstance().registerPushIntentService(this.getApplicationContext(), DemoIntentService.class);

    }

    /**
     * 请求写入SD卡和读取手机状态的权限
     */
    private void requestPermission() {
        // Both permissions are requested together, even if one is already held. The results come
        // back in this same order, indexes 0 and 1.
        ActivityCompat.requestPermissions(this,
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE },
                REQUEST_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Android returns an empty results array when the request is cancelled, and the length
        // check rejects that case. If either permission is denied, initialize is not called for
        // this activity instance.
        if (requestCode == REQUEST_PERMISSION && grantResults.length == 2
                && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
            PushManager.getInstance().initialize(this.getApplicationContext(), userPushService);
        }
    }

    /**
     * 抽屉打开时先关闭抽屉，否则两秒内连按两次返回键回到桌面
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // exitTime starts at -1, so the first press always shows the toast. For example, a
            // second press 1500 ms later (1500 ≤ 2000) goes home. A press 2500 ms later shows the
            // toast again and restarts the timer.
            if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.makeText(getApplicationContext(), getResources().getString(R.string.next_exit_app));
                exitTime = System.currentTimeMillis();
            } else {
                // This launches the home screen in a new task rather than finishing the activity,
                // so the app stays in the background.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addCategory(Intent.CATEGORY_HOME);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            // 此处调用了 onBackPressed
            onBackPressed();
            // onBackPressed has already handled the key, so it is reported as consumed and the
            // base handling is skipped.
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids without a case fall through to default, and then only the drawer is closed.
        switch (v.getId()){
            case R.id.header_container:
                handleItemHeader();
                break;

            case R.id.item_feedback:
                handleItemFeedback();
                break;

            case R.id.item_logout:
                handleItemLogout();
                break;

            case R.id.item_address:
                //点击地址
                handleItemAddress();
                break;

            case R.id.item_notice:
                //点击消息
                Intent intent = new Intent(this, PushInformationActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }

        // Every click, handled or not, ends by closing the drawer.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * 点击个人信息
     */
    private void handleItemHeader() {
        // 判断一下用户是否登陆，登录的时候才可以查看个人信息。
        // 否则，提示用户进行登陆
        UserInfo userInfo = UserManager.getInstance().getUserInfo();
        // A null user info means no one is logged in, so the profile screen is not opened.
        if (userInfo == null){
            // 提示用户登录
            ToastUtil.makeText(this, R.string.please_use_this_after_login_in);
        }else {
            // 进入个人信息页面
            Intent intent = new Intent(this, ProfileActivity.class);
            // The common request code tags the result of the profile screen.
            startActivityForResult(intent, Const.REQUEST_CODE_COMM);
        }
    }

    /**
     * 点击反馈
     */
    private void handleItemFeedback() {
        //点击用户反馈
        Intent intent = new Intent(this, FeedBackActivity.class);
        startActivity(intent);
    }

    /**
     * 点击退出登陆
     */
    private void handleItemLogout() {
        //点击logout
        new MaterialDialog.Builder(this)
                .title(R.string.dialog_logout_title)
                .titleGravity(GravityEnum.CENTER)
                .titleColor(ContextCompat.getColor(this, R.color.like_black))
                .content(R.string.dialog_logout_content)
                .contentColor(ContextCompat.getColor(this, R.color.black))
                .positiveText(R.string.dialog_logout_positive)
                .positiveColor(ContextCompat.getColor(this, R.color.pale_red))
                .negativeText(R.string.dialog_logout_negative)
                .negativeColor(ContextCompat.getColor(this, R.color.alice_blue))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The user is logged out before the boot page starts. finish removes this
                        // screen, so back from the boot page does not return here.
                        UserManager.getInstance().logout();
                        Intent intent = new Intent(MainActivity.this, BootPageActivity.class);
                        startActivity(intent);
                        finish();
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 跳转到我的地址列表
     */
    private void handleItemAddress() {
        Intent intent = new Intent(this, AddressListActivity.class);
        startActivity(intent);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // The listener is attached to this item directly, so its clicks reach onMenuItemClick
        // instead of onOptionsItemSelected.
        MenuItem menuItem = menu.findItem(R.id.action_notice);
        menuItem.setOnMenuItemClickListener(this);
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()){
            case R.id.action_notice:
                // 打开显示消息的界面
                Intent intent = new Intent(this, PushInformationActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
        // Returns true for every item, reporting the click as consumed even when no case matched.
        return true;
    }
}
