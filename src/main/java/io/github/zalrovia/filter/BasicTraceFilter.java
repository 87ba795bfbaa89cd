package io.github.zalrovia.filter;

import java.util.List;

import org.springframework.util.CollectionUtils;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;
import org.springframework.web.server.WebFilterChain;

import reactor.core.publisher.Mono;

/**
 * 跟踪过滤器抽象基类，用于加载traceId
 *
 */
public abstract class BasicTraceFilter implements WebFilter {

    public static final String TRACE_ID = "traceId";

    public static final String TRACE_ID_KEY = "trace_id";

    public static final String SPAN_ID = "spanId";

    public static final String SPAN_ID_KEY = "span_id";

    public static final String PARENT_ID = "parentId";

    public static final String PARENT_ID_KEY = "parent_id";

    /**
     * The span id is resolved first because trace id generation may derive from it. Both values
     * are then stored in exchange attributes for downstream filters and log correlation.
     */
    @Override
    public Mono<Void> filter(ServerWebExchange exchange, WebFilterChain chain) {
        String spanId = getSpanId(exchange);
        String traceId = getTraceId(exchange, spanId);
        String parentId = this.getParentId(exchange);
        // Overwriting the framework log id makes log prefixes carry the trace id instead of the
        // per-request id.
        exchange.getAttributes().put(ServerWebExchange.LOG_ID_ATTRIBUTE, traceId);
        exchange.getAttributes().put(SPAN_ID_KEY, spanId);
        exchange.getAttributes().put(TRACE_ID_KEY, traceId);
        // The parent id is never null here; an absent header yields an empty string.
        exchange.getAttributes().put(PARENT_ID_KEY, parentId);
        return chain.filter(exchange);
    }

    /**
     * 生成 traceId
     * <p>
     *     此方法只负责生成traceId, 而非通过方式获取响应的traceId, traceId为链路id, 模块间可以保持一致
     *     由父类完成（先从请求头缓存中获取traceId,如请求头中获取的traceId为null, 才会调用此方法生成traceId）
     * </p>
     * @param exchange 当前请求
     * @param spanId 当前模块的唯一id
     * @return traceId
     */
    protected abstract String generateTraceId(ServerWebExchange exchange, String spanId);

    /**
     * 生成 spanId
     * <p>
     *     此方法只负责生成spanId, 而非通过方式获取响应的spanId, spanId为模块id, 模块间保持唯一
     *     由父类完成（先从请求头缓存中获取spanId,如请求头中获取的spanId为null, 才会调用此方法生成spanId）
     * </p>
     *
     * @param exchange 当前请求
     * @return spanId
     */
    protected abstract String generateSpanId(ServerWebExchange exchange);

    /**
     * 从请求头中获取父id
     * @param exchange 当前请求
     * @return 父id, 请求头中没有时为空字符串
     */
    private String getParentId(ServerWebExchange exchange) {
        // Only the first value of a repeated header is used; the same applies to the trace and
        // span headers.
        List<String> parentIds = exchange.getRequest().getHeaders().get(PARENT_ID);
        if (!CollectionUtils.isEmpty(parentIds)) {
            return parentIds.get(0);
        }else {
            return "";
        }
    }

    /**
     * 从请求头中获取traceId, 如请求头未获取到traceId, 则生成traceId
     * <p>
     *     该方法被实现通过spanId获取traceId, 但如果请求中存在traceId, 则使用请求头中的traceId
     *     此逻辑由父类维护, 而非子类实现
     * </p>
     * @param exchange 当前请求
     * @param spanId 当前模块的唯一id
     * @return traceId
     */
    private String getTraceId(ServerWebExchange exchange, String spanId) {
        List<String> traces = exchange.getRequest().getHeaders().get(TRACE_ID);
        // An incoming traceId header wins, so a trace id stays constant across services. The
        // subclass generator is called only when the header is absent or empty.
        return !CollectionUtils.isEmpty(traces) ? traces.get(0) : generateTraceId(exchange, spanId);
    }

    /**
     * 从请求头中获取spanId, 如请求头未获取到spanId, 则生成spanId
     * <p>
     *     该方法由子类生成spanId, 但如果请求中存在spanId, 则使用请求头中的spanId
     *     此逻辑由父类维护, 而非子类实现
     * </p>
     * @param exchange 当前请求
     * @return spanId
     */
    private String getSpanId(ServerWebExchange exchange) {
        List<String> spanIds = exchange.getRequest().getHeaders().get(SPAN_ID);
        // An incoming spanId header is reused as-is rather than generating a new span for this
        // module.
        return !CollectionUtils.isEmpty(spanIds) ? spanIds.get(0) : generateSpanId(exchange);
    }

}
