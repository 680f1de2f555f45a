/*
 * Lists buy orders in a RecyclerView, followed by one footer row that is always present and uses a
 * view supplied by the caller. Binding a row blanks its text, then starts an AsyncTaskBuyOrderLoad
 * for that order, handing it the holder, the status list and the order's status id. Pages loaded
 * later are announced through setDataSize, which reports only the new rows as inserted. Taps on
 * the row and on its four action buttons go back through one OnItemClickListener.
 */
package com.mivivio.app.buy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivivio.app.buy.R;
import com.mivivio.app.buy.compoment.AsyncTaskBuyOrderLoad;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.model.entity.OrderDetailInfo;
import com.mivivio.mark.model.entity.OrderStatusInfo;
import com.mivivio.mark.model.entity.cOrderListInfo;

import java.util.ArrayList;
import java.util.List;

public class BuyOrderListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    private Activity mContext;
    private List<cOrderListInfo.item> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Passed as it stands to each load task at bind time, so setStatusInfoList should be called
     * before rows are bound.
     */
    private ArrayList<OrderStatusInfo> statusInfoList;
    /**
     * The same view instance is wrapped by every footer holder this adapter creates.
     */
    private View footView;

    public BuyOrderListAdapter(Activity mContext, View footView) {
        this.mContext = mContext;
        this.footView = footView;
    }

    public void setStatusInfoList(ArrayList<OrderStatusInfo> statusInfoList) {
        this.statusInfoList = statusInfoList;
    }

    public void setData(List<cOrderListInfo.item> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }


    /**
     * Expects mData to already hold the old rows plus itemsize new ones at its end. For example,
     * growing from 10 to 15 rows with itemsize 5 reports positions 10 to 14 as inserted, and the
     * footer moves to position 15.
     */
    public void setDataSize(List<cOrderListInfo.item> mData, int itemsize) {
        this.mData = mData;
        CommLog.e("刷新加载更多了" + mData.size());
        notifyItemRangeInserted(mData.size() - itemsize, itemsize);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the row right after the last order, matching the extra one in
        // getItemCount; with no orders it sits at position 0.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_my_order_list, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            holder = new FooterViewHolder(footView);
        }


        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {

            // Holders are recycled, so the previous row's text is blanked before the asynchronous
            // load supplies new values; otherwise the old order's shop, state and prices would
            // show until the task finishes.
            cOrderListInfo.item item = mData.get(position);
            ((ItemViewHolder) holder).tv_shop_name.setText("");
            ((ItemViewHolder) holder).tv_order_state.setText("");
            ((ItemViewHolder) holder).tv_buy_goods_title.setText("");
            ((ItemViewHolder) holder).tv_goods_type.setText("");
            ((ItemViewHolder) holder).tv_goods_price.setText("");
            ((ItemViewHolder) holder).tv_goods_num.setText("");
            ((ItemViewHolder) holder).tv_total_num.setText("");
            ((ItemViewHolder) holder).tv_total_price.setText("");

            // A new task is made for each bind because an AsyncTask instance can be executed only
            // once; the order item is its argument.
            AsyncTaskBuyOrderLoad asyncTaskBuyOrderLoad = new AsyncTaskBuyOrderLoad(mContext, (ItemViewHolder) holder, statusInfoList, item.order_status_id);
            asyncTaskBuyOrderLoad.execute(item);

        }
    }

    @Override
    public int getItemCount() {
        return mData.size() + 1;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position, String ordStatus);

        void onItemOrderCancel(View v, int position);

        void onItemOrderOk(View v, int position);

        void onItemBuyAgain(View v, int position, OrderDetailInfo.goodsDetail goodsDetail);

        void onItemToPay(View v, int position, String shareUrl);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView tv_shop_name;
        public TextView tv_order_state;
        public ImageView iv_goods;
        public TextView tv_buy_goods_title;
        public TextView tv_goods_type;
        public TextView tv_goods_price;
        public TextView tv_goods_num;
        public TextView tv_total_num;
        public TextView tv_total_price;

        public TextView tv_cancel_order;
        public TextView tv_ok_order;
        public TextView tv_buy_again;
        public TextView tv_pay;
        /**
         * Not set by this adapter, yet the pay button reads shareurl from it, so it must hold a
         * value before tv_pay is tapped.
         */
        public OrderDetailInfo.goodsDetail goodsDetail;

        public ItemViewHolder(View v) {
            super(v);

            tv_shop_name = v.findViewById(R.id.tv_shop_name);
            tv_order_state = v.findViewById(R.id.tv_order_state);
            iv_goods = v.findViewById(R.id.iv_goods);
            tv_buy_goods_title = v.findViewById(R.id.tv_buy_goods_title);
            tv_goods_type = v.findViewById(R.id.tv_goods_type);
            tv_goods_price = v.findViewById(R.id.tv_goods_price);
            tv_goods_num = v.findViewById(R.id.tv_goods_num);
            tv_total_num = v.findViewById(R.id.tv_total_num);
            tv_total_price = v.findViewById(R.id.tv_total_price);
            tv_cancel_order = v.findViewById(R.id.tv_cancel_order);
            tv_ok_order = v.findViewById(R.id.tv_ok_order);
            tv_buy_again = v.findViewById(R.id.tv_buy_again);
            tv_pay = v.findViewById(R.id.tv_pay);

            tv_cancel_order.setOnClickListener(this);
            tv_ok_order.setOnClickListener(this);
            tv_buy_again.setOnClickListener(this);
            tv_pay.setOnClickListener(this);

            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Each action button maps to its own callback, and a tap anywhere else on the row
            // falls to the default click; nothing is sent without a listener.
            switch (v.getId()) {
                case R.id.tv_cancel_order:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemOrderCancel(v, getPosition());
                    }
                    break;
                case R.id.tv_ok_order:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemOrderOk(v, getPosition());
                    }
                    break;
                case R.id.tv_buy_again:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemBuyAgain(v, getPosition(), goodsDetail);
                    }
                    break;
                case R.id.tv_pay:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemToPay(v, getPosition(), goodsDetail.shareurl);
                    }
                    break;
                default:
                    if (mOnItemClickListener != null) {
                        // Passes the status text currently shown, which stays empty from binding
                        // until the load task writes it.
                        mOnItemClickListener.onItemClick(v, getPosition(), tv_order_state.getText().toString());
                    }
                    break;
            }

        }
    }
}
