package unnamed;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JDialog;

/**
 * The wizard shown at start-up (unless the user opted out) to set up the first parsers and
 * managers.
 */
public final class StartupWizard extends JDialog {

    /**
     * Icon painted in the bottom-right corner of the pages ({@link ImagePainter}).
     */
    static final ImageIcon cornerIcon = new ImageIcon(GuiLayoutUtils.getResource("wizard_corner.png"));

    /**
     * The page shown, or null.
     */
    WizardPage activePage = null;

    /**
     * The "don't show again" check box.
     */
    JCheckBox dontShowAgainCheckBox = null;

    /**
     * The choices made in the wizard.
     */
    final WizardModel wizardModel = new WizardModel();

    /**
     * Builds the wizard.
     */
    public StartupWizard() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows the next page.
     */
    void showNextPage() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows the previous page.
     */
    void showPreviousPage() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Closes the wizard.
     *
     * @param completed whether the user went through every page
     */
    void finish(final boolean completed) {
        throw new UnsupportedOperationException("unwritten");
    }
}
