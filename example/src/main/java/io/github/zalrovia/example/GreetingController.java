/*
 * Serves GET /greeting under the @Log name 问候. A missing or empty name fails the enum assertion
 * before any Mono is built.
 */
package io.github.zalrovia.example;

import io.github.zalrovia.ServerResponseEnum;
import io.github.zalrovia.log.Log;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import reactor.core.publisher.Mono;

/**
 * 示例控制器
 *
 */
@RestController
public class GreetingController {

    @Log("问候")
    @GetMapping("/greeting")
    public Mono<String> greeting(@RequestParam(required = false) String name) {
        // Throws a BusinessException carrying this enum constant when name is null or an empty
        // string.
        ServerResponseEnum.ServerWebInputException.assertNotEmpty(name);
        return Mono.just("Hello, " + name);
    }
}
