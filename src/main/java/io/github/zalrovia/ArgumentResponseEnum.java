/*
 * Response code and message for argument validation, with VALID_ERROR answering 400. Each constant
 * can throw itself as a BusinessException through the inherited assertNotEmpty.
 */
package io.github.zalrovia;

/**
 * 参数校验响应枚举
 *
 */
public enum ArgumentResponseEnum implements BusinessExceptionAssert {
    /** 参数校验异常 */
    VALID_ERROR(400, "参数校验异常"),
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

    ArgumentResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
