package com.tortaria.logmx.util;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.util.logging.Level;

import javax.swing.JEditorPane;
import javax.swing.JOptionPane;
import javax.swing.event.HyperlinkEvent;

import com.tortaria.logmx.util.log.LogChannel;

import unnamed.ErrorContext;

/**
 * Messages to the user: message boxes ({@code show*}, {@code ask*}) and reports ({@link #info},
 * {@link #warn}, {@link #error}). Reports always go to the log (channel "LogMX", through
 * java.util.logging, so to the console by default); a report given a parent is also shown in a
 * message box. Console monitoring passes no parent.
 * <p>
 * Every {@code parent} is what the box is shown over: a {@link java.awt.Component}, the
 * application controller ({@code ErrorContext}) for its main window, or <code>null</code>.
 * </p>
 * <p>
 * Without a display ({@link GraphicsEnvironment#isHeadless()}), and while monitoring from the
 * console ({@link #useConsole()}), no box is shown: a message goes to the log instead, and a
 * question is logged and answered -1, as if its box was closed.
 * </p>
 */
public final class AppLog {

    /** The channel the reports and the messages without a display go to. */
    private static final LogChannel LOG = LogChannel.getLogger("LogMX");

    /** True while monitoring from the console: no box is shown. */
    private static boolean console = false;

    private AppLog() {
    }

    /** From now on messages go to the log only (console monitoring). */
    public static void useConsole() {
        console = true;
    }

    /** @return true when no box can or may be shown */
    private static boolean noBox() {
        return console || GraphicsEnvironment.isHeadless();
    }

    /** Shows an error message box. */
    public static void showError(final String message, final Object parent) {
        show(message, parent, "Error", JOptionPane.ERROR_MESSAGE, Level.SEVERE);
    }

    /** Shows a warning message box. */
    public static void showWarning(final String message, final Object parent) {
        show(message, parent, "Warning", JOptionPane.WARNING_MESSAGE, Level.WARNING);
    }

    /** Shows an information message box. */
    public static void showInfo(final String message, final Object parent) {
        show(message, parent, "Information", JOptionPane.INFORMATION_MESSAGE, Level.INFO);
    }

    /** Shows a plain message box. */
    public static void showMessage(final String message, final Object parent) {
        show(message, parent, "LogMX", JOptionPane.PLAIN_MESSAGE, Level.INFO);
    }

    /** Shows an HTML message (with working links) in a message box. */
    public static void showHtml(final String html, final Object parent) {
        if (noBox()) {
            LOG.log(Level.INFO, html);
            return;
        }
        final JEditorPane pane = new JEditorPane("text/html", html);
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.addHyperlinkListener(e -> {
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED && e.getURL() != null) {
                try {
                    Desktop.getDesktop().browse(e.getURL().toURI());
                } catch (final Exception ex) {
                    showError("Unable to open link \"" + e.getURL() + "\":\n" + ex, pane);
                }
            }
        });
        JOptionPane.showMessageDialog(toComponent(parent), pane, "Information", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Asks a yes/no question.
     *
     * @return 0 for yes, 1 for no, -1 when the box was closed (always -1 without a display)
     */
    public static int askYesNo(final String question, final Object parent) {
        return ask(question, parent, JOptionPane.YES_NO_OPTION);
    }

    /**
     * Asks a yes/no/cancel question.
     *
     * @return 0 for yes, 1 for no, 2 for cancel, -1 when the box was closed (always -1 without a
     *         display)
     */
    public static int askYesNoCancel(final String question, final Object parent) {
        return ask(question, parent, JOptionPane.YES_NO_CANCEL_OPTION);
    }

    /** Reports an information. */
    public static void info(final String message, final Object parent) {
        LOG.info(message);
        if (parent != null && !noBox()) {
            JOptionPane.showMessageDialog(toComponent(parent), message, "Information", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /** Reports a warning. */
    public static void warn(final String message, final Object parent) {
        LOG.warn(message);
        if (parent != null && !noBox()) {
            JOptionPane.showMessageDialog(toComponent(parent), message, "Warning", JOptionPane.WARNING_MESSAGE);
        }
    }

    /** Reports an error. */
    public static void error(final String message, final Object parent) {
        LOG.log(Level.SEVERE, message);
        if (parent != null && !noBox()) {
            JOptionPane.showMessageDialog(toComponent(parent), message, "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /** Shows a message box, or logs the message without a display. */
    private static void show(final String message, final Object parent, final String title, final int type,
            final Level level) {
        if (noBox()) {
            LOG.log(level, message);
            return;
        }
        JOptionPane.showMessageDialog(toComponent(parent), message, title, type);
    }

    /** Asks a question in a box, or logs it and answers -1 without a display. */
    private static int ask(final String question, final Object parent, final int optionType) {
        if (noBox()) {
            LOG.log(Level.INFO, question + " (no display: answered as closed)");
            return JOptionPane.CLOSED_OPTION;
        }
        return JOptionPane.showConfirmDialog(toComponent(parent), question, "Question", optionType,
                JOptionPane.QUESTION_MESSAGE);
    }

    /** @return the component a box is shown over, for a parent as the callers give it */
    private static Component toComponent(final Object parent) {
        if (parent instanceof ErrorContext) {
            return ((ErrorContext) parent).getMainWindow();
        }
        if (parent instanceof Component) {
            return (Component) parent;
        }
        return null;
    }
}
