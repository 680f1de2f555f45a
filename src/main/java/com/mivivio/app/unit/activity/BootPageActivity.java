/*
 * Onboarding screen: a ViewPager shows three guide fragments and the login button opens
 * ShopLoginActivity. Once the views are set up, a controller is created by reflection from the
 * running app's package name. Each app that uses this screen therefore supplies its own
 * controller.BootPageController with a public constructor taking a BootPageActivity. The view
 * fields are public, so that controller can reach them.
 */
package com.mivivio.app.unit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.adapter.MainFragmentPagerAdapter;
import com.mivivio.app.unit.fragment.BootFirstFragment;
import com.mivivio.app.unit.fragment.BootSecondFragment;
import com.mivivio.app.unit.fragment.BootThirdFragment;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.base.BaseActivity;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * 启动引导页：三张引导图左右滑动，底部的登录按钮进入登录页面。
 * 控制器由应用自己的 controller.BootPageController 提供，按包名反射创建。
 */
public class BootPageActivity extends BaseActivity implements View.OnClickListener {

    public ViewPager boot_pager;
    public TextView login;
    public View view_black;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_boot_page);
        // initView runs before initController, so the view fields are already set when the
        // controller's constructor reads them.
        initView();
        initController();
    }

    private void initView() {
        boot_pager = findViewById(R.id.boot_pager);
        login = findViewById(R.id.login);
        view_black = findViewById(R.id.view_black);

        Vector<Fragment> tabContents = new Vector<>();
        tabContents.add(new BootFirstFragment());
        tabContents.add(new BootSecondFragment());
        tabContents.add(new BootThirdFragment());
        // Pages appear in Vector order: first, second, third. No titles are set on this adapter.
        MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(getSupportFragmentManager());
        adapter.setTabContents(tabContents);
        boot_pager.setAdapter(adapter);

        login.setOnClickListener(this);
    }

    private void initController() {
        //assotiate Viewholder with Controller
        String packageName = getPackageName();
        if (!packageName.equals("")) {
            try {
                // For a package com.example.app this loads
                // com.example.app.controller.BootPageController. Any failure is only printed,
                // leaving baseController unchanged and the screen without a controller: a missing
                // class, no public constructor taking a BootPageActivity, or an exception thrown
                // in the constructor.
                Class controllerClass = Class.forName(packageName + ".controller.BootPageController");
                Constructor controllerConstructor = controllerClass.getConstructor(BootPageActivity.class);
                baseController = (BaseController) controllerConstructor.newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the login button is registered with this listener.
        if (v.getId() == R.id.login) {
            startActivity(new Intent(this, ShopLoginActivity.class));
        }
    }
}
