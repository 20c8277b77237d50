package com.tortaria.logmx;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.SplashScreen;

import javax.swing.ImageIcon;

import unnamed.ColorPalette;
import unnamed.GuiLayoutUtils;

/**
 * Class managing the starting logo during application startup.
 */
public final class SplashPainter {

	/**
	 * The graphics of the splash screen.
	 * <p><b>WARNING :</b> if null, must be initialized before use.</p>
	 */
	private static Graphics2D splashGraphics = null;

	/**
	 * The logo image drawn on the splash screen.
	 */
	public final static Image LOGO = (new ImageIcon(GuiLayoutUtils.getResource("logmx_logo_16x16.png"))).getImage();

	/**
	 * The hints denoting the rendering quality.
	 */
	public final static RenderingHints HINTS;
	static {
		// Quality rendering plus shape and text antialiasing for the small version text.
		HINTS = new RenderingHints(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		HINTS.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		HINTS.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
	}


	/**
	 * Draws the first logo segment and the copyright and version text.
	 */
	public static void drawVersionText() {
		final SplashScreen splash = SplashScreen.getSplashScreen();
		if (splash != null) {
			// splashGraphics is assigned only here. The drawLogoSegment methods use it without a
			// null check, so this method must run first.
			splashGraphics = splash.createGraphics();

			// The 16x16 logo is drawn in four pieces, each placed at its source position offset by
			// (544, 175): top-left here, then top-right, bottom-right and bottom-left.
			splashGraphics.drawImage(LOGO, 544, 175, 552, 183, 0, 0, 8, 8, null);

			splashGraphics.setColor(Color.BLACK);
			splashGraphics.setFont(ColorPalette.DEFAULT_FONT.deriveFont(10.0F));
			splashGraphics.setRenderingHints(HINTS);
			splashGraphics.drawString("v5.5.1   Copyright \u00a9 2016 Example Vendor", 208, 190);

			// Drawn content reaches the screen only after update().
			splash.update();
		}
	}


	/**
	 * Draws logo second segment.
	 */
	public static void drawLogoTopRight() {
		final SplashScreen splash = SplashScreen.getSplashScreen();
		if (splash != null) {
			splashGraphics.drawImage(LOGO, 552, 175, 559, 183, 8, 0, 15, 8, null);
			splash.update();
		}
	}


	/**
	 * Draws logo third segment.
	 */
	public static void drawLogoBottomRight() {
		final SplashScreen splash = SplashScreen.getSplashScreen();
		if (splash != null) {
			splashGraphics.drawImage(LOGO, 551, 183, 559, 190, 7, 8, 15, 15, null);
			splash.update();
		}
	}


	/**
	 * Draws logo fourth segment.
	 */
	public static void drawLogoBottomLeft() {
		final SplashScreen splash = SplashScreen.getSplashScreen();
		if (splash != null) {
			splashGraphics.drawImage(LOGO, 544, 183, 551, 190, 0, 8, 7, 15, null);
			splash.update();
		}
	}


	/**
	 * Closes the splash screen.
	 */
	public static void closeSplash() {
		final SplashScreen splash = SplashScreen.getSplashScreen();
		if (splash != null) {
			// After close(), getSplashScreen() returns null, so any later draw call does nothing.
			splash.close();
		}
	}
}
