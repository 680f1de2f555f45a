/*
 * Base fragment that fans messages out to its controllers. sendMainHandlerMessage posts to a
 * main-looper Handler from any thread. Each message is then given to every controller in
 * otherControllers in list order, and those same controllers also receive onDestroy.
 */
package com.mivivio.mark.common.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 所有 Fragment 的基类：持有其控制器，提供主线程消息。
 */
public class BaseFragment extends Fragment {

    /**
     * Controllers are not added automatically; a subclass must register each one here for it to
     * receive messages and onDestroy.
     */
    protected List<BaseController> otherControllers = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            processMainHandleMessage(msg);
        }
    };

    // 从任意线程发送消息到主线程
    public void sendMainHandlerMessage(int what, Object obj) {
        mainHandler.obtainMessage(what, obj).sendToTarget();
    }

    // 主线程接收消息，交给控制器处理
    protected void processMainHandleMessage(Message msg) {
        for (BaseController controller : otherControllers) {
            controller.processMainHandleMessage(msg);
        }
    }

    @Override
    public void onDestroy() {
        // Pending messages are removed first so none are delivered after teardown.
        mainHandler.removeCallbacksAndMessages(null);
        for (BaseController controller : otherControllers) {
            controller.onDestroy();
        }
        super.onDestroy();
    }
}
