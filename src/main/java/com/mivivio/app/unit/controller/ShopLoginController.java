/*
 * Drives the login screen. initView shows the password login fragment. Tapping the switch text
 * toggles isSmsLogin and swaps in a fresh password or SMS fragment, with the label changed to
 * match. Login results arrive as main-handler messages: success dismisses the loading dialog and
 * calls openMainPage, and failure shows the reason carried in the message. SetPasswordFragment
 * also calls openMainPage after it sets a password.
 */
package com.mivivio.app.unit.controller;

import android.content.Intent;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.ShopLoginActivity;
import com.mivivio.app.unit.fragment.LoginFragment;
import com.mivivio.app.unit.fragment.LoginSMSFragment;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.Const;

/**
 * 登录页面逻辑处理类：在账号密码登录和短信登录之间切换，处理登录成功/失败的消息。
 */
public class ShopLoginController extends BaseController {

    private ShopLoginActivity mActivity;
    /**
     * false means the password fragment is showing; it must stay in step with the switch label.
     */
    private boolean isSmsLogin = false;

    public ShopLoginController(ShopLoginActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (ShopLoginActivity) currAct;
        mActivity.tv_sms_login.setText(R.string.login_switch_to_sms);
        showFragment(new LoginFragment());
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initEventListener() {
        mActivity.tv_sms_login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sms_login) {
            // 账号密码登录与短信登录来回切换
            isSmsLogin = !isSmsLogin;
            if (isSmsLogin) {
                mActivity.tv_sms_login.setText(R.string.login_switch_to_password);
                showFragment(new LoginSMSFragment());
            } else {
                mActivity.tv_sms_login.setText(R.string.login_switch_to_sms);
                showFragment(new LoginFragment());
            }
        }
    }

    private void showFragment(Fragment fragment) {
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);// 不使用切换动画
        // replace drops whichever login fragment is present, so the container holds one at a time.
        // A new instance on each switch means typed text is not kept.
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();
    }

    /**
     * 通过应用设置的主页面 action 打开主页面，清掉引导页和登录页
     */
    public void openMainPage() {
        // The main screen is found by the action string from BaseApplication, limited to this
        // package so only this app's activity can answer it.
        Intent intent = new Intent(BaseApplication.getMainAction());
        intent.setPackage(mActivity.getPackageName());
        // NEW_TASK together with CLEAR_TASK starts the main screen in a fresh task and removes the
        // guide and login screens from the back stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
        mActivity.finish();
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        switch (msg.what) {
            case Const.LOGIN_SUCCESS:
                // 账号密码登录成功，进入应用主页面
                mActivity.dismissLoadingDialog();
                openMainPage();
                break;
            case Const.LOGIN_FAILED:
                mActivity.dismissLoadingDialog();
                // Given the cast, msg.obj must be a String reason or null.
                mActivity.showAttentionDialog(R.string.login_failed_reason, (String) msg.obj);
                break;
            default:
                break;
        }
    }
}
