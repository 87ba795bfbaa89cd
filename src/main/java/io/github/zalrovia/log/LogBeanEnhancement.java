package io.github.zalrovia.log;

/**
 * 日志增强转换器
 *
 * @param <T> 转换结果类型
 */
public interface LogBeanEnhancement<T> {

    /**
     * 增强或转换日志对象
     * @param logBean 日志对象
     * @return 交给日志消费者的对象
     */
    T enhance(LogBean logBean);
}
