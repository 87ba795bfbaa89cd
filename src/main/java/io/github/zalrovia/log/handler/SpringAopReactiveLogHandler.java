/*
 * Builds a log record for an intercepted method from its join point, the handler context and trace
 * attributes on the current web exchange, runs it through an enhancement bean and hands the result
 * to consumer beans. The whole pipeline is a chain of Monos that handle only assembles; the
 * subscribe calls in handleConsumers start it, so no record is built or enhanced before then.
 * Enhancement and consumers are picked in the same order: names on the method's @Log, then names
 * on the class's @LogContext, then the single bean of that type. Exceptions thrown synchronously
 * inside handle are logged as a warning and not rethrown.
 */
package io.github.zalrovia.log.handler;

import io.github.zalrovia.LogResponseEnum;
import io.github.zalrovia.exception.BaseException;
import io.github.zalrovia.filter.BasicTraceFilter;
import io.github.zalrovia.log.Log;
import io.github.zalrovia.log.LogBean;
import io.github.zalrovia.log.LogBeanConsumer;
import io.github.zalrovia.log.LogBeanEnhancement;
import io.github.zalrovia.log.LogContext;
import io.github.zalrovia.log.LogHandler;
import io.github.zalrovia.log.SpringAopLogHandlerContext;
import io.github.zalrovia.log.util.Loggers;
import io.github.zalrovia.util.ReactiveServerContextHolder;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.util.StringUtils;
import org.springframework.web.server.ServerWebExchange;

import reactor.core.publisher.Mono;

/**
 * <p>
 * 方法切面日志处理器
 * </p>
 *
 */
@Deprecated
public class SpringAopReactiveLogHandler<T extends SpringAopLogHandlerContext> implements LogHandler<T> {

	/**
	 * Source of enhancement, consumer and executor beans, looked up by name or type at the moment
	 * each is needed.
	 */
	private final ApplicationContext applicationContext;

	public SpringAopReactiveLogHandler(ApplicationContext applicationContext) {
		this.applicationContext = applicationContext;
	}

	@Override
	public void handle(T context) {
		try {
			// Nothing here runs until something subscribes; the exchange comes from the request's
			// Reactor context, which the aspect carried in the handler context.
			Mono<ServerWebExchange> exchangeMono = ReactiveServerContextHolder.getServerWebExchange().contextWrite(context.getContextView());

			ProceedingJoinPoint joinPoint = context.getProceedingJoinPoint();

			Mono<LogBean> logBean = genLogBean(exchangeMono, context);

			Log logAnnotation = ((MethodSignature) joinPoint.getSignature()).getMethod().getAnnotation(Log.class);

			// getAnnotation returns null when the declaring class has no @LogContext, which is why
			// every later use of this value checks for null first.
			LogContext logContextAnnotation = (LogContext) joinPoint.getSignature().getDeclaringType().getAnnotation(LogContext.class);

			// 日志增强
			Mono<Object> logBeanPlus = handleEnhancement(logAnnotation, logContextAnnotation, logBean);

			// Chooses the executor inside the condition: @Log's asyncExecutorName is tried first,
			// then @LogContext's. With @Log asyncExecutorName "" and @LogContext asyncExecutorName
			// "logPool", the second assignment leaves poolName as "logPool" and the else branch
			// runs on that Executor bean; when both are empty, runAsync uses CompletableFuture's
			// default async pool.
			if (needAsync(logAnnotation, logContextAnnotation)) {
				String poolName;
				if (!StringUtils.hasLength(poolName = logAnnotation.asyncExecutorName()) &&
						(logContextAnnotation == null || !StringUtils.hasLength(poolName = logContextAnnotation.asyncExecutorName()))) {
					CompletableFuture.runAsync(new LogHandleConsumerRunnable(logAnnotation, logContextAnnotation, logBeanPlus));
				} else {
					CompletableFuture.runAsync(new LogHandleConsumerRunnable(logAnnotation, logContextAnnotation, logBeanPlus),
							applicationContext.getBean(poolName, Executor.class));
				}
			} else {
				// Without async, the subscriptions, and so the whole chain, start on the calling
				// thread.
				handleConsumers(logAnnotation, logContextAnnotation, logBeanPlus);
			}
		} catch (Exception e) {
			Loggers.GLOBAL_LOGGER.warn("@Log 日志处理异常", e);
		}
	}

