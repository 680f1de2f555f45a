/*
 * Callback with one success and one failure method, each taking any number of arguments.
 */
package com.mivivio.mark.common.net;

/**
 * 异步操作结果回调，参数由调用方约定。
 */
public interface ICallBack {
    void onSuccess(Object... msg);

    void onFailed(Object... msg);
}
