/*
 * Controller for the order detail screen. The constructor calls initData, which shows a loading
 * dialog and fetches the order on a background thread using the activity's order id and user id.
 * CustomerManager is used in buyer mode and OrderManager otherwise. The result comes back through
 * the base controller's main-thread handler, where it is stored on the activity and shown, or a
 * failure toast appears. initData dereferences mActivity, which only initView assigns, so initView
 * has to have run before that constructor call.
 */
package com.mivivio.app.unit.controller;

import android.os.Message;
import android.view.View;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.OrderDetailActivity;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;
import com.mivivio.mark.common.utils.AsyncTaskUtils;
import com.mivivio.mark.common.utils.ToastUtil;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.manager.CustomerManager;
import com.mivivio.mark.model.manager.OrderManager;

/**
 * 订单详情：在后台按订单号和买家加载订单（买家用 CustomerManager，卖家用 OrderManager），
 * 回到主线程交给界面显示；加载不到时提示失败。
 */
public class OrderDetailController extends BaseController {

    /**
     * Message codes for this controller's handler. They only need to differ from any other codes
     * that reach the same handler.
     */
    private static final int LOAD_ORDER_SUCCESS = 52001;
    private static final int LOAD_ORDER_FAILED = 52002;

    private OrderDetailActivity mActivity;

    public OrderDetailController(BaseActivity act) {
        super(act);
        initData();
    }

    @Override
    protected void initView() {
        // The cast ties this controller to OrderDetailActivity; any other activity type throws
        // ClassCastException here.
        mActivity = (OrderDetailActivity) currAct;
        mActivity.tv_order_top_states.setText(mActivity.mState);
        // 发货、关闭订单、退款是卖家的操作，买家看不到
        if (mActivity.isBuy) {
            mActivity.tv_add_send.setVisibility(View.GONE);
            mActivity.tv_close_order.setVisibility(View.GONE);
            mActivity.tv_refund.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        mActivity.showLoadDialog(R.string.loading);
        AsyncTaskUtils.execute(new Runnable() {
            @Override
            public void run() {
                OrderDetailInfo info;
                if (mActivity.isBuy) {
                    // Buyer and seller sides call different managers, but both return
                    // OrderDetailInfo, so the rest of the flow is shared.
                    info = CustomerManager.cOrderDetail(mActivity.mOrderId, mActivity.mUserId);
                } else {
                    info = OrderManager.orderDetail(mActivity.mOrderId, mActivity.mUserId);
                }
                // 界面只显示第一件商品，没有商品也算失败
                if (info != null && info.order != null && info.goods != null && !info.goods.isEmpty()) {
                    // The whole info object travels in msg.obj. The failure message carries null
                    // because nothing is read from it.
                    sendMainHandlerMessage(LOAD_ORDER_SUCCESS, info);
                } else {
                    sendMainHandlerMessage(LOAD_ORDER_FAILED, null);
                }
            }
        });
    }

    /**
     * Left empty: this controller registers no listeners, and onClick below does nothing.
     */
    @Override
    protected void initEventListener() {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void processMainHandleMessage(Message msg) {
        switch (msg.what) {
            case LOAD_ORDER_SUCCESS:
                // The dialog is dismissed on both outcomes that initData can post, so it does not
                // stay up after a load finishes.
                mActivity.dismissLoadDialog();
                // Stored on the activity as well as shown, so other code in the activity can read
                // the loaded order.
                mActivity.orderDetailInfo = (OrderDetailInfo) msg.obj;
                mActivity.setDataToView(mActivity.orderDetailInfo);
                break;
            case LOAD_ORDER_FAILED:
                mActivity.dismissLoadDialog();
                ToastUtil.makeText(mActivity, mActivity.getString(R.string.order_detail_load_failed));
                break;
            default:
                break;
        }
    }
}
