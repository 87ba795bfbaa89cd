/*
 * Exercises the starter with its default beans over HTTP and captured console output. It checks
 * that trace headers become exchange attributes, that the request is readable from the Reactor
 * context, the printed @Log line, and the JSON code and message answered for each kind of
 * exception.
 */
package io.github.zalrovia;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;
import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.MediaType;
import org.springframework.test.web.reactive.server.WebTestClient;

/**
 * The starter's jobs with its default beans, as an application that adds the jar gets them.
 */
@SpringBootTest(classes = TestApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ExtendWith(OutputCaptureExtension.class)
class StarterTest {

    @Autowired
    private WebTestClient client;

    @Test
    void traceHeadersAreKeptAndTheHandlerSeesItsRequest() {
        // Incoming trace headers are kept as they are, and the exchange log id is expected to take
        // the trace id t-1 too.
        client.get().uri("/trace").header("traceId", "t-1").header("spanId", "s-1").header("parentId", "p-1")
                .exchange().expectBody()
                .jsonPath("$.traceId").isEqualTo("t-1").jsonPath("$.logId").isEqualTo("t-1")
                .jsonPath("$.spanId").isEqualTo("s-1").jsonPath("$.parentId").isEqualTo("p-1");
    }

    @Test
    void withoutTraceHeadersTheRequestIdIsSpanAndTraceId() {
        // The requestId comes from ReactiveServerContextHolder, so it is non-null only if the
        // context filter put the exchange into the Reactor context.
        Map<String, Object> body = client.get().uri("/trace").exchange().expectBody(new ParameterizedTypeReference<Map<String, Object>>() { }).returnResult().getResponseBody();
        assertThat(body.get("requestId")).isNotNull();
        // Without headers, both the span id and the trace id fall back to the request id, and the
        // parent id is an empty string rather than missing.
        assertThat(body).containsEntry("spanId", body.get("requestId")).containsEntry("traceId", body.get("requestId"))
                .containsEntry("parentId", "");
    }

    @Test
    void logLineCarriesTheCallAndItsTraceId(CapturedOutput output) {
        // The traceId header alone is sent, and the log line must still carry it as t-1.
        client.get().uri("/greet?name=Ann").header("traceId", "t-1").exchange().expectBody(String.class).isEqualTo("Hello, Ann");
        // The class name is the binary name of the nested controller, and the arguments print as
        // lists.
        assertThat(output).contains("@Log greet traceId=t-1 spanId=", "method=io.github.zalrovia.TestApplication$TestController.greet"
                + " parameters=[name] args=[Ann] return=Hello, Ann cost=", "ms err=null");
    }

    @Test
    void failingAssertionAnswersItsEnumAndEndsTheLogInError(CapturedOutput output) {
        // The assertion in greet fails before a Mono exists, and the client gets the enum's 400
        // and 输入参数有误.
        client.get().uri("/greet").exchange().expectBody().json("{\"code\":400,\"message\":\"输入参数有误\"}");
        // The same failure still ends the log with a null argument and return value and the
        // BusinessException as its error.
        assertThat(output).contains("args=[null] return=null cost=", "err=io.github.zalrovia.exception.BusinessException: 输入参数有误");
    }

    @Test
    void exceptionsAnswerCodeAndMessage() {
        // A non-numeric n fails parameter conversion, which answers 400 with a message containing
        // Type mismatch.
        client.get().uri("/convert?n=abc").exchange().expectBody()
                .jsonPath("$.code").isEqualTo(400).jsonPath("$.message").value(m -> assertThat((String) m).contains("Type mismatch"));
        // The 406 status exception answers code 500, and the message is the exception's full text.
        client.get().uri("/not-acceptable").exchange().expectBody()
                .json("{\"code\":500,\"message\":\"406 NOT_ACCEPTABLE \\\"not acceptable\\\"\"}");
        // Binding errors are joined as field: message pairs separated by a comma and a space, in
        // the order they were added.
        client.get().uri("/bind").exchange().expectBody()
                .json("{\"code\":400,\"message\":\"a: must not be blank, b: must be positive\"}");
        // Any other exception answers 500 with its own message.
        client.get().uri("/other").exchange().expectBody().json("{\"code\":500,\"message\":\"other failure\"}");
    }

    @Test
    void errorOutsideTheControllersIsRenderedAsR() {
        // The failure comes from a WebFilter before any controller runs, and the answer is JSON
        // with status 500 even though the request accepts only HTML.
        client.get().uri("/filter-error").accept(MediaType.TEXT_HTML).exchange()
                .expectStatus().isEqualTo(500).expectBody().json("{\"code\":500,\"message\":\"Internal Server Error\"}");
    }
}
