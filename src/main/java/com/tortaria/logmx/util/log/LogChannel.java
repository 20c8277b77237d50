package com.tortaria.logmx.util.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Named channel of the application's internal log, written through a
 * {@link java.util.logging.Logger} of the same name.
 */
public class LogChannel {

    /** The channel name, e.g. the class or object that logs. */
    private final String name;

    /** The logger the messages go to. */
    private final Logger logger;

    /**
     * @param name the channel name
     */
    public LogChannel(final String name) {
        this.name = name;
        this.logger = Logger.getLogger(name);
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
        return logger.isLoggable(level);
    }

    /** Writes a trace message (level FINER). */
    public void log(final String message) {
        write(Level.FINER, message, null);
    }

    /** Writes a message at a level. */
    public void log(final Level level, final String message) {
        write(level, message, null);
    }

    /** Writes a debug message. */
    public void debug(final String message) {
        write(Level.FINE, message, null);
    }

    /** Writes an information message. */
    public void info(final String message) {
        write(Level.INFO, message, null);
    }

    /** Writes a warning. */
    public void warn(final String message) {
        write(Level.WARNING, message, null);
    }

    /** Writes an error with its cause. */
    public void error(final String message, final Throwable cause) {
        write(Level.SEVERE, message, cause);
    }

    /** Writes a message with the channel name as its source. */
    private void write(final Level level, final String message, final Throwable cause) {
        logger.logp(level, name, null, message, cause);
    }
}
