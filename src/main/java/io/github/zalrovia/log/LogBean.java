/*
 * Mutable record of one logged call. It holds the trace, span and parent ids, the log name, the
 * target class, method name and Method, parallel lists of parameter names and argument values, the
 * return value, the cost and the error. Values are set through the setters before an enhancement
 * or consumer reads them, and with the default enhancement the consumer reads this same instance.
 */
package io.github.zalrovia.log;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 日志对象
 *
 */
public class LogBean {

    /** 链路id */
    private String traceId;

    /** 模块id */
    private String spanId;

    /** 父id */
    private String parentId;

    /** 日志名称 */
    private String name;

    /** 类名 */
    private String className;

    /** 方法名 */
    private String methodName;

    /** 方法 */
    private Method method;

    /** 参数名 */
    private List<String> parameterNames;

    /** 参数值 */
    private List<Object> parameterArgs;

    /** 返回值 */
    private Object returnArg;

    /** 耗时(ms) */
    private long cost;

    /** 异常 */
    private Throwable err;

    /**
     * StarterTest expects the traceId request header, t-1, to arrive here and be printed.
     */
    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }

    public String getSpanId() {
        return spanId;
    }

    public void setSpanId(String spanId) {
        this.spanId = spanId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Method getMethod() {
        return method;
    }

    public void setMethod(Method method) {
        this.method = method;
    }

    /**
     * Index i of this list names the value at index i of getParameterArgs. For /greet?name=Ann,
     * StarterTest expects [name] paired with [Ann].
     */
    public List<String> getParameterNames() {
        return parameterNames;
    }

    public void setParameterNames(List<String> parameterNames) {
        this.parameterNames = parameterNames;
    }

    public List<Object> getParameterArgs() {
        return parameterArgs;
    }

    public void setParameterArgs(List<Object> parameterArgs) {
        this.parameterArgs = parameterArgs;
    }

    /**
     * StarterTest expects the emitted value here, Hello, Ann, rather than the Mono. It expects
     * null when /greet fails.
     */
    public Object getReturnArg() {
        return returnArg;
    }

    public void setReturnArg(Object returnArg) {
        this.returnArg = returnArg;
    }

    public long getCost() {
        return cost;
    }

    public void setCost(long cost) {
        this.cost = cost;
    }

    /**
     * null after a successful call. On failure StarterTest expects the exception's toString, which
     * is the class name followed by the message.
     */
    public Throwable getErr() {
        return err;
    }

    public void setErr(Throwable err) {
        this.err = err;
    }
}
