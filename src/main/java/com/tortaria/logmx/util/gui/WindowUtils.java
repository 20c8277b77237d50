package com.tortaria.logmx.util.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.Collections;

import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Window bounds and look-and-feel defaults.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    /**
     * @param bounds saved bounds of a window, or <code>null</code>
     * @param defaultSize the window's default size
     * @return <code>bounds</code> when they lie wholly on one screen, else the default size
     *         (shrunk to the screen if larger) centred on the main screen; without a display,
     *         <code>bounds</code>, or the default size at 0,0 when <code>bounds</code> is
     *         <code>null</code>
     */
    public static Rectangle fitToScreen(final Rectangle bounds, final Dimension defaultSize) {
        if (GraphicsEnvironment.isHeadless()) {
            return (bounds != null) ? bounds : new Rectangle(defaultSize);
        }
        final GraphicsEnvironment env = GraphicsEnvironment.getLocalGraphicsEnvironment();
        if (bounds != null) {
            for (final GraphicsDevice device : env.getScreenDevices()) {
                if (device.getDefaultConfiguration().getBounds().contains(bounds)) {
                    return bounds;
                }
            }
        }
        final Rectangle screen = env.getMaximumWindowBounds();
        final int width = Math.min(defaultSize.width, screen.width);
        final int height = Math.min(defaultSize.height, screen.height);
        return new Rectangle(screen.x + (screen.width - width) / 2, screen.y + (screen.height - height) / 2, width,
                height);
    }

    /**
     * Makes a font the default of every Swing component.
     *
     * @param font the application font
     */
    public static void setDefaultFont(final Font font) {
        final FontUIResource resource = new FontUIResource(font);
        final UIDefaults defaults = UIManager.getDefaults();
        for (final Object key : Collections.list(defaults.keys())) {
            if (defaults.get(key) instanceof FontUIResource) {
                UIManager.put(key, resource);
            }
        }
    }
}
