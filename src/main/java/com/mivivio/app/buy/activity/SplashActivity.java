/*
 * Shows a full-screen splash layout with translucent navigation, then hands the rest of start-up
 * to a SplashController built on this activity. When the activity is not the root of its task,
 * meaning other activities already sit below it, it finishes at once and sets nothing up.
 */
package com.mivivio.app.buy.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;

import com.mivivio.app.buy.R;
import com.mivivio.app.buy.controller.SplashController;
import com.mivivio.mark.common.base.BaseActivity;

public class SplashActivity extends BaseActivity {

    public ImageView boot_pic;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isTaskRoot()) {
            finish();
        } else {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            setContentView(R.layout.act_splash);
            initView();
            // Built last, after the layout is set and boot_pic has been found.
            baseController = new SplashController(this);
        }
    }

    private void initView() {
        boot_pic = findViewById(R.id.boot_pic);
    }
}
