/*
 * A square ImageView: after the normal measure pass it reports its measured width as its height
 * too. It can also carry one shop goods item, which has no effect on drawing, so a click handler
 * can read back which item the image shows.
 */
package com.mivivio.app.unit.view.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mivivio.mark.model.entity.cShopGoodsInfo;

/**
 * 正方形图片：高度等于测得的宽度。可带上它显示的商品，点击时取回。
 */
public class SquareImageView extends ImageView {

    private cShopGoodsInfo.item shopGoodsInfo;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height takes the width computed by super, whatever the height spec said, so a 300px-wide
        // cell measures 300x300.
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    public void setShopGoodsInfo(cShopGoodsInfo.item shopGoodsInfo) {
        this.shopGoodsInfo = shopGoodsInfo;
    }

    public cShopGoodsInfo.item getShopGoodsInfo() {
        return shopGoodsInfo;
    }
}
