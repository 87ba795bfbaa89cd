/*
 * The exception that assertNotEmpty throws. It adds nothing to BaseException except a distinct
 * type for handlers.
 */
package io.github.zalrovia.exception;

import io.github.zalrovia.BusinessExceptionAssert;

/**
 * 业务异常, 由响应枚举的断言抛出
 *
 */
public class BusinessException extends BaseException {

    public BusinessException(BusinessExceptionAssert responseEnum) {
        super(responseEnum);
    }
}
