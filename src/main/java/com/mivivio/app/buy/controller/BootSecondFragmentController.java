/*
 * Paints the second boot page. initView casts the base controller's current fragment to
 * BootSecondFragment and sets the background of its root view to the second boot picture. The
 * data, listener and click hooks are left empty.
 */
package com.mivivio.app.buy.controller;

import android.view.View;

import com.mivivio.app.buy.R;
import com.mivivio.app.unit.fragment.BootSecondFragment;
import com.mivivio.mark.common.base.BaseController;

public class BootSecondFragmentController extends BaseController {

    private BootSecondFragment secondFragment;

    public BootSecondFragmentController(BootSecondFragment frag) {
        super(frag);
    }

    @Override
    protected void initView() {
        secondFragment = (BootSecondFragment) currFrag;
        // The image is a mipmap resource, not an asset or a downloaded file.
        secondFragment.page_root.setBackgroundResource(R.mipmap.pic_boot_page_second);
    }

    @Override
    protected void initData() {}

    @Override
    protected void initEventListener() {}

    @Override
    public void onClick(View v) {}

}
