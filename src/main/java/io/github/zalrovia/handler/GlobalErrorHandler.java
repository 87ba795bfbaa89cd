/*
 * Extends Spring Boot's default reactive error handler so the default error view is written as
 * JSON. The body is built by R.error from the status and error entries of the error attributes,
 * not from the standard attribute map.
 */
package io.github.zalrovia.handler;

import io.github.zalrovia.util.R;

import java.util.Map;

import org.springframework.boot.autoconfigure.web.ErrorProperties;
import org.springframework.boot.autoconfigure.web.WebProperties;
import org.springframework.boot.autoconfigure.web.reactive.error.DefaultErrorWebExceptionHandler;
import org.springframework.boot.web.reactive.error.ErrorAttributes;
import org.springframework.context.ApplicationContext;
import org.springframework.http.MediaType;
import org.springframework.web.reactive.function.server.ServerResponse;

import reactor.core.publisher.Mono;

/**
 * 全局错误处理程序
 *
 */
public class GlobalErrorHandler  extends DefaultErrorWebExceptionHandler {

    public GlobalErrorHandler(ErrorAttributes errorAttributes, WebProperties.Resources resources,
                              ErrorProperties errorProperties, ApplicationContext applicationContext) {
        super(errorAttributes, resources, errorProperties, applicationContext);
    }



    /**
     * The casts require status to be an Integer and error a String. A value of another type makes
     * rendering fail with ClassCastException.
     */
    @Override
    protected Mono<ServerResponse> renderDefaultErrorView(
            ServerResponse.BodyBuilder responseBody, Map<String, Object> error) {
        // 此处使用自定义的响应结果
        return responseBody
                .contentType(MediaType.APPLICATION_JSON)
                .bodyValue(R.error((Integer) error.get("status"), (String) error.get("error")));
    }
}
