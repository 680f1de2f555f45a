/*
 * Loads a favourite shop's goods off the main thread and shows up to four of their images in the
 * shop-list row. The shop id of the first item given to execute goes to CustomerManager.shopGoods.
 * On the main thread, the row's four image slots are shown or hidden by how many goods came back,
 * and each shown slot gets its goods item and image.
 */
package com.mivivio.app.buy.compoment;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.mivivio.app.buy.adapter.ShopListAdapter;
import com.mivivio.app.unit.view.imageview.SquareImageView;
import com.mivivio.mark.model.entity.cShopFavoriteInfo;
import com.mivivio.mark.model.entity.cShopGoodsInfo;
import com.mivivio.mark.model.manager.CustomerManager;
import com.lzy.imagepicker.ImagePicker;

import java.util.ArrayList;

public class AsyncTaskBuyShopLoad extends AsyncTask<cShopFavoriteInfo.item, Integer, cShopGoodsInfo> {
    /**
     * Row filled when the task finishes.
     */
    private ShopListAdapter.ItemViewHolder holder;
    private Activity mContext;

    public AsyncTaskBuyShopLoad(Activity mContext, ShopListAdapter.ItemViewHolder holder) {
        this.mContext = mContext;
        this.holder = holder;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected cShopGoodsInfo doInBackground(cShopFavoriteInfo.item... params) {
        // Only params[0] is read, so execute needs at least one item.
        return CustomerManager.shopGoods(params[0].shop_id,"1");
    }

    @Override
    protected void onPostExecute(cShopGoodsInfo shopGoodsInfo) {
        setDataToView(holder, shopGoodsInfo);
        super.onPostExecute(shopGoodsInfo);
    }

    private void setDataToView(ShopListAdapter.ItemViewHolder holder, cShopGoodsInfo shopGoodsInfo) {
        // A null result or a null items list leaves the row unchanged.
        if (shopGoodsInfo != null) {
            ArrayList<cShopGoodsInfo.item > items = shopGoodsInfo.items;
            if (items != null) {
                holder.ll_image_list.setVisibility(View.VISIBLE);
                // Slots fill left to right, and unused slots become INVISIBLE so the filled ones
                // keep their places. Five items take this branch and show items 0 to 3; two items
                // show slots one and two and hide three and four.
                if (items.size() > 3) {
                    holder.iv_one.setVisibility(View.VISIBLE);
                    holder.iv_two.setVisibility(View.VISIBLE);
                    holder.iv_three.setVisibility(View.VISIBLE);
                    holder.iv_four.setVisibility(View.VISIBLE);

                    setImageView(items.get(0), holder.iv_one);
                    setImageView(items.get(1), holder.iv_two);
                    setImageView(items.get(2), holder.iv_three);
                    setImageView(items.get(3), holder.iv_four);
                } else if (items.size() >2) {
                    holder.iv_one.setVisibility(View.VISIBLE);
                    holder.iv_two.setVisibility(View.VISIBLE);
                    holder.iv_three.setVisibility(View.VISIBLE);
                    holder.iv_four.setVisibility(View.INVISIBLE);

                    setImageView(items.get(0), holder.iv_one);
                    setImageView(items.get(1), holder.iv_two);
                    setImageView(items.get(2), holder.iv_three);
                } else if (items.size() > 1) {
                    holder.iv_one.setVisibility(View.VISIBLE);
                    holder.iv_two.setVisibility(View.VISIBLE);
                    holder.iv_three.setVisibility(View.INVISIBLE);
                    holder.iv_four.setVisibility(View.INVISIBLE);

                    setImageView(items.get(0), holder.iv_one);
                    setImageView(items.get(1), holder.iv_two);
                } else if (items.size() > 0) {
                    holder.iv_one.setVisibility(View.VISIBLE);
                    holder.iv_two.setVisibility(View.INVISIBLE);
                    holder.iv_three.setVisibility(View.INVISIBLE);
                    holder.iv_four.setVisibility(View.INVISIBLE);

                    setImageView(items.get(0), holder.iv_one);
                } else {
                    // With no goods, the slots and the whole image row are GONE and take no space.
                    holder.iv_one.setVisibility(View.GONE);
                    holder.iv_two.setVisibility(View.GONE);
                    holder.iv_three.setVisibility(View.GONE);
                    holder.iv_four.setVisibility(View.GONE);
                    holder.ll_image_list.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Stores the goods item on the image view and loads its image into it through the ImagePicker
     * image loader.
     */
    private void setImageView(cShopGoodsInfo.item shopGoodsInfo, SquareImageView imageView) {
        imageView.setShopGoodsInfo(shopGoodsInfo);
        ImagePicker.getInstance().getImageLoader().displayImage(mContext, shopGoodsInfo.image, imageView, 0, 0);
    }
}
