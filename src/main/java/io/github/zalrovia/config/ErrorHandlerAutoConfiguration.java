/*
 * Replaces Spring Boot's default WebFlux error handler with GlobalErrorHandler, and only in
 * reactive web applications. Running before ErrorWebFluxAutoConfiguration registers this bean
 * first, so Boot's own errorWebExceptionHandler, which backs off when one already exists, is not
 * created. An application that declares its own ErrorWebExceptionHandler in this context keeps
 * this one out instead. StarterTest relies on this path when a filter failure answers JSON with
 * code 500 even to a text/html request.
 */
package io.github.zalrovia.config;

import io.github.zalrovia.handler.GlobalErrorHandler;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.AutoConfigureBefore;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.boot.autoconfigure.condition.SearchStrategy;
import org.springframework.boot.autoconfigure.web.ServerProperties;
import org.springframework.boot.autoconfigure.web.WebProperties;
import org.springframework.boot.autoconfigure.web.reactive.error.ErrorWebFluxAutoConfiguration;
import org.springframework.boot.web.reactive.error.ErrorAttributes;
import org.springframework.boot.web.reactive.error.ErrorWebExceptionHandler;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.core.annotation.Order;
import org.springframework.http.codec.ServerCodecConfigurer;
import org.springframework.web.reactive.result.view.ViewResolver;

/**
 * 全局错误处理自动配置类, 以 {@link GlobalErrorHandler} 代替 Spring Boot 默认的错误处理程序
 *
 */
@Configuration
@ConditionalOnWebApplication(type = ConditionalOnWebApplication.Type.REACTIVE)
@AutoConfigureBefore(ErrorWebFluxAutoConfiguration.class)
public class ErrorHandlerAutoConfiguration {

    /**
     * Built like Spring Boot's own default handler, at the same order, so it takes that handler's
     * place.
     */
    @Bean
    @ConditionalOnMissingBean(value = ErrorWebExceptionHandler.class, search = SearchStrategy.CURRENT)
    @Order(-1)
    public ErrorWebExceptionHandler errorWebExceptionHandler(ErrorAttributes errorAttributes, WebProperties webProperties,
                                                             ServerProperties serverProperties, ObjectProvider<ViewResolver> viewResolvers,
                                                             ServerCodecConfigurer serverCodecConfigurer, ApplicationContext applicationContext) {
        // Static resource settings and the server.error properties are passed on, so the handler
        // gets the same inputs as Boot's default.
        GlobalErrorHandler handler = new GlobalErrorHandler(errorAttributes, webProperties.getResources(),
                serverProperties.getError(), applicationContext);
        // orderedStream keeps view resolvers in their sorted order. When none are defined, the
        // list is simply empty rather than causing a failure.
        handler.setViewResolvers(viewResolvers.orderedStream().toList());
        // Writers and readers come from the application's codec configurer, so the handler works
        // with the same codecs as the rest of the application.
        handler.setMessageWriters(serverCodecConfigurer.getWriters());
        handler.setMessageReaders(serverCodecConfigurer.getReaders());
        return handler;
    }
}
