/*
 * A PopupWindow around one inflated layout, placed above or below an anchor view. The constructor
 * only inflates the layout. initPopupwindow must run before either show method to set the size,
 * content, animation and background. It returns the view so callers can find its children.
 */
package com.mivivio.app.unit.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.mivivio.app.unit.R;
import com.mivivio.mark.common.utils.CommUtils;

public class CommonPopupwindow extends PopupWindow {
    private Context context;
    private View popupView;

    public CommonPopupwindow(Context context, int layoutResId) {
        this.context = context;
        this.popupView = LayoutInflater.from(context).inflate(layoutResId, null);
    }

    public View initPopupwindow(){

        this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setContentView(this.popupView);
        this.setAnimationStyle(R.style.popup_window_anim);
        // Focusable and outside-touchable, with a background set in both branches below, so a tap
        // outside or the back key dismisses the popup.
        this.setFocusable(true);
        // Elevation exists only from Lollipop on, so older versions get a different background
        // drawable instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            this.setElevation(16f);
            this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.spinner_drawable));
        } else {
            this.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.drop_down_shadow));
        }
        this.setOutsideTouchable(true);
        return popupView;
    }

    public void showPopuView(View v, int horizontalOffset){
        int popupWidth = CommUtils.getMeasureWidth(popupView);
        int popupHeight= CommUtils.getMeasureHeight(popupView);
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // Places the popup just above v, with horizontalOffset as a divisor that must be nonzero.
        // For example, with 2, v at x=100 and 200 wide, and a popup 80 wide, x = 100+100-40 = 160,
        // which centers it. Integer division truncates.
        showAtLocation(v, Gravity.NO_GRAVITY, location[0] + v.getWidth() / horizontalOffset - popupWidth / horizontalOffset, location[1] - popupHeight);
    }

    public void showPopuViewBottom(View v){
        this.showAsDropDown(v, 0, 0);
    }

    public void dismissPopuView(){
        if (this.isShowing()) {
            this.dismiss();
        }
    }
}
