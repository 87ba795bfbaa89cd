/*
 * Holds the one SLF4J logger that log consumers write through.
 */
package io.github.zalrovia.log.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 日志记录器
 *
 */
public final class Loggers {

    /** 全局日志记录器 */
    public static final Logger GLOBAL_LOGGER = LoggerFactory.getLogger(Loggers.class);

    /**
     * The private constructor prevents instances.
     */
    private Loggers() {
    }
}
