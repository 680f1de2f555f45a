/*
 * Sets up the look of the boot guide screen. initView casts the base controller's current activity
 * to BootPageActivity, gives the login button the white common button background and makes the
 * dark overlay view visible. The data, listener and click hooks do nothing.
 */
package com.mivivio.app.buy.controller;

import android.view.View;

import com.mivivio.app.buy.R;
import com.mivivio.app.unit.activity.BootPageActivity;
import com.mivivio.mark.common.base.BaseController;

/**
 * <p>类描述：启动引导页面逻辑处理类</p>
 */
public class BootPageController extends BaseController {

    private BootPageActivity mActivity;

    public BootPageController(BootPageActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        // The cast matches the constructor, which accepts only a BootPageActivity.
        mActivity = (BootPageActivity) currAct;
        mActivity.login.setBackgroundResource(R.drawable.selector_common_btn_white);
        mActivity.view_black.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {}

    @Override
    protected void initEventListener() {}

    @Override
    public void onClick(View v) {}

}
