// Stand-in for the host (Mojang logging): not the real class.
package com.mojang.logging;

/** Loggers through slf4j. */
public class LogUtils {
    /** slf4j logger for the caller class */
    public static org.slf4j.Logger getLogger() {
        String caller = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass().getName();
        return org.slf4j.LoggerFactory.getLogger(caller);
    }
}
