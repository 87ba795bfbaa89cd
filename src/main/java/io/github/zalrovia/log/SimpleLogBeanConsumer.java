/*
 * Default consumer that prints each LogBean as one info line through the shared logger.
 */
package io.github.zalrovia.log;

import io.github.zalrovia.log.util.Loggers;

/**
 * 默认日志消费者, 将日志对象输出为一行日志
 *
 */
public class SimpleLogBeanConsumer implements LogBeanConsumer<LogBean> {

    @Override
    public void accept(LogBean log) {
        // String.valueOf turns an absent error into the text null, as StarterTest's err=null
        // expects. The lists print through their toString, for example [name].
        Loggers.GLOBAL_LOGGER.info("@Log {} traceId={} spanId={} parentId={} method={}.{} parameters={} args={} return={} cost={}ms err={}",
                log.getName(), log.getTraceId(), log.getSpanId(), log.getParentId(), log.getClassName(),
                log.getMethodName(), log.getParameterNames(), log.getParameterArgs(), log.getReturnArg(),
                log.getCost(), String.valueOf(log.getErr()));
    }
}
