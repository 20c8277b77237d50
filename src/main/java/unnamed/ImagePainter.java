/*
 * Painter that draws StartupWizard.cornerIcon in the bottom-right corner of the painted area.
 */
package unnamed;

import java.awt.Graphics;

import com.tortaria.logmx.util.gui.Painter;

final class ImagePainter implements Painter {
	ImagePainter(StartupWizard wizard) {
	}

	public final void paint(Graphics g, int paintWidth, int paintHeight) {
		// Subtracting the icon's size puts its bottom-right corner at the area's corner. For
		// example, a 32x32 icon in a 400x300 area is drawn at (368, 268).
		g.drawImage(StartupWizard.cornerIcon.getImage(), paintWidth
				- StartupWizard.cornerIcon.getIconWidth(), paintHeight
				- StartupWizard.cornerIcon.getIconHeight(), null);
	}
}
