/*
 * Exposes the current ServerWebExchange, or its request or response, as Monos read from the
 * subscriber's Reactor context under the key ServerWebExchange.class. The lookup happens at
 * subscription; when the context has no entry under that key, the get call fails and the Mono
 * errors.
 */
package io.github.zalrovia.util;

import org.springframework.http.server.reactive.ServerHttpRequest;
import org.springframework.http.server.reactive.ServerHttpResponse;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * <p>
 * 异步请求上下文持有者
 * </p>
 *
 */
@Deprecated
public abstract class ReactiveServerContextHolder {

    public static final Class<ServerWebExchange> CONTEXT_KEY = ServerWebExchange.class;

    public static Mono<ServerWebExchange> getServerWebExchange() {
        return Mono.deferContextual(Mono::just).map(cv -> cv.get(CONTEXT_KEY));
    }

    public static Mono<ServerHttpRequest> getRequest() {
        return Mono.deferContextual(Mono::just).map(cv -> cv.get(CONTEXT_KEY).getRequest());
    }

    public static Mono<ServerHttpResponse> getResponse() {
        return Mono.deferContextual(Mono::just).map(cv -> cv.get(CONTEXT_KEY).getResponse());
    }

}
