/*
 * Edit-address variant of the address controller: it loads the address for mActivity.addressId
 * through CustomerManager.addressInfo, fills the form once the place labels are set, and saves
 * through CustomerManager.addressUpdate.
 */
package com.mivivio.app.buy.controller;

import com.mivivio.app.buy.R;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.manager.CustomerManager;

public class AddressEditController extends AddressBaseController {

    public AddressEditController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initAddressInfo() {
        mActivity.setToolbarTitle(R.id.toolbar_title, mActivity.getResources().getString(R.string.edit_address));
        getAddressInfo();
    }

    private void getAddressInfo() {
        mActivity.showLoadDialog(R.string.loading);

        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on a background thread, and the result is stored in the shared static
                // addressInfo before either path is posted to the main thread.
                addressInfo = CustomerManager.addressInfo(mActivity.addressId);
                // Only a non-null result goes on to initData. With null, the loading dialog goes,
                // the failure is shown and the screen, having no address to edit, closes.
                if (addressInfo != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initData();
                        }
                    });
                } else {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mActivity.dismissLoadDialog();
                            ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.address_load_failed));
                            mActivity.finish();
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void setDataToView() {
        // By the time this runs, the base handler has set the place labels from addressInfo, so
        // preAddress is the province, city and area prefix saved with the address.
        String preAddress = getProvinceCityArea();

        mActivity.et_address_name.setText(addressInfo.name);
        mActivity.et_address_phone.setText(addressInfo.telephone);
        // Strips that prefix for editing: labels A, B and C with address ABCRoad 1 give Road 1,
        // and saving adds the prefix back.
        mActivity.et_address_detail.setText(addressInfo.address.replace(preAddress, ""));
        mActivity.et_address_code.setText(addressInfo.zipcode);
    }

    @Override
    protected void submitAddressInfo() {
        mActivity.showLoadDialog(R.string.saving);

        // Same flow as adding, and the result messages use the same ADD_ADDRESS codes handled by
        // the base class.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                if (CustomerManager.addressUpdate(addressInfo)) {
                    sendMainHandlerMessage(ADD_ADDRESS_SUCCESS, null);
                } else {
                    sendMainHandlerMessage(ADD_ADDRESS_FAIL, null);
                }
            }
        });
    }
}
