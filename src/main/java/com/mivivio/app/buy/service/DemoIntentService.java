/*
 * Handles the push SDK's callbacks for the buyer app. When the SDK reports a client id, that id is
 * bound to the user through UserManager with the buyer tag. When a pass-through message arrives,
 * its JSON payload becomes a PushInfo that is stored through PushManager. The two callbacks are
 * independent and keep no state between calls.
 */
package com.mivivio.app.buy.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.mivivio.mark.common.utils.CommLog;
import com.mivivio.mark.model.entity.PushInfo;
import com.mivivio.mark.model.manager.PushManager;
import com.mivivio.mark.model.manager.UserManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 接收个推事件：client id 上报给后台，透传消息存为一条推送消息。
 */
public class DemoIntentService extends GTIntentService {

    // 上报 cid 时标明的用户端（接口参数 user）：买家端
    private static final String DEVICE_TAG = "buy";

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        CommLog.d("onReceiveClientId -> clientid = " + clientid);
        // 在服务的工作线程里，可以直接请求网络
        UserManager.getInstance().bindDevice(clientid, DEVICE_TAG);
    }

    /**
     * payload 是 UTF-8 的 JSON：{"title","content","logo","url","order_num"}。
     * 消息存在当前登录用户的数据库里，未登录时丢弃。
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        // A missing payload or a logged-out user ends the call with nothing stored, so messages
        // that arrive while logged out are not kept for later.
        if (payload == null || !UserManager.getInstance().isLogin()) {
            return;
        }
        try {
            // The bytes are decoded explicitly as UTF-8, so the result does not depend on the
            // device's default charset. Malformed JSON throws here and lands in the catch below.
            JSONObject json = new JSONObject(new String(payload, StandardCharsets.UTF_8));
            PushInfo pushInfo = new PushInfo();
            // optString returns an empty string for a missing key instead of throwing. A payload
            // such as {"title":"Hi"} therefore still stores a record, with empty content, logo,
            // url and order number.
            pushInfo.push_title = json.optString("title");
            pushInfo.push_content = json.optString("content");
            pushInfo.push_logo = json.optString("logo");
            pushInfo.push_url = json.optString("url");
            pushInfo.push_order_num = json.optString("order_num");
            // The time is when the device received the message, in local time and cut to minutes;
            // no timestamp is read from the payload.
            pushInfo.push_time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date());
            PushManager.addPushInfo(pushInfo);
        } catch (JSONException e) {
            // Only the message id is logged, and the message is dropped.
            CommLog.e("push payload is not JSON: " + msg.getMessageId());
        }
    }
}
