/*
 * Paints the third boot page. initView casts the base controller's current fragment to
 * BootThirdFragment and sets the background of its root view to the third boot picture. The data,
 * listener and click hooks stay empty.
 */
package com.mivivio.app.buy.controller;

import android.view.View;

import com.mivivio.app.buy.R;
import com.mivivio.app.unit.fragment.BootThirdFragment;
import com.mivivio.mark.common.base.BaseController;

public class BootThirdFragmentController extends BaseController {

    private BootThirdFragment thirdFragment;

    public BootThirdFragmentController(BootThirdFragment frag) {
        super(frag);
    }

    @Override
    protected void initView() {
        thirdFragment = (BootThirdFragment) currFrag;
        thirdFragment.page_root.setBackgroundResource(R.mipmap.pic_boot_page_third);
    }

    @Override
    protected void initData() {}

    @Override
    protected void initEventListener() {}

    @Override
    public void onClick(View v) {}

}
