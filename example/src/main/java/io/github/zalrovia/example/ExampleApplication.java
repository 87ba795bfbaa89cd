/*
 * Boots the example as a Spring Boot application, so the starter's auto-configured beans load from
 * the classpath without further setup.
 */
package io.github.zalrovia.example;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;

/**
 * 示例应用, 引入 webflux-starter 即获得其全部功能
 *
 */
@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }
}