	/**
	 * Returns a mapped Mono, so the chosen enhancement bean is fetched inside map, once per
	 * emitted record, only after something subscribes.
	 */
	private Mono<Object> handleEnhancement(Log log, LogContext logContext, Mono<LogBean> logBean) {
		// 第一优先级：@Log时使用enhancement指定的增强转换器实例
		if (!"".equals(log.enhancement())) {
			return handleEnhancementByBeanName(log.enhancement(), logBean);
		}
		// 第二优先级：@Log所在类上使用@LogContext时enhancement指定的增强转换器实例
		else if (logContext != null && !"".equals(logContext.enhancement())) {
			return handleEnhancementByBeanName(logContext.enhancement(), logBean);
		}
		// 第三优先级：spring默认容器中的增强转换器实例
		else {
			// A lookup by type needs exactly one LogBeanEnhancement bean; because it runs inside
			// map, a failed lookup becomes an error of the Mono.
			return logBean.map((lb)-> applicationContext.getBean(LogBeanEnhancement.class).enhance(lb));
		}
	}

	/**
	 * Each subscribe starts its own run of the cold chain, so with two consumer names the exchange
	 * lookup, record creation and enhancement each happen twice, once per consumer.
	 */
	private void handleConsumers(Log log, LogContext logContext, Mono<Object> logBean) {
		// 第一优先级：@Log时使用的消费者实例
		if (log.consumers().length > 0) {
			handleConsumersByBeanName(log.consumers(), logBean);
		}
		// 第二优先级：@Log所在类上使用@LogContext时指定的消费者实例
		else if (logContext != null && logContext.consumers().length > 0) {
			handleConsumersByBeanName(logContext.consumers(), logBean);
		}
		// 第三优先级：spring默认容器中的消费者实例
		else {
			logBean.subscribe(lb -> applicationContext.getBean(LogBeanConsumer.class).accept(lb));
		}
	}

	private Mono<Object> handleEnhancementByBeanName(String enhancementBeanName, Mono<LogBean> originLogBean) {
		try {
			return originLogBean.map((lb)-> applicationContext.getBean(enhancementBeanName, LogBeanEnhancement.class).enhance(lb));
		} catch (NoSuchBeanDefinitionException e) {
			throw new BaseException(LogResponseEnum.LOG_ANNOTATION_ERROR, e);
		}
	}

	private void handleConsumersByBeanName(String[] consumerBeanNames, Mono<Object> logBean) {
		for (String consumerBeanName : consumerBeanNames) {
			try {
				logBean.subscribe(lb -> applicationContext.getBean(consumerBeanName, LogBeanConsumer.class).accept(lb));
			} catch (NoSuchBeanDefinitionException e) {
				throw new BaseException(LogResponseEnum.LOG_ANNOTATION_ERROR, e);
			}
		}
	}


	/**
	 * Carries the resolved annotations and the unsubscribed Mono to another thread, so the
	 * subscriptions and all upstream work run there.
	 */
	private class LogHandleConsumerRunnable implements Runnable {

		private final Log log;

		private final LogContext logContext;

		private final Mono<Object> logBean;

		private LogHandleConsumerRunnable(Log log, LogContext logContext, Mono<Object> logBean) {
			this.log = log;
			this.logContext = logContext;
			this.logBean = logBean;
		}

		@Override
		public void run() {
			handleConsumers(this.log, this.logContext, this.logBean);
		}
	}


	private Mono<LogBean> genLogBean(Mono<ServerWebExchange> exchangeMono, T handlerContext) {
		ProceedingJoinPoint joinPoint = handlerContext.getProceedingJoinPoint();

		Log logAnnotation = ((MethodSignature) joinPoint.getSignature()).getMethod().getAnnotation(Log.class);

		return exchangeMono.map((exchange -> {
			LogBean logBean = new LogBean();
			LogResponseEnum.LOG_ANNOTATION_ERROR.assertNotEmpty(logAnnotation.value());
			// These attributes may be null if the exchange never set them.
			logBean.setTraceId(exchange.getAttribute(BasicTraceFilter.TRACE_ID_KEY));
			logBean.setSpanId(exchange.getAttribute(BasicTraceFilter.SPAN_ID_KEY));
			logBean.setParentId(exchange.getAttribute(BasicTraceFilter.PARENT_ID_KEY));
			logBean.setName(logAnnotation.value());
			logBean.setClassName(joinPoint.getSignature().getDeclaringTypeName());
			logBean.setMethodName(joinPoint.getSignature().getName());
			logBean.setMethod(((MethodSignature) joinPoint.getSignature()).getMethod());
			logBean.setParameterNames(Arrays.asList(((MethodSignature) joinPoint.getSignature()).getParameterNames()));
			logBean.setParameterArgs(Arrays.asList(joinPoint.getArgs()));
			logBean.setReturnArg(handlerContext.getResult());
			logBean.setCost(handlerContext.getCost());
			logBean.setErr(handlerContext.getErr());
			return logBean;
		}));
	}

	private boolean needAsync(Log log, LogContext logContext) {
		return log.async() || (logContext != null && logContext.async());
	}

}
