package com.tortaria.logmx.util;

import java.awt.Toolkit;
import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import com.tortaria.logmx.business.LogEntry;

import unnamed.StartupWizard;

/**
 * Text for the user: exceptions, entries, sizes and HTML, plus the small system helpers the
 * callers reach through this class.
 */
public final class ExceptionFormatter {

    private ExceptionFormatter() {
    }

    /**
     * @param t the exception to describe
     * @return the exception's class and message, and those of its causes, for a message box
     */
    public static String format(final Throwable t) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param t the exception
     * @return its stack trace as text
     */
    public static String formatStackTrace(final Throwable t) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param entry the entry to show
     * @param maxLength the length past which the entry text is cut
     * @return the entry as text for a message
     */
    public static String formatEntry(final LogEntry entry, final int maxLength) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param bytes a size in bytes
     * @param withUnit whether to append the unit
     * @return the size in bytes, KB, MB or GB
     */
    public static String formatBytes(final long bytes, final boolean withUnit) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param text plain text
     * @return the text with the HTML special characters escaped
     */
    public static String escapeHtml(final String text) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param text the text to split
     * @param separator the literal separator
     * @return the parts, in a modifiable list
     */
    public static List<String> split(final String text, final String separator) {
        final List<String> parts = new ArrayList<String>();
        int start = 0;
        int end;
        while ((end = text.indexOf(separator, start)) != -1) {
            parts.add(text.substring(start, end));
            start = end + separator.length();
        }
        parts.add(text.substring(start));
        return parts;
    }

    /**
     * @return <code>true</code> if both are <code>null</code> or equal
     */
    public static boolean areEqual(final Object a, final Object b) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** @return the system's default charset */
    public static Charset defaultCharset() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** @return the preferences file */
    public static File getConfigFile() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** @return <code>true</code> when running on macOS */
    public static boolean isMacOS() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** @return the AWT toolkit */
    public static Toolkit getToolkit() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Tells the user that the manager chosen in the start-up wizard could not be loaded.
     *
     * @param wizard the wizard shown
     */
    public static void reportFailure(final StartupWizard wizard) {
        throw new UnsupportedOperationException("unwritten");
    }
}
