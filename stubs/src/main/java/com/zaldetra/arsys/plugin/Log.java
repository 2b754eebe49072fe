/* Stand-in for the plug-in framework (com.zaldetra.arsys.plugin) the project extends, written from its callers. */
package com.zaldetra.arsys.plugin;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/** The plug-in log: the Log4J logger named after this class, which Velocity logs to as well. */
public final class Log {
    private static final Logger LOGGER = Logger.getLogger(Log.class.getName());

    private Log() {
    }

    public static void writeLog(String className, int level, String message) {
        writeLog(className, level, message, null);
    }

    public static void writeLog(String className, int level, String message, Throwable t) {
        try {
            Level l = level >= LogLevelConstants.SEVERE ? Level.ERROR : level >= LogLevelConstants.WARNING ? Level.WARN
                    : level >= LogLevelConstants.INFO ? Level.INFO : Level.DEBUG;
            LOGGER.log(l, className + ": " + message, t);
        } catch (RuntimeException e) {
            // logging never fails the caller
        }
    }
}
