/*
 * Registers the web filters. ReactiveServerContextFilter is always imported, while a
 * DefaultTraceFilter is provided as the WebFilter only when no BasicTraceFilter bean exists, so an
 * application's own subclass replaces it.
 */
package io.github.zalrovia.config;

import io.github.zalrovia.filter.BasicTraceFilter;
import io.github.zalrovia.filter.DefaultTraceFilter;
import io.github.zalrovia.filter.ReactiveServerContextFilter;

import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.web.server.WebFilter;

/**
 * web过滤器自动配置类
 *
 */
@Configuration
@Import({ReactiveServerContextFilter.class})
public class FilterAutoConfiguration {

    @Bean
    @ConditionalOnMissingBean(BasicTraceFilter.class)
    public WebFilter defaultTraceFilter(){
        return new DefaultTraceFilter();
    }

}
