/*
 * Carries a server error code and message together; the message is also passed to Exception, so
 * getMessage() and getErrorMsg() return the same text.
 */
package com.mivivio.mark.model.exception;

/**
 * 服务器返回的错误：错误码和错误信息。
 */
public class ResponseException extends Exception {
    private String errorCode;
    private String errorMsg;

    public ResponseException(String errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
