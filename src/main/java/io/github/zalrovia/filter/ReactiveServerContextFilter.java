/*
 * Makes the current exchange readable downstream through ReactiveServerContextHolder by storing it
 * in the Reactor context of the rest of the filter chain.
 */
package io.github.zalrovia.filter;

import io.github.zalrovia.util.ReactiveServerContextHolder;

import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

/**
 * 将当前请求放入Reactor上下文, 供 {@link ReactiveServerContextHolder} 读取
 *
 */
public class ReactiveServerContextFilter implements WebFilter {

    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        // contextWrite reaches only what is subscribed upstream of it, meaning the remaining
        // filters and the handler. Filters that ran earlier cannot read the exchange from the
        // context.
        return chain.filter(exchange).contextWrite(context -> context.put(ReactiveServerContextHolder.CONTEXT_KEY, exchange));
    }
}
