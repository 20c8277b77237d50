package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.OpenFileAction;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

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
     * The page of the files options; it also opens the go-to-source options.
     */
    private final FileOptionsPanel filesPanel;

    /**
     * The pages, in the order of the list of pages.
     */
    private final List<BaseOptionsPanel> pages;

    /**
     * The names of the pages, shown in the list of pages.
     */
    private final JList<String> pageList = new JList<String>(
            new String[] {"Files", "Parsers", "Managers", "Alerts", "Encoding"});

    /**
     * Shows the page chosen in the list.
     */
    private final CardLayout cards = new CardLayout();

    /**
     * Builds the dialog and its pages.
     */
    private MainFrame() {
        // Not modal: the parser wizard, opened from the Parsers page, is a window of the main window
        super(ErrorContext.getMainFrame(), "Options", false);
        this.filesPanel = new FileOptionsPanel(this);
        this.filesPanel.init();
        this.parsersPanel = new ParsersOptionsPanel(this);
        this.managersPanel = new ManagersOptionsPanel(this);
        this.alertsPanel = new AlertsOptionsPanel(this);
        this.pages = Arrays.asList(this.filesPanel, this.parsersPanel, this.managersPanel, this.alertsPanel,
                new EncodingOptionsPanel(this));

        final JPanel pagesPanel = new JPanel(this.cards);
        for (int i = 0; i < this.pages.size(); i++) {
            pagesPanel.add(this.pages.get(i), this.pageList.getModel().getElementAt(i));
        }
        this.pageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        this.pageList.addListSelectionListener(
                e -> this.cards.show(pagesPanel, this.pageList.getSelectedValue()));
        this.pageList.setSelectedIndex(0);
        this.pageList.setBorder(new EmptyBorder(4, 4, 4, 12));

        final JButton okButton = new JButton("OK");
        okButton.addActionListener(e -> confirm());
        final Action cancelAction = new AbstractAction("Cancel") {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The pages are filled again from the preferences when the dialog opens next
                setVisible(false);
            }
        };
        final JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonsPanel.add(okButton);
        buttonsPanel.add(new JButton(cancelAction));

        getContentPane().setLayout(new BorderLayout(6, 6));
        getContentPane().add(new JScrollPane(this.pageList), BorderLayout.WEST);
        getContentPane().add(pagesPanel, BorderLayout.CENTER);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(okButton);
        GuiLayoutUtils.registerCancelAction(getRootPane(), cancelAction);
        setDefaultCloseOperation(HIDE_ON_CLOSE);
        setSize(DEFAULT_SIZE);
    }

    /**
     * Fills every page from the preferences when the dialog opens, and records its bounds when it
     * closes.
     */
    @Override
    public void setVisible(final boolean visible) {
        if (visible && !isVisible()) {
            for (final BaseOptionsPanel page : this.pages) {
                page.reload();
            }
            if (AppConfig.optionsWindowBounds != null) {
                setBounds(AppConfig.optionsWindowBounds);
            }
        } else if (!visible && isVisible()) {
            AppConfig.optionsWindowBounds = getBounds();
        }
        super.setVisible(visible);
    }

    /**
     * OK: writes every page into the preferences, saves them unless they are saved when the
     * program closes, and closes the dialog.
     */
    void confirm() {
        for (final BaseOptionsPanel page : this.pages) {
            page.store();
        }
        setVisible(false);
        if (!AppConfig.saveOptionsAtShutdown) {
            AppConfig.save();
        }
    }

    /**
     * Fills the Files page from the preferences.
     */
    void loadFileOptions() {
        final FileOptionsPanel page = this.filesPanel;
        page.getConfirmExitBox().setSelected(AppConfig.confirmExit);
        page.getConfirmExitIfSeveralBox().setSelected(AppConfig.confirmExitIfSeveralFiles);
        page.getFileMonitoringBox().setSelected(AppConfig.fileMonitoring);
        page.getAutoRefreshBox().setSelected(AppConfig.alwaysAutoRefresh);
        page.getUncompressBox().setSelected(AppConfig.uncompressFiles);
        page.getDefaultDirField().setText(AppConfig.defaultOpenDir);
        // The choices are in the order of the constants
        page.getDropActionCombo().setSelectedIndex(AppConfig.openFileAction.ordinal());
        // "Options are modified", then "LogMX is closed"
        page.getSaveWhenCombo().setSelectedIndex(AppConfig.saveOptionsAtShutdown ? 1 : 0);
    }

    /**
     * Writes the Files page into the preferences.
     */
    void storeFileOptions() {
        final FileOptionsPanel page = this.filesPanel;
        AppConfig.confirmExit = page.getConfirmExitBox().isSelected();
        AppConfig.confirmExitIfSeveralFiles = page.getConfirmExitIfSeveralBox().isSelected();
        AppConfig.fileMonitoring = page.getFileMonitoringBox().isSelected();
        // The open files follow the change detection setting at once
        final MainWindow window = ErrorContext.getMainFrame();
        for (MonitoredFile file : ErrorContext.getInstance().getFiles()) {
            if (window != null && file.isLoaded()) {
                window.watchChanges(file);
            }
        }
        AppConfig.alwaysAutoRefresh = page.getAutoRefreshBox().isSelected();
        AppConfig.uncompressFiles = page.getUncompressBox().isSelected();
        AppConfig.defaultOpenDir = page.getDefaultDirField().getText().trim();
        AppConfig.openFileAction = OpenFileAction.values()[page.getDropActionCombo().getSelectedIndex()];
        AppConfig.saveOptionsAtShutdown = page.getSaveWhenCombo().getSelectedIndex() == 1;
    }

    /**
     * @return the page of the files options
     */
    FileOptionsPanel getFilesPanel() {
        return this.filesPanel;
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
        final Window active = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
        return (active != null) ? active : ErrorContext.getMainFrame();
    }

    /**
     * Shows the dialog on one of its pages, with a message over the page.
     *
     * @param parent the component to show the dialog over
     * @param page the page to show
     * @param message the message to show, or null
     */
    public void showOptionsPage(final Component parent, final OptionsPage page, final String message) {
        // The go-to-source options (the only page opened directly) are opened from the Files
        // page; their dialog shows the message once it is on screen
        this.pageList.setSelectedIndex(this.pages.indexOf(this.filesPanel));
        SwingUtilities.invokeLater(() -> {
            GuiUtils.centerOn(this, parent);
            this.filesPanel.showIdeIntegration(message);
        });
        setVisible(true);
    }
}
