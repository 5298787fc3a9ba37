/*
 * Base of the server reply beans, carrying the status code and the message.
 */
package com.g7.auto.voice.sdk.http.helper;

/**
 * 服务器应答 {code, message}
 */
public class BaseResponseHelper {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Used in the engine's sync log lines, so the output names the actual subclass rather than
        // this base.
        return getClass().getSimpleName() + "{code=" + code + ", message='" + message + "'}";
    }
}
