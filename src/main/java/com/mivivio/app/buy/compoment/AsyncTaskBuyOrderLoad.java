/*
 * Loads one order's detail off the main thread and binds it into an order-list row. The caller
 * passes the row's view holder, the list of order statuses and the order's status id, and execute
 * gets the order item, whose order_num_alias and uid go to CustomerManager.cOrderDetail. On the
 * main thread the result fades the text views in and fills them from the first goods entry and the
 * order total. It also shows the action buttons that fit the status name found for the status id.
 */
package com.mivivio.app.buy.compoment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import com.mivivio.app.buy.R;
import com.mivivio.app.buy.adapter.BuyOrderListAdapter;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.entity.cOrderListInfo;
import com.mivivio.mark.model.manager.CustomerManager;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

public class AsyncTaskBuyOrderLoad extends AsyncTask<cOrderListInfo.item, Integer, OrderDetailInfo> {
    /**
     * Row that the result is written into when the task finishes.
     */
    private BuyOrderListAdapter.ItemViewHolder holder;
    private Activity mContext;
    /**
     * Status id of this order, matched against order_status_id in statusInfoList to get the state
     * name shown.
     */
    private String state_id;
    private ArrayList<OrderStatusInfo> statusInfoList;

    public AsyncTaskBuyOrderLoad(Activity mContext, BuyOrderListAdapter.ItemViewHolder holder, ArrayList<OrderStatusInfo> statusInfoList, String state_id) {
        this.mContext = mContext;
        this.holder = holder;
        this.statusInfoList = statusInfoList;
        this.state_id = state_id;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected OrderDetailInfo doInBackground(cOrderListInfo.item... params) {
        // Only params[0] is read, so execute must be given at least one order item.
        return CustomerManager.cOrderDetail(params[0].order_num_alias, params[0].uid);
    }

    @Override
    protected void onPostExecute(OrderDetailInfo orderDetailInfo) {
        // Runs on the main thread, so the holder's views can be changed here.
        setDataToView(holder, orderDetailInfo);
        super.onPostExecute(orderDetailInfo);
    }

    private void setDataToView(BuyOrderListAdapter.ItemViewHolder holder, OrderDetailInfo orderDetailInfo) {
        // A null result or a null goods list leaves the row as it was. Otherwise the first goods
        // entry supplies the shop name, title, type, price, quantity and image.
        if (orderDetailInfo != null  && orderDetailInfo.goods != null) {
            OrderDetailInfo.goodsDetail goodsDetail = orderDetailInfo.goods.get(0);
            // 这里给大家设置了渐入的动画
            setAlphaAnimation(holder.tv_shop_name);
            setAlphaAnimation(holder.tv_buy_goods_title);
            setAlphaAnimation(holder.tv_goods_type);
            setAlphaAnimation(holder.tv_goods_price);
            setAlphaAnimation(holder.tv_goods_num);
            setAlphaAnimation(holder.tv_total_num);
            setAlphaAnimation(holder.tv_total_price);

            // 这里给大家显示数据
            holder.tv_shop_name.setText(goodsDetail.shop_name);
            // An unknown status id gives an empty name, which matches none of the checks below, so
            // the buttons keep the visibility they had.
            String currentState = getCurrentState(statusInfoList, state_id);
            holder.tv_order_state.setText(currentState);
            // The state name is compared with string resources: for goods_state_already_ok or
            // goods_state_already_cancel only tv_buy_again shows, for goods_state_already_send
            // only tv_ok_order shows, and for goods_state_no_pay tv_pay and tv_cancel_order show.
            if (currentState.equals(mContext.getResources().getString(R.string.goods_state_already_ok))
                    || currentState.equals(mContext.getResources().getString(R.string.goods_state_already_cancel))) {
                holder.tv_buy_again.setVisibility(View.VISIBLE);
                holder.tv_cancel_order.setVisibility(View.GONE);
                holder.tv_ok_order.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
            } else if (currentState.equals(mContext.getResources().getString(R.string.goods_state_already_send))) {
                holder.tv_buy_again.setVisibility(View.GONE);
                holder.tv_cancel_order.setVisibility(View.GONE);
                holder.tv_ok_order.setVisibility(View.VISIBLE);
                holder.tv_pay.setVisibility(View.GONE);
            } else if (currentState.equals(mContext.getResources().getString(R.string.goods_state_no_pay))) {
                holder.tv_pay.setVisibility(View.VISIBLE);
                holder.tv_cancel_order.setVisibility(View.VISIBLE);
                holder.tv_buy_again.setVisibility(View.GONE);
                holder.tv_ok_order.setVisibility(View.GONE);
            }
            //此处判断已付款，但待发货也要显示取消
            if (currentState.equals(mContext.getResources().getString(R.string.goods_state_no_send))) {
                // Checked after the chain above, so for this state it sets all four buttons
                // itself.
                holder.tv_buy_again.setVisibility(View.GONE);
                holder.tv_pay.setVisibility(View.GONE);
                holder.tv_cancel_order.setVisibility(View.VISIBLE);
                holder.tv_ok_order.setVisibility(View.GONE);
            }

            holder.tv_buy_goods_title.setText(goodsDetail.name);
            holder.tv_goods_type.setText(goodsDetail.pay_subject);
            holder.tv_goods_price.setText(mContext.getResources().getString(R.string.RMB, goodsDetail.price));
            holder.tv_goods_num.setText(mContext.getResources().getString(R.string.buy_num, goodsDetail.quantity));
            // The total count adds up the quantities of all goods entries, not only the one shown.
            int totalNum = 0;
            for (OrderDetailInfo.goodsDetail goods : orderDetailInfo.goods) {
                // Each quantity must parse as a decimal integer, or parseInt throws. Quantities
                // "2" and "3" give a total of 5.
                totalNum += Integer.parseInt(goods.quantity);
            }
            holder.tv_total_num.setText(mContext.getResources().getString(R.string.buy_total_num, totalNum));
            holder.tv_total_price.setText(mContext.getResources().getString(R.string.buy_total_price, orderDetailInfo.order.total));
            ImagePicker.getInstance().getImageLoader().displayImage(mContext, goodsDetail.thumb_img, holder.iv_goods, 0, 0);

            // Kept on the holder so the row has the shown goods entry at hand later.
            holder.goodsDetail = goodsDetail;
        }
    }

    /**
     * Linear search that returns the name of the first status whose order_status_id equals id, or
     * an empty string when none does. The id must not be null.
     */
    private String getCurrentState(ArrayList<OrderStatusInfo> list, String id) {
        for (OrderStatusInfo info : list) {
            if (id.equals(info.order_status_id)) {
                return info.name;
            }
        }
        return "";
    }

    /**
     * The animation is only attached, not started: it runs when the view is next drawn, going from
     * fully transparent to opaque over 300 ms. When it ends, the view is made visible.
     */
    private void setAlphaAnimation(final TextView textView) {
        // 透明度的变化
        AlphaAnimation alp = new AlphaAnimation(0.0f, 1.0f);
        alp.setDuration(300);
        textView.setAnimation(alp);

        alp.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                textView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
