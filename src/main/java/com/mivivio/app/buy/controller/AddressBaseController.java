/*
 * Drives an address form with cascading province, city and area pickers, leaving to subclasses how
 * the address is loaded and submitted. initView takes the AddressActivity and calls
 * initAddressInfo, which must set addressInfo and reach initData. initData posts INIT_DATA_SUCCESS
 * from a background task, and its handler, on the main thread, loads the place lists, marks and
 * shows the current province, city and area, then calls the setDataToView hook. Tapping a place
 * row opens a list dialog whose item click updates the labels, the dependent lists and the ids in
 * addressInfo. Saving copies the form fields into addressInfo and calls submitAddressInfo, whose
 * result messages are handled here.
 */
package com.mivivio.app.buy.controller;

import android.content.DialogInterface;
import android.os.Message;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import com.mivivio.app.buy.R;
import com.mivivio.app.buy.activity.AddressActivity;
import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.adapter.AddressSelectListAdapter;
import com.mivivio.app.unit.view.CommonDialog;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.AreaInfo;
import com.mivivio.mark.model.entity.CityInfo;
import com.mivivio.mark.model.entity.ProvinceInfo;
import com.mivivio.mark.model.entity.cAddressInfo;
import com.mivivio.mark.model.manager.CityManager;

import java.util.ArrayList;

/**
 * 处理省市区逻辑
 */

public abstract class AddressBaseController extends BaseController {

    /**
     * Set in initView, and every other method here expects it to be non-null.
     */
    protected AddressActivity mActivity;

    /**
     * Place picker dialog that is open now, or null after dismissSelectDialog.
     */
    private CommonDialog commonDialog;

    /**
     * Message codes sent by subclasses after a save; both are handled in processMainHandleMessage
     * below.
     */
    protected final static int ADD_ADDRESS_SUCCESS = 51002;
    protected final static int ADD_ADDRESS_FAIL = 51003;
    private static final int INIT_DATA_SUCCESS = 23401;

    /**
     * Static, so every controller of this hierarchy shares one address. Each subclass replaces it
     * in initAddressInfo before initData's handler reads its ids.
     */
    protected static cAddressInfo addressInfo;

    /**
     * mAreaList holds every area, mAreaListUseful holds those of the chosen city, and mCityList
     * holds the cities of the chosen province. The item click handler keeps these in step.
     */
    private ArrayList<ProvinceInfo> mProvinceList;
    private ArrayList<CityInfo> mCityList;
    private ArrayList<AreaInfo> mAreaList;
    private ArrayList<AreaInfo> mAreaListUseful;

    public AddressBaseController(BaseActivity act) {
        super(act);
    }

    @Override
    protected void initView() {
        mActivity = (AddressActivity) currAct;

        initAddressInfo();
    }

    /**
     * Implementations must set addressInfo and lead to initData, which dismisses the loading
     * dialog, or dismiss it themselves when there is no address.
     */
    protected abstract void initAddressInfo();

    /**
     * Hook called after the place labels are set, so overrides can use getProvinceCityArea. It is
     * empty by default.
     */
    protected void setDataToView() {

    }

