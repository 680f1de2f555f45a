/*
 * Controller for the first boot page fragment: it only sets the page's root background to the
 * first boot image, with no data loading or click handling.
 */
package com.mivivio.app.buy.controller;

import android.view.View;

import com.mivivio.app.buy.R;
import com.mivivio.app.unit.fragment.BootFirstFragment;
import com.mivivio.mark.common.base.BaseController;

public class BootFirstFragmentController extends BaseController {

    private BootFirstFragment firstFragment;

    public BootFirstFragmentController(BootFirstFragment fragment) {
        super(fragment);
    }

    @Override
    protected void initView() {
        firstFragment = (BootFirstFragment) currFrag;
        firstFragment.page_root.setBackgroundResource(R.mipmap.pic_boot_page_first);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initEventListener() {

    }

    @Override
    public void onClick(View v) {
    }
}
