package io.github.zalrovia.log;

/**
 * 日志消费者
 *
 * @param <T> 增强转换后的日志类型
 */
public interface LogBeanConsumer<T> {

    /**
     * 消费日志
     * @param log 增强转换后的日志
     */
    void accept(T log);
}
