/*
 * An empty service whose onBind returns null, so it can be started but not bound.
 */
package com.mivivio.app.buy.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 个推用来启动推送的服务，不提供绑定。
 */
public class DemoPushService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
