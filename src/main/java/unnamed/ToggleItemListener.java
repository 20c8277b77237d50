/*
 * Keeps AppConfig.displayWizardAtStartup as the inverse of the do-not-show-again checkbox on every
 * state change, so ticked sets false and cleared sets true.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import com.tortaria.logmx.AppConfig;

final class ToggleItemListener implements ItemListener {
	private StartupWizard parent = null;

	ToggleItemListener(StartupWizard parent) {
		this.parent = parent;
	}

	public final void itemStateChanged(ItemEvent e) {
		AppConfig.displayWizardAtStartup = !this.parent.dontShowAgainCheckBox
				.isSelected();
	}
}
