/*
 * Web page screen driven by intent extras. onCreate reads the share info, URL, title and back flag
 * and stops early if there is no URL; otherwise it sets the toolbar title, binds the share panel
 * and web view, and creates ShareLoadUrlUtils and a WebViewController. For three specific titles
 * the toolbar is hidden and a JavaScript bridge is added, so the page can set app-wide refresh
 * flags and close the screen. onDestroy clears the web view's cache.
 */
package com.mivivio.app.unit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivivio.app.unit.BaseApplication;
import com.mivivio.app.unit.R;
import com.mivivio.app.unit.compoment.ValueAnimatorHelper;
import com.mivivio.app.unit.controller.WebViewController;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.model.entity.ShareInfo;

public class WebViewActivity extends BaseActivity {
    /**
     * Read from "data_is_need_back"; when true and the web view has no history, the back key runs
     * the page's back_page() function.
     */
    private boolean isNeedBack = false;
    public ProgressBar pb_loading;
    public WebView webview_container;
    public ImageView iv_toolbar_right;
    public ShareInfo shareInfo;
    public String dataUrl,dataTitle;
    public ValueAnimatorHelper valueAnimatorHelper;
    public ShareLoadUrlUtils shareLoadUrlUtils;
    public TextView tv_share_friend, tv_share_weixin, tv_share_sina, tv_share_qq, tv_share_zone, tv_share_cancel,tv_share_copy;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_web_view);
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");
        dataUrl = getIntent().getStringExtra("dataUrl");
        dataTitle = getIntent().getStringExtra("dataTitle");
        isNeedBack = getIntent().getBooleanExtra("data_is_need_back",false);
        // Without a URL, onCreate returns before the toolbar, views and controller are set up,
        // leaving webview_container null, which onKeyDown and onDestroy both check.
        if (dataUrl == null){
            return;
        }

        initToolbar(R.id.toolbar);
        setToolbarTitle(R.id.toolbar_title,dataTitle);

        initView();
        shareLoadUrlUtils = new ShareLoadUrlUtils(this);
        baseController = new WebViewController(this);
    }

    private void initView(){
        iv_toolbar_right = findViewById(R.id.iv_toolbar_right);
        // The share icon is shown only when a shareInfo extra was supplied.
        if (shareInfo != null){
            iv_toolbar_right.setVisibility(View.VISIBLE);
            iv_toolbar_right.setImageResource(R.mipmap.icon_share_buy);
        }

        View view_bg = findViewById(R.id.view_bg);
        LinearLayout layout_goods_share = findViewById(R.id.layout_goods_share);
        tv_share_friend = layout_goods_share.findViewById(R.id.tv_share_friend);
        tv_share_weixin = layout_goods_share.findViewById(R.id.tv_share_weixin);
        tv_share_sina = layout_goods_share.findViewById(R.id.tv_share_sina);
        tv_share_qq = layout_goods_share.findViewById(R.id.tv_share_qq);
        tv_share_zone = layout_goods_share.findViewById(R.id.tv_share_zone);
        tv_share_cancel = layout_goods_share.findViewById(R.id.tv_share_cancel);
        tv_share_copy = layout_goods_share.findViewById(R.id.tv_share_copy);
        // The helper is given the share panel and its background view, and reports through
        // getIsOpenChangeLayout whether the panel is open, which the back key reads.
        valueAnimatorHelper = new ValueAnimatorHelper(this,layout_goods_share,view_bg);

        pb_loading = findViewById(R.id.pb_loading);
        webview_container = findViewById(R.id.webview_container);
        // The title is compared with three localized strings; a match hides the toolbar and
        // exposes a SaveBargainGoods object to page scripts under the name "saveBargainGoods",
        // while any other title gets neither.
        if(!TextUtils.isEmpty(dataTitle) && dataTitle.equals(getResources().getString(R.string.shop_add_new_limit_goods))){
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            webview_container.addJavascriptInterface(new SaveBargainGoods(),"saveBargainGoods");
        } else if(!TextUtils.isEmpty(dataTitle) && dataTitle.equals(getResources().getString(R.string.weixin_bind))){
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            webview_container.addJavascriptInterface(new SaveBargainGoods(),"saveBargainGoods");
        } else if(!TextUtils.isEmpty(dataTitle) && dataTitle.equals(getResources().getString(R.string.buy_to_pay))){
            findViewById(R.id.toolbar).setVisibility(View.GONE);
            webview_container.addJavascriptInterface(new SaveBargainGoods(),"saveBargainGoods");
        }
    }

    /**
     *按下返回键时
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Null when onCreate returned early because no URL was passed.
        if(webview_container == null){
            return super.onKeyDown(keyCode, event);
        }
        // Order matters for the back key: web history first, then the page's own back handler,
        // then closing the share panel, and only then the default handling, as for other keys.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview_container.canGoBack()){
            webview_container.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }else if ((keyCode == KeyEvent.KEYCODE_BACK) && isNeedBack){
            goBack();
        }else if ((keyCode == KeyEvent.KEYCODE_BACK) && valueAnimatorHelper.getIsOpenChangeLayout()){
            valueAnimatorHelper.showChangeLayout(false);
        }else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    private void goBack() {
        // The javascript: URL calls the current page's back_page() function; what happens next is
        // up to the page.
        webview_container.loadUrl("javascript:back_page()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (webview_container != null) {
            // Passing true also removes cached files on disk, not just the in-memory cache.
            webview_container.clearCache(true);
        }
    }


    class SaveBargainGoods {
        @JavascriptInterface
        public void saveBargainGoods(String isFlush){
            // Only "1" sets all three refresh flags, but every call closes the activity.
            if (isFlush.equals("1")){
                BaseApplication.should_refresh_bargain_goods_list = true;
                BaseApplication.should_refresh_weixin_pay_bind = true;
                BaseApplication.should_refresh_buy_pay_order_list = true;
            }
            finish();
        }
    }
}
