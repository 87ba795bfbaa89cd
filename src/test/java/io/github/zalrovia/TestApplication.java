/*
 * The application the tests start. It pulls the starter in only through auto-configuration and
 * imports two controllers explicitly, since @SpringBootConfiguration does no component scanning.
 * Each endpoint drives one path: tracing and the context holder, @Log naming, class-level
 * @LogContext and async consumption, the error answer for each exception kind, and a filter that
 * fails before any controller.
 */
package io.github.zalrovia;

import io.github.zalrovia.filter.BasicTraceFilter;
import io.github.zalrovia.log.Log;
import io.github.zalrovia.log.LogContext;
import io.github.zalrovia.util.ReactiveServerContextHolder;

import java.util.Map;

import org.springframework.boot.SpringBootConfiguration;
import org.springframework.boot.autoconfigure.EnableAutoConfiguration;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Import;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.NotAcceptableStatusException;
import org.springframework.web.server.ServerWebExchange;
import org.springframework.web.server.WebFilter;

import reactor.core.publisher.Mono;

/**
 * The application the tests start: the starter's configurations come in through auto-configuration
 * only, as in an application that adds the jar.
 */
@SpringBootConfiguration
@EnableAutoConfiguration
@Import({TestApplication.TestController.class, TestApplication.LogContextController.class})
public class TestApplication {

    @Bean
    public WebFilter failingFilter() {
        // Only /filter-error fails. Errors raised in a WebFilter are outside controller advice, so
        // this path reaches the ErrorWebExceptionHandler.
        return (exchange, chain) -> exchange.getRequest().getPath().value().equals("/filter-error")
                ? Mono.error(new IllegalStateException("filter failed")) : chain.filter(exchange);
    }

    @RestController
    public static class TestController {

        @GetMapping("/trace")
        public Mono<Map<String, Object>> trace(ServerWebExchange exchange) {
            // Map.of rejects null values, so every attribute read here must be set by the trace
            // filter. That is why an absent parent header has to yield an empty string.
            return ReactiveServerContextHolder.getRequest().map(request -> Map.of(
                    "requestId", request.getId(),
                    "logId", exchange.getAttribute(ServerWebExchange.LOG_ID_ATTRIBUTE),
                    "traceId", exchange.getAttribute(BasicTraceFilter.TRACE_ID_KEY),
                    "spanId", exchange.getAttribute(BasicTraceFilter.SPAN_ID_KEY),
                    "parentId", exchange.getAttribute(BasicTraceFilter.PARENT_ID_KEY)));
        }

        @Log("greet")
        @GetMapping("/greet")
        public Mono<String> greet(@RequestParam(required = false) String name) {
            // With no name, this throws a BusinessException before the Mono is returned. LogAspect
            // still logs it as an error.
            ServerResponseEnum.ServerWebInputException.assertNotEmpty(name);
            return Mono.just("Hello, " + name);
        }

        /**
         * Names the executor bean that consumes this log asynchronously. CustomBeansTest supplies
         * logExecutor and checks that its thread did the work.
         */
        @Log(value = "async", async = true, asyncExecutorName = "logExecutor")
        @GetMapping("/async")
        public Mono<String> async() {
            return Mono.just("async");
        }

        /**
         * An empty log name. CustomBeansTest expects the call to succeed and no consumer to
         * receive a record.
         */
        @Log
        @GetMapping("/unnamed")
        public Mono<String> unnamed() {
            return Mono.just("unnamed");
        }

        /**
         * A primitive int parameter must convert, so /convert?n=abc fails before the method body
         * runs.
         */
        @GetMapping("/convert")
        public Mono<Integer> convert(@RequestParam int n) {
            return Mono.just(n);
        }

        @GetMapping("/not-acceptable")
        public Mono<String> notAcceptable() {
            // The error is emitted by the Mono rather than thrown, and it is answered the same
            // way.
            return Mono.error(new NotAcceptableStatusException("not acceptable"));
        }

        @GetMapping("/bind")
        public Mono<String> bind() {
            // Two field errors added in order a, b produce the message a: must not be blank, b:
            // must be positive.
            BindException e = new BindException(new Object(), "form");
            e.addError(new FieldError("form", "a", "must not be blank"));
            e.addError(new FieldError("form", "b", "must be positive"));
            return Mono.error(e);
        }

        @GetMapping("/other")
        public Mono<String> other() {
            return Mono.error(new IllegalStateException("other failure"));
        }
    }

    // Class-level names that apply to any @Log method here that does not name its own.
    @RestController
    @LogContext(enhancement = "contextEnhancement", consumers = "contextConsumer")
    public static class LogContextController {

        @Log(value = "method", enhancement = "methodEnhancement", consumers = "methodConsumer")
        @GetMapping("/context/method")
        public Mono<String> method() {
            return Mono.just("method");
        }

        @Log("class")
        @GetMapping("/context/class")
        public Mono<String> type() {
            return Mono.just("class");
        }
    }
}
