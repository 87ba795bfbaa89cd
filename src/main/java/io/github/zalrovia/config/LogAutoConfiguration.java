package io.github.zalrovia.config;

import io.github.zalrovia.log.DefaultLogBeanEnhancement;
import io.github.zalrovia.log.LogAspect;
import io.github.zalrovia.log.LogBean;
import io.github.zalrovia.log.LogBeanConsumer;
import io.github.zalrovia.log.LogBeanEnhancement;
import io.github.zalrovia.log.LogHandler;
import io.github.zalrovia.log.LogHandlerContextFactory;
import io.github.zalrovia.log.SimpleLogBeanConsumer;
import io.github.zalrovia.log.SpringAopLogHandlerContext;
import io.github.zalrovia.log.SpringAopLogHandlerContextFactory;
import io.github.zalrovia.log.handler.SpringAopReactiveLogHandler;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * 日志自动配置类
 *
 */
@Configuration
@Deprecated
public class LogAutoConfiguration {

    /**
     * Each default is skipped when the application already defines a bean of the same interface
     * type.
     */
    @Bean
    @ConditionalOnMissingBean(LogBeanEnhancement.class)
    public LogBeanEnhancement<LogBean> logBeanEnhancement(){
        return new DefaultLogBeanEnhancement();
    }

    @Bean
    @ConditionalOnMissingBean(LogBeanConsumer.class)
    public LogBeanConsumer<LogBean> logConsumer(){
        return new SimpleLogBeanConsumer();
    }

    /**
     * The handler is created after the context factory, which is found by type, so an application's
     * own factory under another bean name serves as well as the default below.
     */
    @Bean
    @ConditionalOnMissingBean(LogHandler.class)
    public LogHandler<SpringAopLogHandlerContext> springAopLogHandler(ApplicationContext applicationContext,
            LogHandlerContextFactory<SpringAopLogHandlerContext> logHandlerContextFactory){
        return new SpringAopReactiveLogHandler<>(applicationContext);
    }

    /**
     * The condition checks for the concrete factory class, not the LogHandlerContextFactory
     * interface. A user factory of another implementation type does not suppress this default.
     */
    @Bean
    @ConditionalOnMissingBean(SpringAopLogHandlerContextFactory.class)
    public LogHandlerContextFactory<SpringAopLogHandlerContext> springAopLogHandleContextFactory(){
        return new SpringAopLogHandlerContextFactory();
    }

    /**
     * Spring resolves T from the available handler and factory beans. The handler and the factory
     * must therefore share the same context type.
     */
    @Bean
    public <T> LogAspect<T> logAspect(LogHandler<T> logHandler, LogHandlerContextFactory<T> logHandlerContextFactory){
        return new LogAspect<>(logHandler, logHandlerContextFactory);
    }

}
