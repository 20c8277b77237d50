package com.tortaria.logmx.util.log;

import java.util.logging.Level;

/**
 * Named channel of the application's internal log.
 */
public class LogChannel {

    /** The channel name, e.g. the class or object that logs. */
    private final String name;

    /**
     * @param name the channel name
     */
    public LogChannel(final String name) {
        this.name = name;
    }

    /**
     * @param name the channel name
     * @return the channel of that name
     */
    public static LogChannel getLogger(final String name) {
        return new LogChannel(name);
    }

    /** @return whether messages of this level are written */
    public boolean isLoggable(final Level level) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Writes a trace message (level FINER). */
    public void log(final String message) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Writes a message at a level. */
    public void log(final Level level, final String message) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Writes a debug message. */
    public void debug(final String message) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Writes an information message. */
    public void info(final String message) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Writes a warning. */
    public void warn(final String message) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Writes an error with its cause. */
    public void error(final String message, final Throwable cause) {
        throw new UnsupportedOperationException("unwritten");
    }
}
