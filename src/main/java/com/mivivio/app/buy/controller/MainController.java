/*
 * Fills the header of the main screen's drawer from the stored user profile. initView caches the
 * MainActivity and draws the header once. onActivityResult redraws it only when a result with the
 * common request and result codes carries callReload set to true. No click or data handling
 * happens here.
 */
package com.mivivio.app.buy.controller;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.mivivio.app.buy.R;
import com.mivivio.app.buy.activity.MainActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.Const;
import com.mivivio.mark.model.entity.UserInfo;
import com.mivivio.mark.model.manager.UserManager;
import com.lzy.imagepicker.ImagePicker;

public class MainController extends BaseController {

    /**
     * Set in initView. updateDrawerUI reads it, so initView must run before any redraw.
     */
    private MainActivity mActivity;

    public MainController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (MainActivity) currAct;

        updateDrawerUI();
    }

    @Override
    protected void initData() {}

    @Override
    protected void initEventListener() {}

    @Override
    public void onClick(View v) {}

    /**
     * With no profile, the avatar falls back to the logo and the nickname and slogan are not
     * touched. With a profile, an empty picture URL also uses the logo. An empty nickname or info
     * leaves whatever text those views already show, so a reload never clears them.
     */
    private void updateDrawerUI() {
        UserInfo userInfo = UserManager.getInstance().getProfile();
        if (userInfo == null) {
            mActivity.drawer_user_avatar.setImageResource(R.mipmap.logo);
        } else {
            if (!TextUtils.isEmpty(userInfo.userpic)) {
                // The picture is loaded through the image loader configured on the ImagePicker
                // singleton, into the drawer avatar view.
                ImagePicker.getInstance().getImageLoader().displayImage(mActivity, userInfo.userpic, mActivity.drawer_user_avatar, 0, 0);
            } else {
                mActivity.drawer_user_avatar.setImageResource(R.mipmap.logo);
            }

            if (!TextUtils.isEmpty(userInfo.nickname)) {
                mActivity.drawer_nickname.setText(userInfo.nickname);
            }

            if (!TextUtils.isEmpty(userInfo.info)) {
                mActivity.drawer_slogan.setText(userInfo.info);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class handles the result first, and the drawer check runs afterwards.
        super.onActivityResult(requestCode, resultCode, data);

        // The drawer is only refreshed when both codes are the common codes and the returned
        // intent has callReload set to true. A null intent is ignored.
        if (requestCode == Const.REQUEST_CODE_COMM && resultCode == Const.RESULT_CODE_COMM) {

            if (data != null) {
                boolean reload = data.getBooleanExtra("callReload", false);
                if (reload)
                    updateDrawerUI();
            }
        }
    }

}
