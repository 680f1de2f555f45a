/*
 * Add-address variant of the address controller: it starts from an empty address and sends it to
 * CustomerManager.addressAdd when saved.
 */
package com.mivivio.app.buy.controller;

import com.mivivio.app.buy.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.model.entity.cAddressInfo;
import com.mivivio.mark.model.manager.CustomerManager;

public class AddressAddController extends AddressBaseController {

    public AddressAddController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initAddressInfo() {
        mActivity.showLoadDialog(R.string.loading);
        mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.add_address));
        addressInfo = new cAddressInfo();
        // initData leads to the handler that dismisses the loading dialog shown above.
        initData();
    }

    @Override
    protected void submitAddressInfo() {
        mActivity.showLoadDialog(R.string.saving);

        // The save runs off the main thread. Its result comes back as ADD_ADDRESS_SUCCESS or
        // ADD_ADDRESS_FAIL, which the base class handles.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (CustomerManager.addressAdd(addressInfo)) {
                    sendMainHandlerMessage(ADD_ADDRESS_SUCCESS, null);
                } else {
                    sendMainHandlerMessage(ADD_ADDRESS_FAIL, null);
                }
            }
        });
    }

}
