/*
 * Fills BasicTraceFilter's two hooks so that, when the request headers carry no ids, the span id
 * is the exchange's log id and the trace id equals it.
 */
package io.github.zalrovia.filter;

import org.springframework.web.server.ServerWebExchange;

public class DefaultTraceFilter extends BasicTraceFilter {
    @Override
    protected String generateTraceId(ServerWebExchange exchange, String spanId) {
        return spanId;
    }

    @Override
    protected String generateSpanId(ServerWebExchange exchange) {
        return exchange.getAttribute(ServerWebExchange.LOG_ID_ATTRIBUTE);
    }
}
