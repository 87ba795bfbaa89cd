/*
 * Immutable holder for one intercepted call: its join point, result, elapsed milliseconds, error
 * and Reactor context view. SpringAopLogHandlerContextFactory creates it so that LogAspect can
 * pass it to the LogHandler.
 */
package io.github.zalrovia.log;

import org.aspectj.lang.ProceedingJoinPoint;

import reactor.util.context.ContextView;

/**
 * Spring AOP 日志处理器上下文
 *
 */
public class SpringAopLogHandlerContext {

    /** 切点 */
    private final ProceedingJoinPoint proceedingJoinPoint;

    /** 方法结果 */
    private final Object result;

    /** 耗时(ms) */
    private final long cost;

    /** 方法异常 */
    private final Throwable err;

    /** 请求的Reactor上下文, 其中有当前请求 */
    private final ContextView contextView;

    public SpringAopLogHandlerContext(ProceedingJoinPoint proceedingJoinPoint, Object result, long cost,
                                      Throwable err, ContextView contextView) {
        this.proceedingJoinPoint = proceedingJoinPoint;
        this.result = result;
        this.cost = cost;
        this.err = err;
        this.contextView = contextView;
    }

    public ProceedingJoinPoint getProceedingJoinPoint() {
        return proceedingJoinPoint;
    }

    /**
     * For a Mono method this is the emitted value. It is null when the call failed or the Mono
     * completed empty.
     */
    public Object getResult() {
        return result;
    }

    public long getCost() {
        return cost;
    }

    /**
     * Set only on failure. A failed call has a null result, and a successful one has a null err.
     */
    public Throwable getErr() {
        return err;
    }

    /**
     * Context.empty() for methods that do not return Mono, so the request can be read here only
     * for reactive methods.
     */
    public ContextView getContextView() {
        return contextView;
    }
}
