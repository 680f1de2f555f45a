// Stand-in for the Getui push SDK (com.igexin.sdk), which no reachable registry serves; written
// from this app's calls (MainActivity, DemoIntentService). deliverMessage is how a run or a test
// pushes a message.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * 推送入口。initialize 启动推送服务；注册的 intent service 在初始化后收到本进程的 client id，
 * deliverMessage 把一条透传消息交给它。
 */
public class PushManager {

    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String ACTION_MESSAGE = "com.igexin.sdk.action.MESSAGE";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_MESSAGE_ID = "messageid";
    public static final String EXTRA_PAYLOAD = "payload";

    private static PushManager mInstance;

    // 本进程内不变的 client id：32 位十六进制
    private static final String CLIENT_ID = newClientId();

    private boolean initialized = false;
    private Class intentService;

    public static synchronized PushManager getInstance() {
        if (mInstance == null) {
            mInstance = new PushManager();
        }
        return mInstance;
    }

    /**
     * Here initialize only starts the service and hands a registered intent service a client id
     * made up at random for each process; the Getui SDK instead registers with Getui's servers,
     * which issue the client id.
     */
    public void initialize(Context context, Class pushService) {
        context.startService(new Intent(context, pushService));
        initialized = true;
        if (intentService != null) {
            sendClientId(context);
        }
    }

    public void registerPushIntentService(Context context, Class intentService) {
        this.intentService = intentService;
        if (initialized) {
            sendClientId(context);
        }
    }

    /**
     * 把 payload 作为一条透传消息交给注册的 intent service；没有注册时丢弃。
     */
    public static void deliverMessage(Context context, byte[] payload) {
        Class service = getInstance().intentService;
        if (service == null) {
            return;
        }
        Intent intent = new Intent(context, service);
        intent.setAction(ACTION_MESSAGE);
        intent.putExtra(EXTRA_MESSAGE_ID, UUID.randomUUID().toString());
        intent.putExtra(EXTRA_PAYLOAD, payload);
        context.startService(intent);
    }

    private void sendClientId(Context context) {
        Intent intent = new Intent(context, intentService);
        intent.setAction(ACTION_CLIENT_ID);
        intent.putExtra(EXTRA_CLIENT_ID, CLIENT_ID);
        context.startService(intent);
    }

    private static String newClientId() {
        byte[] bytes = new byte[16];
        new SecureRandom().nextBytes(bytes);
        StringBuilder id = new StringBuilder();
        for (byte b : bytes) {
            id.append(String.format("%02x", b));
        }
        return id.toString();
    }
}
