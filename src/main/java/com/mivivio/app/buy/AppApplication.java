/*
 * Assigns three static app keys on BaseApplication before the base onCreate runs, then passes this
 * app's main intent action to setMainAction.
 */
package com.mivivio.app.buy;

import com.mivivio.app.unit.BaseApplication;

public class AppApplication extends BaseApplication {

    @Override
    public void onCreate() {
        //配置APPKEY
        BaseApplication.weixinAPPkey = "YOUR_WEIXIN_APP_ID";
        BaseApplication.weiboAPPkey = "YOUR_WEIBO_APP_KEY";
        BaseApplication.qqAPPkey = "YOUR_QQ_APP_ID";

        super.onCreate();
        setMainAction("android.intent.action.buy.MAIN");
    }
}
