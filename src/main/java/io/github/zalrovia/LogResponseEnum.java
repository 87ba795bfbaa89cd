/*
 * Response code for a misconfigured @Log annotation, answering 500. Asserting with
 * LOG_ANNOTATION_ERROR throws a BusinessException whose message is this constant's text.
 */
package io.github.zalrovia;

/**
 * 日志响应枚举
 *
 */
public enum LogResponseEnum implements BusinessExceptionAssert {
    /** 日志注解配置有误 */
    LOG_ANNOTATION_ERROR(500, "@Log 注解配置有误"),
    ;

    /** 响应码 */
    private final int code;

    /** 响应消息 */
    private final String message;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMessage() {
        return message;
    }

    LogResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
