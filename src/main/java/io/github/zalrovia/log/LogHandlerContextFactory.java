package io.github.zalrovia.log;

import org.aspectj.lang.ProceedingJoinPoint;

import reactor.util.context.ContextView;

/**
 * 日志处理器上下文工厂, 由 {@link LogAspect} 调用
 *
 * @param <T> 处理器上下文类型
 */
public interface LogHandlerContextFactory<T> {

    /**
     * 创建处理器上下文
     * @param joinPoint 切点
     * @param result 方法结果, Mono时为其发出的值
     * @param cost 耗时(ms)
     * @param err 方法异常
     * @param contextView 请求的Reactor上下文
     * @return 处理器上下文
     */
    T create(ProceedingJoinPoint joinPoint, Object result, long cost, Throwable err, ContextView contextView);
}
