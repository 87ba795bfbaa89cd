/*
 * Starts the test application with beans that replace the starter's defaults: a trace filter, a
 * context factory, an exception advice, string-building enhancements and consumers, and an
 * executor. It then checks over HTTP which of those beans take effect. Every consumer writes into
 * a shared static queue, and each test reads that queue to see which enhancement, consumer and
 * thread handled a log.
 */
package io.github.zalrovia;

import static org.assertj.core.api.Assertions.assertThat;

import io.github.zalrovia.exception.BusinessException;
import io.github.zalrovia.filter.BasicTraceFilter;
import io.github.zalrovia.handler.GlobalExceptionHandler;
import io.github.zalrovia.log.LogBeanConsumer;
import io.github.zalrovia.log.LogBeanEnhancement;
import io.github.zalrovia.log.LogHandlerContextFactory;
import io.github.zalrovia.log.SpringAopLogHandlerContextFactory;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Primary;
import org.springframework.test.web.reactive.server.WebTestClient;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.server.ServerWebExchange;

/**
 * An application's own beans in place of the starter's defaults.
 */
@SpringBootTest(classes = {TestApplication.class, CustomBeansTest.ApplicationBeans.class},
        webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
class CustomBeansTest {

    /** What the consumers received, as "consumer:enhanced bean@thread". */
    private static final BlockingQueue<String> RECORDS = new LinkedBlockingQueue<>();

    @Autowired
    private WebTestClient client;

    @Autowired
    private ApplicationContext context;

    @BeforeEach
    void clear() {
        // The queue is static and outlives each test, so it is emptied before every test to keep
        // one test's records out of another's assertions.
        RECORDS.clear();
    }

    @Test
    void applicationBeansReplaceTheDefaults() {
        assertThat(context.getBeansOfType(LogHandlerContextFactory.class)).containsOnlyKeys("appContextFactory");
        // The application's advice is registered under the name globalExceptionHandler, and after
        // that no starter GlobalExceptionHandler bean remains.
        assertThat(context.getBeansOfType(GlobalExceptionHandler.class)).isEmpty();
        // /greet without a name throws a BusinessException. The application's advice answers with
        // app: followed by the enum message.
        client.get().uri("/greet").exchange().expectBody(String.class).isEqualTo("app:输入参数有误");
        assertThat(context.getBeansOfType(BasicTraceFilter.class)).containsOnlyKeys("customTraceFilter");
        // With no trace headers, the custom filter gives span as the span id and trace-span as the
        // trace id.
        client.get().uri("/trace").exchange().expectBody()
                .jsonPath("$.spanId").isEqualTo("span").jsonPath("$.traceId").isEqualTo("trace-span");
    }

    @Test
    void logNamesWinOverLogContextNamesOverApplicationDefaults() throws InterruptedException {
        // A consumer and enhancement named in @Log win, and names from @LogContext come next.
        // Where neither annotation names one, the @Primary beans apply, which yields
        // appConsumer:app:greet.
        assertThat(logged("/context/method")).startsWith("methodConsumer:method:method@");
        assertThat(logged("/context/class")).startsWith("contextConsumer:context:class@");
        assertThat(logged("/greet?name=Ann")).startsWith("appConsumer:app:greet@");
    }

    @Test
    void asyncConsumerRunsOnTheNamedExecutor() throws InterruptedException {
        // asyncExecutorName logExecutor picks the executor bean, whose thread factory names the
        // thread log-executor, so the whole record matches exactly.
        assertThat(logged("/async")).isEqualTo("appConsumer:app:async@log-executor");
    }

    @Test
    void emptyLogNameReachesNoConsumer() throws InterruptedException {
        // The request still answers 200 even though the log name is empty.
        client.get().uri("/unnamed").exchange().expectStatus().isOk();
        // A short wait is enough here, since nothing is expected to arrive.
        assertThat(RECORDS.poll(1, TimeUnit.SECONDS)).isNull();
    }

    private String logged(String uri) throws InterruptedException {
        client.get().uri(uri).exchange().expectStatus().isOk();
        // Waits up to five seconds because an async consumer may record after the response. If
        // nothing arrives, the result is null and the caller's assertion fails.
        return RECORDS.poll(5, TimeUnit.SECONDS);
    }

    @Configuration
    static class ApplicationBeans {

        @Bean
        BasicTraceFilter customTraceFilter() {
            // Overrides only the id generators, so the filter's own header and attribute handling
            // stays as the starter defines it.
            return new BasicTraceFilter() {
                @Override
                protected String generateTraceId(ServerWebExchange exchange, String spanId) {
                    // Derives the trace id from the span id, for example span becomes trace-span.
                    return "trace-" + spanId;
                }

                @Override
                protected String generateSpanId(ServerWebExchange exchange) {
                    return "span";
                }
            };
        }

        @Bean
        SpringAopLogHandlerContextFactory appContextFactory() {
            return new SpringAopLogHandlerContextFactory();
        }

        @Bean
        ApplicationExceptionHandler globalExceptionHandler() {
            return new ApplicationExceptionHandler();
        }

        @Bean
        @Primary
        LogBeanEnhancement<String> appEnhancement() {
            return logBean -> "app:" + logBean.getName();
        }

        @Bean
        LogBeanEnhancement<String> contextEnhancement() {
            return logBean -> "context:" + logBean.getName();
        }

        @Bean
        LogBeanEnhancement<String> methodEnhancement() {
            return logBean -> "method:" + logBean.getName();
        }

        @Bean
        @Primary
        LogBeanConsumer<String> appConsumer() {
            return record("appConsumer");
        }

        @Bean
        LogBeanConsumer<String> contextConsumer() {
            return record("contextConsumer");
        }

        @Bean
        LogBeanConsumer<String> methodConsumer() {
            return record("methodConsumer");
        }

        @Bean
        ExecutorService logExecutor() {
            // A single named thread makes the executing thread visible in each record as
            // log-executor.
            return Executors.newSingleThreadExecutor(runnable -> new Thread(runnable, "log-executor"));
        }

        private static LogBeanConsumer<String> record(String consumer) {
            // The thread name is read inside the consumer, so each record shows which thread ran
            // it.
            return log -> RECORDS.add(consumer + ":" + log + "@" + Thread.currentThread().getName());
        }
    }

    @RestControllerAdvice
    static class ApplicationExceptionHandler {

        @ExceptionHandler(BusinessException.class)
        String handle(BusinessException e) {
            // BusinessException's message is its enum's message, so the response becomes
            // app:输入参数有误.
            return "app:" + e.getMessage();
        }
    }
}
