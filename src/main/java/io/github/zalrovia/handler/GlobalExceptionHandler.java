/*
 * Turns exceptions from web handlers into ErrorResponse bodies wrapped in a Mono, logging each one
 * through Loggers.GLOBAL_LOGGER first. Spring sends an exception to the handler with the closest
 * declared type. So BusinessException, other BaseException types, the listed Spring web exceptions
 * and binding failures each get their own code, and everything else reaches the Exception
 * catch-all. The profile string decides whether raw exception messages reach the client.
 */
package io.github.zalrovia.handler;

import io.github.zalrovia.ArgumentResponseEnum;
import io.github.zalrovia.CommonResponseEnum;
import io.github.zalrovia.ErrorResponse;
import io.github.zalrovia.ServerResponseEnum;
import io.github.zalrovia.exception.BaseException;
import io.github.zalrovia.exception.BusinessException;
import io.github.zalrovia.log.util.Loggers;

import java.util.Arrays;

import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.autoconfigure.condition.ConditionalOnWebApplication;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.validation.BindException;
import org.springframework.validation.BindingResult;
import org.springframework.validation.FieldError;
import org.springframework.validation.ObjectError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.async.AsyncRequestTimeoutException;
import org.springframework.web.server.MethodNotAllowedException;
import org.springframework.web.server.NotAcceptableStatusException;
import org.springframework.web.server.ResponseStatusException;
import org.springframework.web.server.ServerErrorException;
import org.springframework.web.server.ServerWebInputException;
import org.springframework.web.server.UnsupportedMediaTypeStatusException;

import reactor.core.publisher.Mono;

/**
 * Web应用全局异常处理器
 *
 */
@RestControllerAdvice
@ConditionalOnWebApplication
@ConditionalOnMissingBean(name = "globalExceptionHandler")
public class GlobalExceptionHandler {

    /**
     * 线上环境标中, 标识
     */
    private static final String ENV_PROD = "prod";

    /**
     * Defaults to dev when the property is unset. The checks below use contains, so values such as
     * prod,metrics or preprod also count as prod.
     */
    @Value("${spring.profiles.active:dev}")
    private String profile;

    /**
     * The business, base and prod-path handlers all take their client-facing text from here, so
     * overriding it changes every one of those responses.
     */
    public String getMessage(BaseException e){
        return e.getMessage();
    }


    /**
     * 处理业务异常
     * @param e BusinessException 业务异常
     */
    @ExceptionHandler(BusinessException.class)
    @ResponseBody
    public Mono<ErrorResponse> handleBusinessException(BaseException e){
        // The parameter is declared as BaseException, but only BusinessException and its subtypes
        // are routed here.
        Loggers.GLOBAL_LOGGER.error(e.getMessage(), e);
        // 此处使用自定义的响应结果
        return Mono.just(new ErrorResponse(e.getResponseEnum().getCode(), getMessage(e)));
    }


    /**
     * 处理业务异常
     *
     * @param e BaseException
     */
    @ExceptionHandler(BaseException.class)
    @ResponseBody
    public Mono<ErrorResponse> handleBaseException(BaseException e) {
        Loggers.GLOBAL_LOGGER.error(e.getMessage(), e);
        // Reached by BaseException subtypes other than BusinessException, because Spring prefers
        // the more specific mapping above.
        return Mono.just(new ErrorResponse(e.getResponseEnum().getCode(), getMessage(e)));
    }

