package io.github.zalrovia.log;

/**
 * 日志处理器
 *
 * @param <T> 处理器上下文类型
 */
public interface LogHandler<T> {

    /**
     * 处理一次方法调用的日志
     * @param context 处理器上下文
     */
    void handle(T context);
}
