package unnamed;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.LogMX;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.gui.Painter;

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
     * The pages, in order: welcome, parsers, loading the parsers, managers, checking the manager,
     * end.
     */
    static final int WELCOME = 0, PARSERS = 1, LOADING = 2, MANAGERS = 3, CHECKING = 4, DONE = 5;

    /**
     * The most parsers loaded at once.
     */
    private static final int MAX_PARSERS = 50;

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

    /** The pages, by index. */
    final WizardPage[] pages = new WizardPage[DONE + 1];

    /** The index of the page shown. */
    int pageIndex = -1;

    /** Whether to load the parsers of the parsers directory. */
    final JCheckBox loadParsersBox = new JCheckBox("Load my parsers from " + LogMX.getParsersDirectory());

    /** Tells that no parser was found, once loading went back. */
    final JLabel parsersNotice = new JLabel(" ");

    /** Whether to add a manager of the user. */
    final JCheckBox addManagerBox = new JCheckBox("Add my manager, of class:");

    /** The class name of the manager to add. */
    final JTextField managerField = new JTextField(30);

    /** The summary of the last page. */
    private final JLabel summaryLabel = new JLabel();

    private final JLabel titleLabel = new JLabel();

    private final CardLayout cards = new CardLayout();

    private final JPanel cardPanel = new JPanel(this.cards);

    final JButton backButton = new JButton("< Back");

    final JButton nextButton = new JButton("Next >");

    /**
     * Builds the wizard.
     */
    public StartupWizard() {
        super(ErrorContext.getMainFrame(), "LogMX startup wizard", true);
        final BlinkAction closeAction = new BlinkAction(this, "Close");
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(final WindowEvent e) {
                closeAction.actionPerformed(null);
            }
        });

        final Painter[] painters = {new GradientPainter(this), new ImagePainter(this)};
        JPanel header = new JPanel(new BorderLayout()) {
            @Override
            protected void paintComponent(final Graphics g) {
                for (Painter painter : painters) {
                    painter.paint(g, getWidth(), getHeight());
                }
            }
        };
        this.titleLabel.setFont(this.titleLabel.getFont().deriveFont(Font.BOLD, 16f));
        header.setBorder(new EmptyBorder(14, 16, 14, 16));
        header.add(this.titleLabel);

        addPage(WELCOME, "Welcome to LogMX", "This wizard sets LogMX up to read your logs. LogMX reads a log file"
                + " with the first of its parsers that understands it: besides its built-in parsers, it can load the"
                + " parsers you wrote (Java classes), and read logs from other places with managers.<br><br>A file"
                + " that no parser reads opens the parser wizard, which makes a parser from a pattern.<br><br>This"
                + " wizard can be shown again from Tools &gt; Startup wizard.");
        addPage(PARSERS, "Parsers", "Parsers of your own are Java classes extending the parser class of LogMX, put"
                + " by package in the folder \"classes\" of the parsers directory, or in a jar file of that"
                + " directory. LogMX tries them before the others.").add(column(this.loadParsersBox, this.parsersNotice));
        addPage(LOADING, "Loading parsers", "Loading the parsers of " + LogMX.getParsersDirectory() + "...")
                .add(progressBar());
        JPanel managerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        managerPanel.add(this.addManagerBox);
        managerPanel.add(this.managerField);
        addPage(MANAGERS, "Managers", "Managers read the logs from their place: local files, SFTP, FTP, HTTP,"
                + " Windows shares, sockets... A manager of your own is a Java class extending the manager class of"
                + " LogMX, on the class path of LogMX.").add(managerPanel);
        addPage(CHECKING, "Checking the manager", "Checking the manager...").add(progressBar());
        addPage(DONE, "LogMX is ready", "Open a log file with File &gt; Open file.").add(this.summaryLabel);

        this.dontShowAgainCheckBox = new JCheckBox("Don't show this wizard at startup", !AppConfig.displayWizardAtStartup);
        this.dontShowAgainCheckBox.addItemListener(new ToggleItemListener(this));
        this.backButton.addActionListener(new RunAction(this));
        this.nextButton.addActionListener(new StopAction(this));
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(this.backButton);
        buttons.add(this.nextButton);
        buttons.add(new JButton(closeAction));
        JPanel south = new JPanel(new BorderLayout());
        south.setBorder(new EmptyBorder(0, 12, 0, 0));
        south.add(this.dontShowAgainCheckBox, BorderLayout.WEST);
        south.add(buttons, BorderLayout.EAST);
        GuiLayoutUtils.registerCancelAction(getRootPane(), closeAction);

        getContentPane().add(header, BorderLayout.NORTH);
        getContentPane().add(this.cardPanel, BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        setSize(620, 420);
        GuiUtils.centerOn(this, getOwner());
        showPage(WELCOME);
    }

    /**
     * Shows the next page.
     */
    void showNextPage() {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(this::showNextPage);
            return;
        }
        if (this.pageIndex == DONE) {
            finish(true);
            return;
        }
        boolean skip = (this.pageIndex == PARSERS && !this.loadParsersBox.isSelected())
                || (this.pageIndex == MANAGERS && !this.addManagerBox.isSelected());
        showPage(this.pageIndex + (skip ? 2 : 1));
    }

    /**
     * Shows the previous page (the one before a page running a task).
     */
    void showPreviousPage() {
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(this::showPreviousPage);
            return;
        }
        if (this.pageIndex == LOADING) {
            this.parsersNotice.setText("No new parser was found in " + LogMX.getParsersDirectory());
        }
        int previous = this.pageIndex - 1;
        showPage((previous == LOADING || previous == CHECKING) ? previous - 1 : previous);
    }

    /**
     * Closes the wizard.
     *
     * @param completed whether the user went through every page (then the preferences are saved at
     *        once)
     */
    void finish(final boolean completed) {
        dispose();
        if (completed) {
            AppConfig.save();
        }
    }

    /**
     * Shows a page, and starts its task.
     */
    private void showPage(final int index) {
        this.pageIndex = index;
        this.activePage = this.pages[index];
        this.cards.show(this.cardPanel, Integer.toString(index));
        this.titleLabel.setText(this.activePage.title);
        boolean running = (index == LOADING || index == CHECKING);
        this.backButton.setEnabled(index != WELCOME && !running);
        this.nextButton.setEnabled(!running);
        this.nextButton.setText((index == DONE) ? "Finish" : "Next >");
        if (running) {
            this.activePage.progress.value = 1;
        }
        if (index == LOADING) {
            Set<String> registered = new HashSet<String>();
            for (RegisteredParser parser : AppConfig.registeredParsers) {
                if (parser.getDescriptor() instanceof ClassParserDescriptor) {
                    registered.add(((ClassParserDescriptor) parser.getDescriptor()).getClassName());
                }
            }
            this.parsersNotice.setText(" ");
            new LoadThread(this, "LogMX_WizardParserLoad", new UserParserFinder(), MAX_PARSERS, registered).start();
        } else if (index == CHECKING) {
            final String className = this.managerField.getText().trim();
            new ValidateThread(this, "LogMX_WizardManagerCheck",
                    parent -> className.isEmpty() ? new String[0] : new String[] {className}).start();
        } else if (index == DONE) {
            this.activePage.progress.value = 100;
            String loaded = this.wizardModel.getParserSettings().parserName;
            this.summaryLabel.setText("<html>" + AppConfig.registeredParsers.size() + " parsers are registered."
                    + ((loaded == null) ? "" : "<br>The parsers loaded are tried first, starting with \"" + loaded + "\".")
                    + "</html>");
        }
    }

    /**
     * Adds a page.
     *
     * @return the panel of the fields of the page, at the top of the page below the text
     */
    private JPanel addPage(final int index, final String title, final String text) {
        this.pages[index] = new WizardPage(title, text);
        this.cardPanel.add(this.pages[index], Integer.toString(index));
        JPanel fields = new JPanel(new BorderLayout());
        JPanel top = new JPanel(new BorderLayout());
        top.add(fields, BorderLayout.NORTH);
        this.pages[index].add(top, BorderLayout.CENTER);
        return fields;
    }

    /**
     * @return a panel of two components, one above the other, at its top
     */
    private static JPanel column(final JCheckBox top, final JLabel bottom) {
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(top, BorderLayout.NORTH);
        panel.add(bottom, BorderLayout.CENTER);
        return panel;
    }

    /**
     * @return a progress bar that runs until the page is left
     */
    private static JPanel progressBar() {
        JProgressBar bar = new JProgressBar();
        bar.setIndeterminate(true);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(bar, BorderLayout.NORTH);
        return panel;
    }
}
