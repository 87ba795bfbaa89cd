package io.github.zalrovia.log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 类级别的日志配置, 作用于类中标注 {@link Log} 的方法, 优先级低于 {@link Log}
 *
 */
@Documented
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface LogContext {

    /**
     * 日志增强转换器的bean名称
     */
    String enhancement() default "";

    /**
     * 日志消费者的bean名称
     */
    String[] consumers() default {};

    /**
     * 是否异步消费日志
     */
    boolean async() default false;

    /**
     * 异步消费日志所用执行器的bean名称
     */
    String asyncExecutorName() default "";
}
