package com.tortaria.logmx.util.gui;

import java.awt.Graphics;

/**
 * Paints a background (gradient, image) over an area.
 */
public interface Painter {

    /**
     * @param g the graphics to paint with
     * @param paintWidth the width of the area
     * @param paintHeight the height of the area
     */
    void paint(Graphics g, int paintWidth, int paintHeight);
}
