// Stand-in for the QQ open SDK (com.tencent.tauth), which no reachable registry serves; written
// from this app's calls.
package com.tencent.tauth;

/**
 * 分享结果的回调。
 */
public interface IUiListener {

    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
