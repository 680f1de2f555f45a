// Stand-in for the Getui push SDK (com.igexin.sdk), which no reachable registry serves; written
// from this app's calls.
package com.igexin.sdk;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.igexin.sdk.message.GTTransmitMessage;

/**
 * 接收推送事件的服务。PushManager 用 intent 启动它，这里按 action 分给 client id 和透传消息两个回调。
 */
public abstract class GTIntentService extends IntentService {

    public GTIntentService() {
        super("GTIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (PushManager.ACTION_CLIENT_ID.equals(intent.getAction())) {
            onReceiveClientId(this, intent.getStringExtra(PushManager.EXTRA_CLIENT_ID));
        } else if (PushManager.ACTION_MESSAGE.equals(intent.getAction())) {
            onReceiveMessageData(this, new GTTransmitMessage(
                    intent.getStringExtra(PushManager.EXTRA_MESSAGE_ID),
                    intent.getByteArrayExtra(PushManager.EXTRA_PAYLOAD)));
        }
    }

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);
}
