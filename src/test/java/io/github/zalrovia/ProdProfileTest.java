/*
 * Starts the test application with the prod profile and checks that failures answer only the
 * generic server error.
 */
package io.github.zalrovia;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * Under a prod profile exception details are hidden behind the generic server error.
 */
@SpringBootTest(classes = TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
        properties = "spring.profiles.active=prod")
class ProdProfileTest {

    @Autowired
    private WebTestClient client;

    @Test
    void exceptionDetailsAreHidden() {
        // The type mismatch that answers 400 with a detailed message in StarterTest answers here
        // with CommonResponseEnum.SERVER_ERROR's 500 and 服务器异常.
        client.get().uri("/convert?n=abc").exchange().expectBody().json("{\"code\":500,\"message\":\"服务器异常\"}");
        // The other failure text from /other is hidden the same way.
        client.get().uri("/other").exchange().expectBody().json("{\"code\":500,\"message\":\"服务器异常\"}");
    }
}
