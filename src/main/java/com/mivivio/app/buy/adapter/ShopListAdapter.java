/*
 * Lists favorite shops in a RecyclerView, with one footer row, a caller-supplied view, always
 * after the last shop. Binding sets the shop name, a purchase-count text and the logo directly,
 * then starts an AsyncTaskBuyShopLoad with the holder and the shop entry. Taps on any of four
 * thumbnail views report the goods object held by that thumbnail, and a tap elsewhere on the row
 * reports a plain click, both through one OnItemClickListener.
 */
package com.mivivio.app.buy.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivivio.app.buy.R;
import com.mivivio.app.buy.compoment.AsyncTaskBuyShopLoad;
import com.mivivio.app.unit.view.imageview.SquareImageView;
import com.mivivio.mark.model.entity.cShopFavoriteInfo;
import com.mivivio.mark.model.entity.cShopGoodsInfo;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;
import java.util.List;

public class ShopListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView

    private Activity mContext;
    private List<cShopFavoriteInfo.item> mData = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;
    /**
     * One view instance, reused by every footer holder created here.
     */
    private View footView;

    public ShopListAdapter(Activity mContext, View footView) {
        this.mContext = mContext;
        this.footView = footView;
    }

    /**
     * Replaces the list and redraws every row; it must not be null, since getItemCount and
     * getItemViewType read its size.
     */
    public void setData(List<cShopFavoriteInfo.item> mData) {
        this.mData = mData;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position mData.size() is the footer; for example, 4 shops give 5 rows, with the footer
        // at position 4.
        return position == mData.size() ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_ITEM) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_shoplist, parent, false);
            holder = new ItemViewHolder(itemView);
        } else {
            holder = new FooterViewHolder(footView);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemViewHolder) {
            // The count text comes from the already_shopping_num string resource, formatted with
            // buynum.
            cShopFavoriteInfo.item info = mData.get(position);
            ((ItemViewHolder) holder).tv_shop_name.setText(info.name);
            ((ItemViewHolder) holder).tv_shopping_num.setText(mContext.getResources().getString(R.string.already_shopping_num, info.buynum));
            // A null or empty picture URL falls back to the bundled logo; otherwise ImagePicker's
            // configured image loader fetches it, with 0 passed for both width and height.
            if (TextUtils.isEmpty(info.shoppic)) {
                ((ItemViewHolder) holder).iv_shop_logo.setImageResource(R.mipmap.logo);
            } else {
                ImagePicker.getInstance().getImageLoader().displayImage(mContext, info.shoppic, ((ItemViewHolder) holder).iv_shop_logo, 0, 0);

            }


            // A fresh task is made for each bind because an AsyncTask can run only once; it
            // receives the holder and this shop entry.
            AsyncTaskBuyShopLoad asyncTaskBuyShopLoad = new AsyncTaskBuyShopLoad(mContext,(ItemViewHolder) holder);
            asyncTaskBuyShopLoad.execute(info);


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
        void onItemClick(View v, int position);

        void onItemLookOne(View v, int position, cShopGoodsInfo.item goodsInfo);
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public LinearLayout ll_image_list;
        public ImageView iv_shop_logo;
        public TextView tv_shop_name;
        public TextView tv_shopping_num;
        /**
         * Each of the four thumbnails carries a shop goods object, which is read back on tap
         * through getShopGoodsInfo.
         */
        public SquareImageView iv_one;
        public SquareImageView iv_two;
        public SquareImageView iv_three;
        public SquareImageView iv_four;


        public ItemViewHolder(View v) {
            super(v);
            this.ll_image_list = v.findViewById(R.id.ll_image_list);
            this.iv_shop_logo = v.findViewById(R.id.iv_shop_logo);
            this.tv_shop_name = v.findViewById(R.id.tv_shop_name);
            this.tv_shopping_num = v.findViewById(R.id.tv_shopping_num);
            this.iv_one = v.findViewById(R.id.iv_one);
            this.iv_two = v.findViewById(R.id.iv_two);
            this.iv_three = v.findViewById(R.id.iv_three);
            this.iv_four = v.findViewById(R.id.iv_four);


            iv_one.setOnClickListener(this);
            iv_two.setOnClickListener(this);
            iv_three.setOnClickListener(this);
            iv_four.setOnClickListener(this);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A thumbnail's id picks which of the four views supplies the goods object, and any
            // other id (the row itself) gives a plain click. Nothing fires when no listener is
            // set.
            switch (v.getId()) {
                case R.id.iv_one:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLookOne(v, getPosition(), iv_one.getShopGoodsInfo());
                    }
                    break;
                case R.id.iv_two:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLookOne(v, getPosition(), iv_two.getShopGoodsInfo());
                    }
                    break;

                case R.id.iv_three:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLookOne(v, getPosition(), iv_three.getShopGoodsInfo());
                    }
                    break;
                case R.id.iv_four:
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemLookOne(v, getPosition(), iv_four.getShopGoodsInfo());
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
