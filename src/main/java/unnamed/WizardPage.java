package unnamed;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * A page of the start-up wizard ({@link StartupWizard}): a title, a text, and the fields the
 * wizard adds below the text.
 */
class WizardPage extends JPanel {

    /**
     * Progress of the task the page runs (0 when none has started).
     */
    final WizardProgress progress = new WizardProgress();

    /**
     * The title of the page, shown above it.
     */
    final String title;

    /**
     * @param title the title of the page
     * @param text the text of the page (HTML)
     */
    WizardPage(final String title, final String text) {
        super(new BorderLayout(0, 12));
        this.title = title;
        setBorder(new EmptyBorder(12, 16, 12, 16));
        add(new JLabel("<html><body style='width: 400px'>" + text + "</body></html>"), BorderLayout.NORTH);
    }
}
