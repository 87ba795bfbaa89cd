/*
 * Builds SpringAopLogHandlerContext from the values LogAspect collects for each call.
 */
package io.github.zalrovia.log;

import org.aspectj.lang.ProceedingJoinPoint;

import reactor.util.context.ContextView;

/**
 * Spring AOP 日志处理器上下文工厂
 *
 */
public class SpringAopLogHandlerContextFactory implements LogHandlerContextFactory<SpringAopLogHandlerContext> {

    @Override
    public SpringAopLogHandlerContext create(ProceedingJoinPoint joinPoint, Object result, long cost,
                                             Throwable err, ContextView contextView) {
        // Creates a new context for every call, so nothing is cached or shared between calls.
        return new SpringAopLogHandlerContext(joinPoint, result, cost, err, contextView);
    }
}
