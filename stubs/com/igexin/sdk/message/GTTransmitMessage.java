// Stand-in for the Getui push SDK (com.igexin.sdk), which no reachable registry serves; written
// from this app's calls.
package com.igexin.sdk.message;

/**
 * 一条透传消息。
 */
public class GTTransmitMessage {

    private final String messageId;
    private final byte[] payload;

    public GTTransmitMessage(String messageId, byte[] payload) {
        this.messageId = messageId;
        this.payload = payload;
    }

    public String getMessageId() {
        return messageId;
    }

    public byte[] getPayload() {
        return payload;
    }
}
