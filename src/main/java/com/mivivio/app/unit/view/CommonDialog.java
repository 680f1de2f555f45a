/*
 * A Dialog that shows a given layout centered, at full width and content height, over a
 * transparent window background. setTouchOutside and setCanceled only store flags that showDialog
 * applies, so they must be called before showDialog to take effect.
 */
package com.mivivio.app.unit.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.mivivio.app.unit.R;

public class CommonDialog extends Dialog{

    private Window window = null;
    private boolean touchOutside = true;
    private boolean cancelable = true;


    public CommonDialog(Context context) {
        super(context);
    }

    public void setTouchOutside(boolean tag){
        touchOutside = tag;
    }

    public void setCanceled(boolean tag){
        cancelable = tag;
    }

    public void showDialog(int layoutResId){
        setContentView(layoutResId);
        windowDeploy();
        setCanceledOnTouchOutside(touchOutside);
        setCancelable(cancelable);
        show();
    }

    //设置窗口显示
    public void windowDeploy(){
        window = getWindow(); //得到对话框窗口
        // The transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        window.setBackgroundDrawableResource(R.color.transparent); //设置窗口背景
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER;
        // These LinearLayout constants are the shared ViewGroup values, so the width fills the
        // screen and the height follows the content.
        wl.width = LinearLayout.LayoutParams.MATCH_PARENT;
        wl.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

    }
}
