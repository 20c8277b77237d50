/*
 * Painter that fills the whole area with a horizontal gradient, from white at the left edge to the
 * wizard's background color at the right edge.
 */
package unnamed;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;

import com.tortaria.logmx.util.gui.Painter;

final class GradientPainter implements Painter {
	private StartupWizard parent = null;

	GradientPainter(StartupWizard parent) {
		this.parent = parent;
	}

	public final void paint(Graphics g, int paintWidth, int paintHeight) {
		((Graphics2D) g).setPaint(new GradientPaint(0.0F, 0.0F, Color.WHITE,
				paintWidth, 0.0F, this.parent.getBackground()));
		// The end color is read from the wizard on each paint, so a background change shows on the
		// next repaint.
		g.fillRect(0, 0, paintWidth, paintHeight);
	}
}
