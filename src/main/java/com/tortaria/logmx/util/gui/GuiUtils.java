package com.tortaria.logmx.util.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.JTextComponent;

import com.tortaria.logmx.AppConfig;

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
        window.setLocationRelativeTo(parent);
    }

    /**
     * Gives a window its default bounds, relative to a reference component.
     *
     * @param window the window to size
     * @param defaultBounds the default bounds (position relative to the reference, and size)
     * @param reference the component the position is relative to
     */
    public static void applyBounds(final Window window, final Rectangle defaultBounds, final Component reference) {
        final Point origin = (reference == null) ? new Point(0, 0)
                : reference.isShowing() ? reference.getLocationOnScreen() : reference.getLocation();
        window.setBounds(origin.x + defaultBounds.x, origin.y + defaultBounds.y, defaultBounds.width,
                defaultBounds.height);
    }

    /**
     * @param onChange run on every insertion, removal or change of the document
     * @return a document listener that runs <code>onChange</code>
     */
    public static DocumentListener documentListener(final Runnable onChange) {
        return new DocumentListener() {
            @Override
            public void insertUpdate(final DocumentEvent e) {
                onChange.run();
            }

            @Override
            public void removeUpdate(final DocumentEvent e) {
                onChange.run();
            }

            @Override
            public void changedUpdate(final DocumentEvent e) {
                onChange.run();
            }
        };
    }

    /**
     * Gives a text component the application's standard behaviour (edit popup menu, font).
     *
     * @param field the text component
     */
    public static void setupTextField(final JTextComponent field) {
        final JPopupMenu menu = new JPopupMenu();
        menu.add(editItem(new DefaultEditorKit.CutAction(), "Cut"));
        menu.add(editItem(new DefaultEditorKit.CopyAction(), "Copy"));
        menu.add(editItem(new DefaultEditorKit.PasteAction(), "Paste"));
        menu.addSeparator();
        menu.add(editItem(field.getActionMap().get(DefaultEditorKit.selectAllAction), "Select all"));
        field.setComponentPopupMenu(menu);
        final Font font = getDefaultFont();
        if (font != null) {
            field.setFont(font);
        }
    }

    /** @return a menu item running an edit action, with the given label */
    private static JMenuItem editItem(final Action action, final String label) {
        final JMenuItem item = new JMenuItem(action);
        item.setText(label);
        return item;
    }

    /** @return the application font ({@link AppConfig#uiFont}), or <code>null</code> when none is set */
    public static Font getDefaultFont() {
        return AppConfig.uiFont;
    }

    /**
     * @param color a colour
     * @param factor the factor applied to each component
     * @return the colour with each component multiplied by <code>factor</code>
     */
    public static Color scaleColor(final Color color, final float factor) {
        return new Color(Math.min(255, (int) (color.getRed() * factor)), Math.min(255, (int) (color.getGreen() * factor)),
                Math.min(255, (int) (color.getBlue() * factor)), color.getAlpha());
    }

    /** Runs a task on the Swing event thread, later. */
    public static void invokeLater(final Runnable task) {
        EventQueue.invokeLater(task);
    }

    /** Runs a task on the Swing event thread and waits until it is done. */
    public static void runAndWait(final Runnable task) {
        if (EventQueue.isDispatchThread()) {
            task.run();
            return;
        }
        try {
            EventQueue.invokeAndWait(task);
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IllegalStateException(e);
        } catch (final InvocationTargetException e) {
            throw new IllegalStateException(e.getCause());
        }
    }
}
