/*
 * Shows a web page in the activity's WebView with JavaScript on, keeps link clicks inside it, and
 * shows a progress bar while loading. The constructor calls initData, which loads the activity's
 * dataUrl through mActivity. Because initView is what sets mActivity, it has to have run first.
 * The toolbar's right icon opens a share panel through valueAnimatorHelper. The dim background or
 * the cancel button closes it, and each platform button closes it and shares the activity's
 * shareInfo.
 */
package com.mivivio.app.unit.controller;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivivio.app.unit.R;
import com.mivivio.app.unit.activity.WebViewActivity;
import com.mivivio.app.unit.utils.ShareLoadUrlUtils;
import com.mivivio.mark.common.base.BaseActivity;
import com.mivivio.mark.common.base.BaseController;

/**
 * 网页界面：WebView 开启 JavaScript 加载 dataUrl，网页内的链接仍在本界面打开，加载时显示进度条。
 * 右上角分享按钮弹出分享面板，面板里的按钮把界面的 ShareInfo 分享到对应平台。
 */
public class WebViewController extends BaseController {

    private WebViewActivity mActivity;
    /**
     * Dim layer behind the share panel; tapping it closes the panel.
     */
    private View view_bg;

    public WebViewController(BaseActivity act) {
        super(act);
        initData();
    }

    @Override
    protected void initView() {
        mActivity = (WebViewActivity) currAct;
        view_bg = mActivity.findViewById(R.id.view_bg);

        WebView webView = mActivity.webview_container;
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 网页内的链接仍在本界面打开
                return false;
            }

            // The bar shows at every page start, including redirects, and hides on finish;
            // onProgressChanged moves it in between.
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                mActivity.pb_loading.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mActivity.pb_loading.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // newProgress runs from 0 to 100.
                mActivity.pb_loading.setProgress(newProgress);
            }
        });
    }

    @Override
    protected void initData() {
        mActivity.webview_container.loadUrl(mActivity.dataUrl);
    }

    @Override
    protected void initEventListener() {
        mActivity.iv_toolbar_right.setOnClickListener(this);
        view_bg.setOnClickListener(this);
        mActivity.tv_share_cancel.setOnClickListener(this);
        mActivity.tv_share_copy.setOnClickListener(this);
        mActivity.tv_share_friend.setOnClickListener(this);
        mActivity.tv_share_weixin.setOnClickListener(this);
        mActivity.tv_share_qq.setOnClickListener(this);
        mActivity.tv_share_zone.setOnClickListener(this);
        mActivity.tv_share_sina.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_toolbar_right) {
            // true opens the share panel, as on the toolbar icon; false closes it, as on the
            // background and cancel.
            mActivity.valueAnimatorHelper.showChangeLayout(true);
        } else if (id == R.id.view_bg || id == R.id.tv_share_cancel) {
            mActivity.valueAnimatorHelper.showChangeLayout(false);
        } else if (id == R.id.tv_share_copy) {
            // Each platform button maps to one ShareType, and share closes the panel before
            // handing off to shareLinkPlatform.
            share(ShareLoadUrlUtils.ShareType.COPY);
        } else if (id == R.id.tv_share_friend) {
            share(ShareLoadUrlUtils.ShareType.FRIEND);
        } else if (id == R.id.tv_share_weixin) {
            share(ShareLoadUrlUtils.ShareType.WEIX);
        } else if (id == R.id.tv_share_qq) {
            share(ShareLoadUrlUtils.ShareType.QQ);
        } else if (id == R.id.tv_share_zone) {
            share(ShareLoadUrlUtils.ShareType.QZONE);
        } else if (id == R.id.tv_share_sina) {
            share(ShareLoadUrlUtils.ShareType.SINA);
        }
    }

    /**
     * 打开本界面的 ShareInfo 已带有分享链接（就是打开的网页），所以直接分享，不再请求链接。
     */
    private void share(ShareLoadUrlUtils.ShareType type) {
        mActivity.valueAnimatorHelper.showChangeLayout(false);
        mActivity.shareLoadUrlUtils.shareLinkPlatform(type, mActivity.shareInfo);
    }
}
