package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.ImageIcon;
import javax.swing.JDialog;

/**
 * The Options dialog (singleton, {@link #getInstance()}): one page per group of options, each a
 * {@link BaseOptionsPanel}. Also holds the icons its pages and the dialogs they open share.
 */
public final class MainFrame extends JDialog {

    /**
     * Default size of the dialog.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(800, 600);

    /** Icon of the "add" buttons. */
    public static final ImageIcon addIcon = new ImageIcon(GuiLayoutUtils.getResource("btn_add.png"));

    /** Icon of the "edit" buttons. */
    public static final ImageIcon editIcon = new ImageIcon(GuiLayoutUtils.getResource("btn_edit.png"));

    /** Icon of the "duplicate" buttons. */
    public static final ImageIcon duplicateIcon = new ImageIcon(GuiLayoutUtils.getResource("btn_duplicate.png"));

    /** Icon of the "delete" buttons. */
    public static final ImageIcon deleteIcon = new ImageIcon(GuiLayoutUtils.getResource("btn_delete.png"));

    /** Icon of the "move up" buttons. */
    public static final ImageIcon moveUpIcon = new ImageIcon(GuiLayoutUtils.getResource("btn_move_up.png"));

    /** Icon of the "move down" buttons. */
    public static final ImageIcon moveDownIcon = new ImageIcon(GuiLayoutUtils.getResource("btn_move_down.png"));

    /** Icon of the "export" buttons. */
    public static final ImageIcon exportIcon = new ImageIcon(GuiLayoutUtils.getResource("btn_export.png"));

    /** Icon of the "import" buttons. */
    public static final ImageIcon importIcon = new ImageIcon(GuiLayoutUtils.getResource("btn_import.png"));

    /**
     * The single instance.
     */
    private static MainFrame instance = null;

    /**
     * The page of the parsers.
     */
    private BaseOptionsPanel parsersPanel = null;

    /**
     * The page of the managers.
     */
    private BaseOptionsPanel managersPanel = null;

    /**
     * The page of the alerts.
     */
    private BaseOptionsPanel alertsPanel = null;

    /**
     * Builds the dialog and its pages.
     */
    private MainFrame() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * @return the single instance, created on first call
     */
    public static MainFrame getInstance() {
        if (instance == null) {
            instance = new MainFrame();
        }
        return instance;
    }

    /**
     * @return the page of the parsers
     */
    public BaseOptionsPanel getParsersPanel() {
        return this.parsersPanel;
    }

    /**
     * @return the page of the managers
     */
    public BaseOptionsPanel getManagersPanel() {
        return this.managersPanel;
    }

    /**
     * @return the page of the alerts
     */
    public BaseOptionsPanel getAlertsPanel() {
        return this.alertsPanel;
    }

    /**
     * @return the component to show the dialog over
     */
    public Component getDialogParent() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows the dialog on one of its pages, with a message over the page.
     *
     * @param parent the component to show the dialog over
     * @param page the page to show
     * @param message the message to show, or null
     */
    public void showOptionsPage(final Component parent, final OptionsPage page, final String message) {
        throw new UnsupportedOperationException("unwritten");
    }
}
