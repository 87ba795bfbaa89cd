/*
 * Immutable code-and-message pair that R.error builds. Its two getters are what JSON serialization
 * exposes as the code and message fields.
 */
package io.github.zalrovia;

/**
 * 错误响应体, 序列化为 {"code":…,"message":…}
 *
 */
public class ErrorResponse {

    /** 响应码 */
    private final int code;

    /** 响应消息 */
    private final String message;

    public ErrorResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
