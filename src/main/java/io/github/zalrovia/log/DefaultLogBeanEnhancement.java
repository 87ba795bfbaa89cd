/*
 * Identity enhancement: consumers receive the same LogBean instance, unchanged.
 */
package io.github.zalrovia.log;

/**
 * 默认日志增强转换器, 原样返回日志对象
 *
 */
public class DefaultLogBeanEnhancement implements LogBeanEnhancement<LogBean> {

    @Override
    public LogBean enhance(LogBean logBean) {
        return logBean;
    }
}
