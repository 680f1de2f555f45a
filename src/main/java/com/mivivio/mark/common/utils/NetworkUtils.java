/*
 * Signs a request map in place. It adds a timestamp and a random nonce, then adds sign, the MD5 of
 * every entry joined in sorted key order.
 */
package com.mivivio.mark.common.utils;

import java.security.SecureRandom;
import java.util.Map;
import java.util.TreeMap;

/**
 * 接口请求签名。
 */
public class NetworkUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * 给请求参数加上 timestamp(秒)、nonce(16 位十六进制随机串)，再加上 sign：
     * 其余所有参数按键名排序后拼成 k1=v1&k2=v2... 的 md5(小写十六进制)。须在其它参数都放入后调用。
     *
     * @param params 请求参数，签名字段直接加入其中
     */
    public static void generateSignatureNew(Map<String, String> params) {
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        // 8 random bytes become 16 hex characters.
        params.put("nonce", randomHex(8));

        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys by char code, so keys a, b, nonce and timestamp join as
        // a=1&b=2&nonce=...&timestamp=..., with values unencoded.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(entry.getKey()).append('=').append(entry.getValue());
        }
        params.put("sign", CommUtils.md5(sb.toString()));
    }

    private static String randomHex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            sb.append(String.format("%02x", RANDOM.nextInt(256)));
        }
        return sb.toString();
    }
}
