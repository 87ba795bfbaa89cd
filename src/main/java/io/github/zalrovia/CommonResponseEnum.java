/*
 * General response codes, with SERVER_ERROR answering 500 and 服务器异常. ProdProfileTest expects
 * exactly this code and message in place of hidden exception details.
 */
package io.github.zalrovia;

/**
 * 通用响应枚举
 *
 */
public enum CommonResponseEnum implements BusinessExceptionAssert {
    /** 服务器异常 */
    SERVER_ERROR(500, "服务器异常"),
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

    CommonResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