    /**
     * 处理Spring项目基础异常
     *
     * @param e 异常
     */
    @ExceptionHandler(value = {
            ResponseStatusException.class,
            NotAcceptableStatusException.class,
            MethodNotAllowedException.class,
            ServerWebInputException.class,
            ServerErrorException.class,
            UnsupportedMediaTypeStatusException.class,
            TypeMismatchException.class,
            HttpMessageNotReadableException.class,
            HttpMessageNotWritableException.class,
            ConversionNotSupportedException.class,
            AsyncRequestTimeoutException.class
    })
    @ResponseBody
    public Mono<ErrorResponse> handleServerException(Exception e) {
        Loggers.GLOBAL_LOGGER.error(e.getMessage(), e);
        // Outside prod the code is that of the ServerResponseEnum constant named after the
        // exception, or the generic server error code where there is none.
        int code = Arrays.stream(ServerResponseEnum.values()).filter(r -> r.name().equals(e.getClass().getSimpleName()))
                .findFirst().map(ServerResponseEnum::getCode).orElse(CommonResponseEnum.SERVER_ERROR.getCode());
        // 若为线上环境, 则不向用户直接暴露异常信息~
        if (this.profile.contains(ENV_PROD)) {
            // In prod the result of the enum lookup is discarded, and both the code and the
            // message come from SERVER_ERROR.
            code = CommonResponseEnum.SERVER_ERROR.getCode();
            BaseException baseException = new BaseException(CommonResponseEnum.SERVER_ERROR);
            String message = getMessage(baseException);
            return Mono.just(new ErrorResponse(code, message));
        }
        // With the dev default, for example, a MethodNotAllowedException returns 405 together with
        // its own message.
        return Mono.just(new ErrorResponse(code, e.getMessage()));
    }


    /**
     * 处理数据绑定校验异常
     * @param e BindException
     */
    @ExceptionHandler(BindException.class)
    @ResponseBody
    public Mono<ErrorResponse> handleBindException(BindException e) {
        // Both binding handlers share wrapperBindingResult, so in every profile they return
        // VALID_ERROR's code with the joined error messages.
        Loggers.GLOBAL_LOGGER.error("参数绑定校验异常", e);
        return wrapperBindingResult(e.getBindingResult());
    }

    /**
     * 处理请求参数校验异常
     *
     * @param e MethodArgumentNotValidException
     * @return 异常结果
     */
    @ExceptionHandler(MethodArgumentNotValidException.class)
    @ResponseBody
    public Mono<ErrorResponse> handleValidException(MethodArgumentNotValidException e)  {
        Loggers.GLOBAL_LOGGER.error("参数绑定校验异常", e);
        return wrapperBindingResult(e.getBindingResult());
    }

    /**
     * 处理基础异常
     * @param e Exception
     */
    @ExceptionHandler(Exception.class)
    @ResponseBody
    public Mono<ErrorResponse> handleException(Exception e){
        // The code here is always SERVER_ERROR's; only the message depends on the profile.
        Loggers.GLOBAL_LOGGER.error(e.getMessage(), e);
        if (this.profile.contains(ENV_PROD)) {
            int code = CommonResponseEnum.SERVER_ERROR.getCode();
            // Unlike the prod branch of handleServerException, this passes the original exception
            // as the cause, but only the resulting message is returned.
            BaseException baseException = new BaseException(CommonResponseEnum.SERVER_ERROR, e);
            String message = getMessage(baseException);
            return Mono.just(new ErrorResponse(code, message));
        }
        // A raw message can be null for exceptions created without one.
        return Mono.just(new ErrorResponse(CommonResponseEnum.SERVER_ERROR.getCode(), e.getMessage()));
    }

    /**
     * 包装绑定异常结果
     *
     * @param bindingResult 绑定结果
     * @return 异常结果
     */
    private Mono<ErrorResponse> wrapperBindingResult(BindingResult bindingResult) {
        // Produces text such as "name: must not be blank, age: too small" by writing ", " before
        // every error. Field errors also get their field name, while global errors contribute only
        // their message.
        StringBuilder msg = new StringBuilder();
        for (ObjectError error : bindingResult.getAllErrors()) {
            msg.append(", ");
            if (error instanceof FieldError) {
                msg.append(((FieldError) error).getField()).append(": ");
            }
            // A null default message adds nothing, so such a field error appears as "name: ".
            msg.append(error.getDefaultMessage() == null ? "" : error.getDefaultMessage());
        }

        // substring(2) removes the leading ", ". If there are no errors at all, the builder is
        // empty and this throws StringIndexOutOfBoundsException.
        return Mono.just(new ErrorResponse(ArgumentResponseEnum.VALID_ERROR.getCode(), msg.substring(2)));
    }

}
