package io.github.zalrovia.log;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法日志注解, 被标注的方法由 {@link LogAspect} 记录日志
 *
 */
@Documented
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Log {

    /**
     * 日志名称, 为空时日志处理器的断言报错
     */
    String value() default "";

    /**
     * 日志增强转换器的bean名称, 优先于 {@link LogContext#enhancement()}
     */
    String enhancement() default "";

    /**
     * 日志消费者的bean名称, 优先于 {@link LogContext#consumers()}
     */
    String[] consumers() default {};

    /**
     * 是否异步消费日志
     */
    boolean async() default false;

    /**
     * 异步消费日志所用执行器的bean名称, 为空时使用公共线程池
     */
    String asyncExecutorName() default "";
}
