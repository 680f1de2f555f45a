/*
 * Add-or-edit form for one delivery address. onCreate reads two intent extras, binds the form
 * views, and then hands the screen to AddressAddController or AddressEditController, chosen by the
 * isNew extra. The view fields are public, so code outside this class that holds the activity can
 * read them.
 */
package com.mivivio.app.buy.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.buy.R;
import com.mivivio.app.buy.controller.AddressAddController;
import com.mivivio.app.buy.controller.AddressEditController;
import com.mivivio.mark.common.base.BaseActivity;

public class AddressActivity extends BaseActivity {
    private static final int ADD_MY_ADDRESS_SUCCESS = 51001;

    /**
     * Replaced in onCreate by the intent extra, so the empty-string start value does not survive
     * creation.
     */
    public String addressId = "";
    private boolean isNew = false;

    public EditText et_address_name, et_address_phone, et_address_detail, et_address_code;
    public ImageView iv_province_arrow,  iv_city_arrow, iv_area_arrow;
    public LinearLayout ll_address_province, ll_address_city,  ll_address_area;
    public TextView tv_address_province, tv_address_city, tv_address_area, toolbar_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_add_edit_address);
        // Android returns null here when the extra is absent, which is the case on the add path
        // from AddressListActivity, where only isNew is sent.
        addressId = getIntent().getStringExtra("address_id");
        // A missing extra defaults to true, so any launch without isNew opens the form in add
        // mode.
        isNew = getIntent().getBooleanExtra("isNew", true);
        initToolbar(R.id.toolbar);
        // Views are bound before either controller is built, so the controller receives this
        // activity with every form field already set.
        initView();
        // Exactly one controller is created, and it is stored in the inherited baseController
        // field.
        if (isNew){
            baseController = new AddressAddController(this);
        }
        else {
            baseController = new AddressEditController(this);
        }
    }

    private void initView() {
        et_address_name = findViewById(R.id.et_address_name);
        et_address_phone = findViewById(R.id.et_address_phone);
        et_address_detail = findViewById(R.id.et_address_detail);
        et_address_code = findViewById(R.id.et_address_code);

        ll_address_province = findViewById(R.id.ll_address_province);
        ll_address_city = findViewById(R.id.ll_address_city);
        ll_address_area = findViewById(R.id.ll_address_area);

        tv_address_province = findViewById(R.id.tv_address_province);
        tv_address_city = findViewById(R.id.tv_address_city);
        tv_address_area = findViewById(R.id.tv_address_area);

        iv_province_arrow = findViewById(R.id.iv_province_arrow);
        iv_city_arrow = findViewById(R.id.iv_city_arrow);
        iv_area_arrow = findViewById(R.id.iv_area_arrow);

        toolbar_save = findViewById(R.id.toolbar_black_save);
        // The shared toolbar's save button is only made visible on this screen, and its label is
        // set from a string resource.
        toolbar_save.setVisibility(View.VISIBLE);
        toolbar_save.setText(getResources().getString(R.string.graphic_des_save));
    }
}
