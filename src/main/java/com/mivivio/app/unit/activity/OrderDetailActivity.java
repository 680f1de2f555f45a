/*
 * Shows a single order's detail. onCreate reads the order alias, user id, state and buy flag from
 * the launching intent, binds the header, shipping, goods and action views, and then hands the
 * activity to an OrderDetailController. setDataToView is the one place that fills the views: the
 * first goods entry of the given OrderDetailInfo drives the product row, while the order record
 * supplies the shipping, shop, savings and total. The extras, the top status text and the action
 * views (add send, close, refund, deliver, goods detail) are public, so code holding this activity
 * can read and change them.
 */
package com.mivivio.app.unit.activity;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.controller.OrderDetailController;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.lzy.imagepicker.ImagePicker;

public class OrderDetailActivity extends BaseActivity {
    /**
     * Replaced in onCreate by the matching intent extras; getStringExtra returns null for an
     * absent extra, so these empty defaults do not survive in that case.
     */
    public String mOrderId = "";
    public String mUserId = "";
    public String mState = "";
    public boolean isBuy = false;
    /**
     * Never assigned in this file; setDataToView takes its data as a parameter and leaves this
     * field untouched.
     */
    public OrderDetailInfo orderDetailInfo;

    public TextView tv_order_top_states;
    private TextView tv_ship_name;
    private TextView tv_ship_phone_number;
    private TextView tv_ship_address;
    private TextView tv_ship_content;
    private TextView tv_shop_name;
    private TextView tv_order_type_str;

    private ImageView iv_goods_img;
    private TextView tv_goods_name;
    private TextView tv_goods_num;
    private TextView tv_goods_order_price;
    private TextView tv_goods_order_out_price;
    public TextView tv_goods_type;
    private TextView tv_preference_price;
    private TextView tv_all_goods_count;
    private TextView tv_all_price;

    public TextView tv_add_send;
    public TextView tv_close_order;
    public TextView tv_refund;
    public RelativeLayout rl_deliver;
    public LinearLayout ll_goods_detail_in_order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_order_detail);

        mOrderId = getIntent().getStringExtra("order_num_alias");
        mUserId = getIntent().getStringExtra("uid");
        mState = getIntent().getStringExtra("state");
        isBuy = getIntent().getBooleanExtra("isBuy", false);

        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title, getResources().getString(R.string.main_order_detail));
        initView();

        // Created last, after initView, so any view field the controller reads through this
        // activity is already bound.
        baseController = new OrderDetailController(this);
    }

    private void initView() {
        tv_order_top_states = findViewById(R.id.tv_order_top_states);
        tv_ship_name = findViewById(R.id.tv_ship_name);
        tv_ship_phone_number = findViewById(R.id.tv_ship_phone_number);
        tv_ship_address = findViewById(R.id.tv_ship_address);
        tv_ship_content = findViewById(R.id.tv_ship_content);
        tv_shop_name = findViewById(R.id.tv_shop_name);

        iv_goods_img = findViewById(R.id.iv_goods_img);
        tv_goods_name = findViewById(R.id.tv_goods_name);
        tv_goods_num = findViewById(R.id.tv_goods_num);
        tv_goods_order_price = findViewById(R.id.tv_goods_order_price);
        tv_goods_order_out_price = findViewById(R.id.tv_goods_order_out_price);
        tv_preference_price = findViewById(R.id.tv_preference_price);
        tv_all_goods_count = findViewById(R.id.tv_all_goods_count);
        tv_all_price = findViewById(R.id.tv_all_price);
        tv_order_type_str = findViewById(R.id.tv_order_type_str);

        tv_add_send = findViewById(R.id.tv_add_send);
        tv_close_order = findViewById(R.id.tv_close_order);
        tv_refund = findViewById(R.id.tv_refund);
        rl_deliver = findViewById(R.id.rl_deliver);
        tv_goods_type = findViewById(R.id.tv_goods_type);
        ll_goods_detail_in_order = findViewById(R.id.ll_goods_detail_in_order);

    }

    public void setDataToView(OrderDetailInfo orderDetailInfo) {
        // Only the first goods entry supplies the name, image, unit price, quantity and pay
        // subject; an empty goods list makes get(0) throw.
        OrderDetailInfo.goodsDetail goodsDetail = orderDetailInfo.goods.get(0);

        tv_ship_name.setText(getResources().getString(R.string.order_ship_name, orderDetailInfo.order.shipping_name));
        tv_ship_phone_number.setText(orderDetailInfo.order.shipping_tel);
        tv_ship_address.setText(orderDetailInfo.order.shipping_method);
        tv_ship_content.setText(orderDetailInfo.order.comment);
        tv_shop_name.setText(orderDetailInfo.order.nickname);
        tv_goods_name.setText(goodsDetail.name);
        tv_goods_num.setText(getResources().getString(R.string.goods_count, goodsDetail.quantity));
        // Without an old price the crossed-out price view keeps whatever text and paint it already
        // had.
        if (!TextUtils.isEmpty(goodsDetail.oldprice)){
            // setFlags replaces the whole paint flag set with strike-through alone, which drops
            // anti-aliasing, so the next line turns it back on.
            tv_goods_order_out_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            tv_goods_order_out_price.getPaint().setAntiAlias(true);
            tv_goods_order_out_price.setText(getResources().getString(R.string.RMB,goodsDetail.oldprice));
        }
        tv_goods_order_price.setText(getResources().getString(R.string.RMB, goodsDetail.price));
        tv_preference_price.setText(getResources().getString(R.string.RMB, orderDetailInfo.order.savingmoney));
        // The total count adds up the quantities of all goods entries, as the order list's row does.
        int totalNum = 0;
        for (OrderDetailInfo.goodsDetail goods : orderDetailInfo.goods) {
            // Each quantity must be a plain integer string or parseInt throws
            // NumberFormatException; for example, quantities "2" and "3" give a total of 5.
            totalNum += Integer.parseInt(goods.quantity);
        }
        tv_all_goods_count.setText(getResources().getString(R.string.order_goods_count, totalNum));
        tv_all_price.setText(getResources().getString(R.string.RMB, orderDetailInfo.order.total));
        tv_goods_type.setText(goodsDetail.pay_subject);
        // The format string takes the order alias, then "-" placeholders around the added date,
        // which is formatted with single-letter fields so month, day and time parts are not
        // zero-padded.
        tv_order_type_str.setText(getResources().getString(R.string.order_detail_info_str, orderDetailInfo.order.order_num_alias,
                "-",  "-", CommUtils.formatDate(orderDetailInfo.order.date_added,"yyyy-M-d H:m:s"), "-", "-"));

        // Loads the thumbnail through the image loader configured on the ImagePicker singleton,
        // passing 0 for both size arguments.
        ImagePicker.getInstance().getImageLoader().displayImage(this, goodsDetail.thumb_img, iv_goods_img, 0, 0);
    }
}
