package unnamed;

import javax.swing.JPanel;

/**
 * A page of the start-up wizard ({@link StartupWizard}).
 */
class WizardPage extends JPanel {

    /**
     * Progress of the task the page runs (0 when none has started).
     */
    final WizardProgress progress = new WizardProgress();
}
