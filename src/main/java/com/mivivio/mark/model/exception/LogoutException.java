package com.mivivio.mark.model.exception;

/**
 * 服务器返回登录已失效。
 */
public class LogoutException extends Exception {
}
