package io.github.zalrovia.util;

import io.github.zalrovia.ErrorResponse;

/**
 * 响应结果工具类
 *
 */
public final class R {

    private R() {
    }

    /**
     * 错误响应
     * @param code 响应码
     * @param message 响应消息
     * @return {"code":…,"message":…}
     */
    public static ErrorResponse error(int code, String message) {
        return new ErrorResponse(code, message);
    }
}
