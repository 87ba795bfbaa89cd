package io.github.zalrovia;

import io.github.zalrovia.exception.BusinessException;

import org.springframework.util.ObjectUtils;

/**
 * <p>
 * 业务异常断言, 由响应枚举实现
 * </p>
 *
 */
public interface BusinessExceptionAssert {

    /**
     * 获取响应码
     * @return 响应码
     */
    int getCode();

    /**
     * 获取响应消息
     * @return 响应消息
     */
    String getMessage();

    /**
     * 断言对象不为空, 为null或空时抛出携带当前枚举的业务异常
     * @param obj 待判断对象
     */
    default void assertNotEmpty(Object obj) {
        // ObjectUtils.isEmpty counts null and empty strings, arrays, collections and maps as
        // empty; a string of spaces is not empty and passes.
        if (ObjectUtils.isEmpty(obj)) {
            throw new BusinessException(this);
        }
    }
}
