package com.tortaria.logmx.util;

import java.awt.Toolkit;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import com.tortaria.logmx.AppConfig;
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
        final StringBuilder text = new StringBuilder(t.toString());
        for (Throwable cause = t.getCause(); cause != null && cause != t; cause = cause.getCause()) {
            text.append("\nCaused by: ").append(cause);
        }
        return text.toString();
    }

    /**
     * @param t the exception
     * @return its stack trace as text
     */
    public static String formatStackTrace(final Throwable t) {
        final StringWriter out = new StringWriter();
        t.printStackTrace(new PrintWriter(out));
        return out.toString();
    }

    /**
     * @param entry the entry to show
     * @param maxLength the length past which the entry text is cut
     * @return the entry as text for a message: date, level, emitter and message, one a line
     */
    public static String formatEntry(final LogEntry entry, final int maxLength) {
        String message = entry.getMessage();
        if (message != null && message.length() > maxLength) {
            message = message.substring(0, maxLength) + "[...]";
        }
        return "Date: " + entry.getDate() + "\nLevel: " + entry.getLevel() + "\nEmitter: " + entry.getEmitter()
                + "\nMessage: " + message;
    }

    /**
     * @param bytes a size in bytes
     * @param withUnit whether to append the unit
     * @return the size in bytes, KB, MB or GB (steps of 1024, one decimal above bytes)
     */
    public static String formatBytes(final long bytes, final boolean withUnit) {
        final String[] units = {"bytes", "KB", "MB", "GB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        final String number = (unit == 0) ? Long.toString(bytes) : String.format("%.1f", size);
        return withUnit ? number + " " + units[unit] : number;
    }

    /**
     * @param text plain text
     * @return the text with the HTML special characters escaped
     */
    public static String escapeHtml(final String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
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
        return (a == null) ? (b == null) : a.equals(b);
    }

    /** @return the system's default charset */
    public static Charset defaultCharset() {
        return Charset.defaultCharset();
    }

    /** @return the preferences file ({@link AppConfig#getConfigFilePath()}, set by {@code AppConfig.load}) */
    public static File getConfigFile() {
        return new File(AppConfig.getConfigFilePath());
    }

    /** @return <code>true</code> when running on macOS */
    public static boolean isMacOS() {
        return System.getProperty("os.name", "").toLowerCase().startsWith("mac");
    }

    /** @return the AWT toolkit */
    public static Toolkit getToolkit() {
        return Toolkit.getDefaultToolkit();
    }

    /**
     * Tells the user that the manager chosen in the start-up wizard could not be loaded.
     *
     * @param wizard the wizard shown
     */
    public static void reportFailure(final StartupWizard wizard) {
        AppLog.showError("The chosen Manager could not be loaded.", wizard);
    }
}
