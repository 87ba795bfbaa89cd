/*
 * Wraps each @Log method, times it, and passes the join point, result or error, elapsed
 * milliseconds and Reactor context to the LogHandler through a context built by the factory. Plain
 * methods are logged at once with an empty context. Mono methods are logged when the Mono emits,
 * completes or fails.
 */
package io.github.zalrovia.log;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;

import reactor.core.publisher.Mono;
import reactor.util.context.Context;
import reactor.util.context.ContextView;

/**
 * <p>
 * 日志切面, 环绕所有标注 {@link Log} 的方法
 * </p>
 *
 * @param <T> 处理器上下文类型
 */
@Aspect
public class LogAspect<T> {

    private final LogHandler<T> logHandler;

    private final LogHandlerContextFactory<T> logHandlerContextFactory;

    public LogAspect(LogHandler<T> logHandler, LogHandlerContextFactory<T> logHandlerContextFactory) {
        this.logHandler = logHandler;
        this.logHandlerContextFactory = logHandlerContextFactory;
    }

    /**
     * 返回Mono的方法以Mono发出的值或错误为结果, 耗时计至此时; 请求的Reactor上下文只在返回的Mono被订阅时可见,
     * 在此取出交给日志处理器。方法在返回Mono之前抛出的异常也作为Mono的错误交给调用方。
     */
    @Around("@annotation(io.github.zalrovia.log.Log)")
    public Object around(ProceedingJoinPoint joinPoint) throws Throwable {
        long start = System.currentTimeMillis();
        // Decided from the declared return type, so a method declared as Object that returns a
        // Mono is treated as plain.
        boolean reactive = Mono.class.isAssignableFrom(((MethodSignature) joinPoint.getSignature()).getReturnType());
        Object result;
        try {
            result = joinPoint.proceed();
        } catch (Throwable e) {
            if (!reactive) {
                handle(joinPoint, null, start, e, Context.empty());
                throw e;
            }
            // The failed Mono lets this error be logged later inside the subscriber's context,
            // like any error the Mono emits itself.
            result = Mono.error(e);
        }
        if (!reactive) {
            handle(joinPoint, result, start, null, Context.empty());
            return result;
        }
        Mono<?> mono = (Mono<?>) result;
        // Each subscription runs the callbacks again, so a Mono subscribed twice is logged twice.
        // An empty Mono reaches doOnSuccess with a null value.
        return Mono.deferContextual(contextView -> mono
                .doOnSuccess(value -> handle(joinPoint, value, start, null, contextView))
                .doOnError(e -> handle(joinPoint, null, start, e, contextView)));
    }

    private void handle(ProceedingJoinPoint joinPoint, Object result, long start, Throwable err, ContextView contextView) {
        // start is taken before proceed, so for a Mono the cost runs until its signal. For
        // example, start 1000 and a signal at 1042 give 42.
        long cost = System.currentTimeMillis() - start;
        logHandler.handle(logHandlerContextFactory.create(joinPoint, result, cost, err, contextView));
    }
}
