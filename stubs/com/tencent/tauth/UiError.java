// Stand-in for the QQ open SDK (com.tencent.tauth), which no reachable registry serves; written
// from this app's calls.
package com.tencent.tauth;

/**
 * 分享失败的原因。
 */
public class UiError {

    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }
}
