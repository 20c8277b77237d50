package com.tortaria.logmx.util.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;

/**
 * Window bounds and look-and-feel defaults.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    /**
     * @param bounds saved bounds of a window, or <code>null</code>
     * @param defaultSize the window's default size
     * @return bounds that lie on the screen: <code>bounds</code> moved or shrunk as needed, or
     *         the default size centred on the screen when <code>bounds</code> is
     *         <code>null</code>
     */
    public static Rectangle fitToScreen(final Rectangle bounds, final Dimension defaultSize) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Makes a font the default of every Swing component.
     *
     * @param font the application font
     */
    public static void setDefaultFont(final Font font) {
        throw new UnsupportedOperationException("unwritten");
    }
}