    @Override
    protected void initData() {
        // The background task only posts a message, so the work below runs later on the main
        // thread through the handler.
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                sendMainHandlerMessage(INIT_DATA_SUCCESS, null);
            }
        });

    }

    @Override
    public void processMainHandleMessage(Message msg) {
        super.processMainHandleMessage(msg);
        switch (msg.what) {
            case INIT_DATA_SUCCESS:

                mActivity.dismissLoadDialog();

                // 获取地址list(1)
                mProvinceList = CityManager.getProvinceList(mActivity);
                mAreaList = CityManager.getAreaList(mActivity);

                // The province is marked first; then cities come from province_id and areas from
                // city_id, so each level is filtered by the one above.
                CityManager.setProvinceSelection(mProvinceList, addressInfo.province_id);

                // 获取地址list(2)
                mCityList = CityManager.getCityListByProvinceId(mProvinceList, addressInfo.province_id);
                CityManager.setCitySelection(mCityList, addressInfo.city_id);
                mAreaListUseful = CityManager.getAreaListByCityId(mAreaList, addressInfo.city_id);

                ProvinceInfo provinceInfo = CityManager.getProvinceByProvinceId(mProvinceList, addressInfo.province_id);
                CityInfo cityInfo = CityManager.getCityByCityId(mCityList, addressInfo.city_id);
                // The area is looked up by country_id among the chosen city's areas only.
                AreaInfo areaInfo = CityManager.getAreaByAreaId(mAreaListUseful, addressInfo.country_id);
                // Only the infos that were found update their labels; a null one leaves its label
                // as it was.
                updateCityUI(provinceInfo, cityInfo, areaInfo);

                setDataToView();

                break;
            // A successful save closes the screen; a failed one keeps it open so the form can be
            // saved again.
            case ADD_ADDRESS_SUCCESS:
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.save_success));
                mActivity.dismissLoadDialog();

                mActivity.finish();
                break;
            case ADD_ADDRESS_FAIL:
                mActivity.dismissLoadDialog();
                ToastUtil.makeText(mActivity, mActivity.getResources().getString(R.string.save_fail));
                break;
            default:
                break;
        }
    }

    @Override
    protected void initEventListener() {

        mActivity.ll_address_province.setOnClickListener(this);
        mActivity.ll_address_city.setOnClickListener(this);
        mActivity.ll_address_area.setOnClickListener(this);

        mActivity.toolbar_save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each place row opens the picker for its own level, and a view with id toolbar_black_save
        // saves the form.
        int viewId = v.getId();

        if (viewId == R.id.ll_address_province) {
            showSelectDialog("province");
        } else if (viewId == R.id.ll_address_city) {
            showSelectDialog("city");
        } else if (viewId == R.id.ll_address_area) {
            showSelectDialog("area");
        } else if (viewId == R.id.toolbar_black_save) {
            saveAddressInfo();
        }
    }

    // 保存数据
    private void saveAddressInfo() {

        String preAddress = getProvinceCityArea();
        String addressDetail = mActivity.et_address_detail.getText().toString().trim();

        addressInfo.name = mActivity.et_address_name.getText().toString().trim();
        addressInfo.telephone = mActivity.et_address_phone.getText().toString().trim();

        // Labels A, B and C with detail text D1 store ABCD1, while detail text that already holds
        // ABC is stored unchanged, so the prefix is never doubled.
        if (!addressDetail.contains(preAddress)) {
            addressDetail = preAddress + addressDetail;
        }
        addressInfo.address = addressDetail;

        addressInfo.zipcode = mActivity.et_address_code.getText().toString().trim();

        // Set before submitting, whatever the save's result turns out to be.
        BaseApplication.should_refresh_address_list = true;

        submitAddressInfo();
    }

    protected abstract void submitAddressInfo();

    /**
     * Concatenates the three labels with no separator. The result is the prefix that
     * saveAddressInfo adds to the stored address and that the edit controller's setDataToView
     * strips from it.
     */
    protected String getProvinceCityArea() {
        String province = mActivity.tv_address_province.getText().toString();
        String city = mActivity.tv_address_city.getText().toString();
        String area = mActivity.tv_address_area.getText().toString();

        return province + city + area;
    }

    public void showSelectDialog(final String type) {
        // A new dialog is made each time. The type must be province, city or area, because the
        // switches below do nothing for any other string.
        commonDialog = new CommonDialog(mActivity); // 地址选择
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        commonDialog.showDialog(R.layout.dialog_address_select);

        setAnimateArrow(type, true);

        // 初始化List
        initAddressListView(commonDialog, type);

        // The arrow turns back however the dialog closes, by item click or otherwise.
        commonDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                setAnimateArrow(type, false);
            }
        });
    }

    private void setAnimateArrow(String type, boolean shouldRotateUp) {
        if (type.equals("province")) {
            animateArrow(shouldRotateUp, mActivity.iv_province_arrow);
        } else if (type.equals("city")) {
            animateArrow(shouldRotateUp, mActivity.iv_city_arrow);
        } else if (type.equals("area")) {
            animateArrow(shouldRotateUp, mActivity.iv_area_arrow);
        }
    }

    /**
     * Dismisses and forgets the dialog only while it is showing; otherwise the reference stays.
     */
    private void dismissSelectDialog() {
        if (commonDialog != null && commonDialog.isShowing()) {
            commonDialog.dismiss();
            commonDialog = null;
        }
    }

    /**
     * Turns the arrow to 180 degrees while a picker is open and back to 0 afterwards, over 300 ms
     * with a decelerating curve.
     */
    private void animateArrow(boolean shouldRotateUp, ImageView arrow) {
        ViewPropertyAnimator animator = arrow.animate();
        animator.setDuration(300);
        animator.setInterpolator(new LinearOutSlowInInterpolator());

        if (shouldRotateUp) {
            animator.rotation(180);
        } else {
            animator.rotation(0);
        }
        animator.start();
    }

    /**
     * Called with the level the adapter was built for. Levels left null here keep their labels in
     * updateCityUI.
     */
    private AddressSelectListAdapter.OnItemClickListener mOnItemClickCategoryListener = new AddressSelectListAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, String type) {
            CommLog.e("点击了:" + position);
            dismissSelectDialog();

            ProvinceInfo provinceInfo = null;
            CityInfo cityInfo = null;
            AreaInfo areaInfo;

            switch (type) {
                case "province":
                    // Choosing the province at position 2 shows it, marks and shows its first city
                    // and that city's first area, and stores all three ids. The province and the
                    // city must each have at least one child for get(0) to succeed.
                    provinceInfo = mProvinceList.get(position);

                    mCityList = provinceInfo.city;
                    mCityList.get(0).selection = true;
                    cityInfo = mCityList.get(0);
                    mAreaListUseful = CityManager.getAreaListByCityId(mAreaList, cityInfo.id);
                    areaInfo = mAreaListUseful.get(0);

                    updateCityUI(provinceInfo, cityInfo, areaInfo);

                    addressInfo.province_id = provinceInfo.id;
                    addressInfo.city_id = cityInfo.id;
                    addressInfo.country_id = areaInfo.id;

                    break;
                case "city":
                    // provinceInfo stays null, so the province label and province_id keep their
                    // values, and the city's first area is chosen.
                    cityInfo = mCityList.get(position);

                    mAreaListUseful = CityManager.getAreaListByCityId(mAreaList, cityInfo.id);
                    areaInfo = mAreaListUseful.get(0);

                    updateCityUI(provinceInfo, cityInfo, areaInfo);

                    addressInfo.city_id = cityInfo.id;
                    addressInfo.country_id = areaInfo.id;

                    break;
                case "area":
                    // Only the area changes here, so both province and city stay null and keep
                    // their labels.
                    areaInfo = mAreaListUseful.get(position);

                    updateCityUI(provinceInfo, cityInfo, areaInfo);

                    addressInfo.country_id = areaInfo.id;

                    break;
            }
        }
    };

    /**
     * The adapter gets the list for this level together with the label text shown for it now.
     */
    private void initAddressListView(CommonDialog commonDialog, String type) {
        ListView list_address = commonDialog.findViewById(R.id.list_address);

        AddressSelectListAdapter selectListAdapter = new AddressSelectListAdapter(mActivity, type);
        list_address.setAdapter(selectListAdapter);

        selectListAdapter.setOnItemClickListener(mOnItemClickCategoryListener);

        switch (type) {
            case "province":
                selectListAdapter.setProvinceList(mProvinceList, mActivity.tv_address_province.getText().toString());
                break;
            case "city":
                selectListAdapter.setCityList(mCityList, mActivity.tv_address_city.getText().toString());
                break;
            case "area":
                selectListAdapter.setAreaList(mAreaListUseful, mActivity.tv_address_area.getText().toString());
                break;
        }
    }

    private void updateCityUI(ProvinceInfo pInfo, CityInfo cInfo, AreaInfo aInfo) {
        if (pInfo != null) {
            mActivity.tv_address_province.setText(pInfo.name);
        }
        if (cInfo != null) {
            mActivity.tv_address_city.setText(cInfo.name);
        }
        if (aInfo != null) {
            mActivity.tv_address_area.setText(aInfo.name);
        }
    }

}
