/*
 * Maps Spring web exception types to a status code and a Chinese message. Each constant is named
 * exactly like an exception's simple class name, because GlobalExceptionHandler finds a code by
 * comparing name() with that simple name.
 */
package io.github.zalrovia;

public enum ServerResponseEnum implements BusinessExceptionAssert {
    /** 未知的响应状态 */
    ResponseStatusException(500, "未知的响应状态"),
    /** 内部服务错误 */
    ServerErrorException(500, "内部服务器错误"),
    /** 输入参数有误 */
    ServerWebInputException(400, "输入参数有误"),
    /** 不支持的请求方法 */
    MethodNotAllowedException(405, "不支持的请求方法"),
    /** 类型不匹配 */
    TypeMismatchException(400, "类型不匹配"),
    /** 消息不可读 */
    HttpMessageNotReadableException(400, "消息不可读"),
    /** 消息不可写 */
    HttpMessageNotWritableException(400, "消息不可写"),
    /** 无法接收的媒体类型 */
    UnsupportedMediaTypeStatusException(415, "无法接收的媒体类型"),
    /** 不支持转换 */
    ConversionNotSupportedException(400, "不支持转换"),
    /** 请求超时 */
    AsyncRequestTimeoutException(408, "请求超时"),
    /**
     * A constant whose name differs from the exception's simple name is never matched, and the
     * handler then uses the generic server error code.
     */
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

    ServerResponseEnum(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
