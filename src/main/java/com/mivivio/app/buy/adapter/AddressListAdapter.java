/*
 * Feeds a RecyclerView with address rows showing name, phone and address, plus an optional footer
 * row after the last address. The footer flag is read by both getItemCount and getItemViewType, so
 * the two agree on where the footer sits. Taps inside a row go back through one
 * OnItemClickListener: the row's more icon reports a delete, and anything else in the row reports
 * a plain click.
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
import com.mivivio.mark.model.entity.cAddressInfo;

import java.util.ArrayList;
import java.util.List;

public class AddressListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;  //说明是带有Footer的
    private Activity mContext;
    /**
     * Replaced whole by setData and must not be null, since getItemCount reads its size.
     */
    private List<cAddressInfo> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    private boolean mShowFooter = false;

    public AddressListAdapter(Activity mContext) {
        this.mContext = mContext;
    }

    public void setData(List<cAddressInfo> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {

        // With the footer on, the last position maps to it: 3 addresses give a count of 4, and
        // position 3 plus 1 equals 4. With the footer off, count is 0 and no valid position can
        // equal getItemCount, so every row is an item.
        int count = isShowFooter() ? 1 : 0;
        return (position + count) == getItemCount() ? TYPE_FOOTER : TYPE_ITEM;
    }

    /**
     * Only stores the flag and does not notify the RecyclerView, so the footer appears or
     * disappears at the next refresh, such as a later setData call.
     */
    public void isShowFooter(boolean showFooter) {
        this.mShowFooter = showFooter;
    }

    public boolean isShowFooter() {
        return this.mShowFooter;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_address, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            // The footer is inflated without a parent, so its root layout params are dropped; full
            // width and wrap height are set here by hand instead.
            View footer = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_buy_order_footer, null);
            footer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            holder = new FooterViewHolder(footer);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders need no binding, and item positions index mData directly because the
        // footer, when shown, always comes after the last address.
        if (holder instanceof ItemViewHolder) {
            cAddressInfo info = mData.get(position);
            ((ItemViewHolder) holder).tv_address_item_name.setText(info.name);
            ((ItemViewHolder) holder).tv_address_item_phone.setText(info.telephone);
            ((ItemViewHolder) holder).tv_address_item_detail.setText(info.address);

        }

    }

    @Override
    public int getItemCount() {
        int begin = 0;
        if (this.mShowFooter) {
            begin = 1;
        }
        if (mData.size() != 0) {
            begin += mData.size();
        }
        return begin;
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.mOnItemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onItemDelete(View v, int position);

    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView iv_address_item_more;

        public TextView tv_address_item_name;
        public TextView tv_address_item_phone;

        public TextView tv_address_item_detail;

        public ItemViewHolder(View v) {
            super(v);
            this.iv_address_item_more = v.findViewById(R.id.iv_address_item_more);
            this.tv_address_item_name = v.findViewById(R.id.tv_address_item_name);
            this.tv_address_item_phone = v.findViewById(R.id.tv_address_item_phone);
            this.tv_address_item_detail = v.findViewById(R.id.tv_address_item_detail);


            iv_address_item_more.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The more icon and the whole row share this handler: the icon's id selects the delete
            // callback, and any other id (the row itself) selects the click callback. Nothing is
            // sent when no listener is set.
            switch (v.getId()) {
                case R.id.iv_address_item_more:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemDelete(v, getPosition());
                    }
                    break;
                default:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(v, getPosition());
                    }
                    break;
            }

        }
    }
}
