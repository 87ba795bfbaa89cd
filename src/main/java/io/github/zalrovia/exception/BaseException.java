/*
 * Runtime exception tied to a response enum. The enum's message becomes the exception message, and
 * getResponseEnum lets an error handler recover the code.
 */
package io.github.zalrovia.exception;

import io.github.zalrovia.BusinessExceptionAssert;

/**
 * 基础异常, 消息取自响应枚举
 *
 */
public class BaseException extends RuntimeException {

    /** 响应枚举 */
    private final BusinessExceptionAssert responseEnum;

    public BaseException(BusinessExceptionAssert responseEnum) {
        // responseEnum must not be null, because getMessage is called on it before the field is
        // set.
        super(responseEnum.getMessage());
        this.responseEnum = responseEnum;
    }

    public BaseException(BusinessExceptionAssert responseEnum, Throwable cause) {
        super(responseEnum.getMessage(), cause);
        this.responseEnum = responseEnum;
    }

    public BusinessExceptionAssert getResponseEnum() {
        return responseEnum;
    }
}
