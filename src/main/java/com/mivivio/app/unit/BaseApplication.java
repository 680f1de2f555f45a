/*
 * Shared Application base that holds app-wide static state: third-party keys, page refresh flags
 * and the main page action. onCreate sets up the common utilities and makes Glide the image
 * picker's loader. It can also replace the API address from a system property. The WeChat and QQ
 * factories read the static keys and CommUtils.getContext(), so call them only after the keys are
 * assigned and onCreate has run.
 */
package com.mivivio.app.unit;

import android.app.Application;

import com.lzy.imagepicker.ImagePicker;
import com.mivivio.app.unit.utils.GlideImageLoader;
import com.mivivio.mark.common.utils.CommUtils;
import com.mivivio.mark.model.manager.NetManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 公共 Application：保存第三方平台的 APPKEY、各页面的刷新标记和主页面的 action，
 * 并在启动时初始化工具类、图片加载器和网络地址。
 */
public class BaseApplication extends Application {

    // 第三方平台 APPKEY，由子类在 super.onCreate() 之前赋值
    public static String weixinAPPkey;
    public static String weiboAPPkey;
    public static String qqAPPkey;

    // 页面刷新标记
    public static boolean should_refresh_address_list = false;
    public static boolean should_refresh_buy_pay_order_list = false;
    public static boolean should_refresh_bargain_goods_list = false;
    public static boolean should_refresh_weixin_pay_bind = false;

    // 主页面的 action，公共库里的页面用它打开应用的主页面
    private static String mainAction;

    @Override
    public void onCreate() {
        // CommUtils.init runs right after the framework call and before anything below that may
        // use CommUtils.
        super.onCreate();
        CommUtils.init(this);
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
        // 接口地址可由系统属性指定，未指定时 NetManager 使用内置地址
        String apiUrl = System.getProperty("market.api.url");
        if (apiUrl != null) {
            NetManager.init(apiUrl);
        }
    }

    /**
     * This instance method writes a static field, so the value is shared by the whole process and
     * each call replaces the last one. getMainAction returns null until it is called.
     */
    public void setMainAction(String action) {
        mainAction = action;
    }

    public static String getMainAction() {
        return mainAction;
    }

    /**
     * Each call creates a new IWXAPI and registers weixinAPPkey with it again; nothing is cached
     * between calls.
     */
    public static IWXAPI getWXapi() {
        IWXAPI api = WXAPIFactory.createWXAPI(CommUtils.getContext(), weixinAPPkey, true);
        api.registerApp(weixinAPPkey);
        return api;
    }

    /**
     * Each call also builds a Tencent instance from the current qqAPPkey.
     */
    public static Tencent getTencentAPI() {
        return Tencent.createInstance(qqAPPkey, CommUtils.getContext());
    }
}
