package com.tortaria.logmx.util;

/**
 * Messages to the user: message boxes ({@code show*}, {@code ask*}) and reports ({@link #info},
 * {@link #warn}, {@link #error}) that go to a message box in the GUI and to the console in
 * console monitoring mode.
 * <p>
 * Every {@code parent} is what the box is shown over: a {@link java.awt.Component}, the
 * application controller ({@code ErrorContext}) for its main window, or <code>null</code>.
 * </p>
 */
public final class AppLog {

    private AppLog() {
    }

    /** Shows an error message box. */
    public static void showError(final String message, final Object parent) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows a warning message box. */
    public static void showWarning(final String message, final Object parent) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows an information message box. */
    public static void showInfo(final String message, final Object parent) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows a plain message box. */
    public static void showMessage(final String message, final Object parent) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Shows an HTML message (with working links) in a message box. */
    public static void showHtml(final String html, final Object parent) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Asks a yes/no question.
     *
     * @return 0 for yes, 1 for no, -1 when the box was closed
     */
    public static int askYesNo(final String question, final Object parent) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Asks a yes/no/cancel question.
     *
     * @return 0 for yes, 1 for no, 2 for cancel, -1 when the box was closed
     */
    public static int askYesNoCancel(final String question, final Object parent) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Reports an information. */
    public static void info(final String message, final Object parent) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Reports a warning. */
    public static void warn(final String message, final Object parent) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Reports an error. */
    public static void error(final String message, final Object parent) {
        throw new UnsupportedOperationException("unwritten");
    }
}
