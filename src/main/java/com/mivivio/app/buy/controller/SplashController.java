/*
 * Runs the splash screen. initView loads a background picture from the assets into boot_pic, then
 * fades the splash container from 30% to full opacity over 1.6 seconds. When the fade starts, a
 * token fetch is requested if a network is available. When it ends, pageSkip opens MainActivity
 * for a logged-in user or BootPageActivity otherwise, and closes the splash. The decoded bitmap is
 * kept in a field so onDestroy can recycle it.
 */
package com.mivivio.app.buy.controller;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.mivivio.app.buy.R;
import com.mivivio.app.buy.activity.MainActivity;
import com.mivivio.app.buy.activity.SplashActivity;
import com.mivivio.app.unit.activity.BootPageActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.manager.UserManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * <p>类描述：启动闪屏页面逻辑处理类</p>
 */
public class SplashController extends BaseController {

    private SplashActivity mActivity;

    /**
     * Stays null if the asset could not be opened. onDestroy recycles it when it is set.
     */
    private Bitmap splash_bg_bitmap = null;

    public SplashController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (SplashActivity) currAct;

        doAnimation(mActivity);
    }

    @Override
    protected void initData() {}

    @Override
    protected void initEventListener() {}

    @Override
    public void onClick(View v) {}

    private void doAnimation(BaseActivity act) {
        InputStream inImg = null;
        try {
            // An IOException leaves inImg null, so the picture is skipped but the fade and
            // navigation still run.
            inImg = act.getAssets().open("img/img_splash_bg.jpg");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (inImg != null) {
            // decodeStream returns null for data it cannot decode. In that case the view gets a
            // null bitmap and the field stays null.
            splash_bg_bitmap = BitmapFactory.decodeStream(inImg);
            mActivity.boot_pic.setImageBitmap(splash_bg_bitmap);
        }

        if (inImg != null) {
            try {
                // The stream is closed after decoding. A failure to close is only logged.
                inImg.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Fade length in milliseconds. Navigation happens only when the fade ends, so this is how
        // long the splash is shown.
        int time = 1600;

        View alphaView = act.findViewById(R.id.splash_container);
        AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
        animation.setDuration(time);
        // Keeps the container at full opacity after the fade, instead of snapping back to 0.3
        // before the next screen opens.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (CommUtils.hasInternet()) { // 有网络才获取
                    // Runs only when CommUtils reports a connection. The navigation in
                    // onAnimationEnd does not read its outcome.
                    UserManager.getInstance().getToken(null);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {}

            @Override
            public void onAnimationEnd(Animation animation) {
                pageSkip();
            }
        });
        alphaView.startAnimation(animation);

    }


    // 根据是否登录界面,来跳转到登录主界面/启动引导页面
    private void pageSkip() {
        Intent intent = new Intent();
        // Limits the intent to this app's own package.
        intent.setPackage(mActivity.getPackageName());
        try {
            // If the login check throws, the catch below still falls back to the boot page and
            // adds the default category.
            if (!UserManager.getInstance().isLogin()) {
                intent.setClass(mActivity, BootPageActivity.class);
            } else {
                intent.setClass(mActivity, MainActivity.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
            intent.setClass(mActivity, BootPageActivity.class);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
        }

        mActivity.startActivity(intent);// 开始Activity
        // Closing the splash means Back from the next screen does not return to it.
        mActivity.finish();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The isRecycled check avoids recycling twice. Clearing the field drops the reference.
        if (splash_bg_bitmap != null && !splash_bg_bitmap.isRecycled()) {
            splash_bg_bitmap.recycle();
            splash_bg_bitmap = null;
        }
    }
}
