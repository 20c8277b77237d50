package com.tortaria.logmx.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Swing helpers: placing windows, text fields, listeners, the event thread, and shared cursors,
 * colours and font.
 */
public final class GuiUtils {

    /** The default (arrow) cursor. */
    public static final Cursor defaultCursor = Cursor.getDefaultCursor();

    /** The hand cursor shown over clickable labels. */
    public static final Cursor handCursor = Cursor.getPredefinedCursor(Cursor.HAND_CURSOR);

    /** Background of a text field whose value is invalid. */
    public static final Color invalidColor = new Color(255, 200, 200);

    private GuiUtils() {
    }

    /**
     * Centres a window on another component (its owner or parent), keeping it on screen.
     *
     * @param window the window to place
     * @param parent the component to centre on; the screen when <code>null</code>
     */
    public static void centerOn(final Window window, final Component parent) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Gives a window its default bounds, relative to a reference component.
     *
     * @param window the window to size
     * @param defaultBounds the default bounds (position relative to the reference, and size)
     * @param reference the component the position is relative to
     */
    public static void applyBounds(final Window window, final Rectangle defaultBounds, final Component reference) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param onChange run on every insertion, removal or change of the document
     * @return a document listener that runs <code>onChange</code>
     */
    public static DocumentListener documentListener(final Runnable onChange) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Gives a text component the application's standard behaviour (edit popup menu, font).
     *
     * @param field the text component
     */
    public static void setupTextField(final JTextComponent field) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** @return the application font, or <code>null</code> when none is set */
    public static Font getDefaultFont() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @param color a colour
     * @param factor the factor applied to each component
     * @return the colour with each component multiplied by <code>factor</code>
     */
    public static Color scaleColor(final Color color, final float factor) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Runs a task on the Swing event thread, later. */
    public static void invokeLater(final Runnable task) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Runs a task on the Swing event thread and waits until it is done. */
    public static void runAndWait(final Runnable task) {
        throw new UnsupportedOperationException("unwritten");
    }
}
