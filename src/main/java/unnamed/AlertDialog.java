package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

/**
 * The alerts window (singleton, {@link #getInstance()}): the alerts raised in the open files,
 * with a search field.
 */
public final class AlertDialog extends JDialog {

    /**
     * Default size of the window.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(700, 450);

    /** The columns of the list. */
    private static final String[] COLUMNS = {"Time", "Alert", "File", "Entry", "Result"};

    /**
     * The single instance, null until the window is first opened.
     */
    private static AlertDialog instance = null;

    /**
     * The search field.
     */
    JTextField searchField = null;

    /**
     * Whether a search is running (key presses in the search field are then ignored).
     */
    boolean busy = false;

    /** Every alert raised, as rows of the list. */
    private final List<String[]> raised = new ArrayList<String[]>();

    /** The rows shown: those holding the searched text. */
    private final List<String[]> shown = new ArrayList<String[]>();

    /** The list of the alerts raised. */
    private final AbstractTableModel model = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return AlertDialog.this.shown.size();
        }

        @Override
        public int getColumnCount() {
            return COLUMNS.length;
        }

        @Override
        public String getColumnName(final int column) {
            return COLUMNS[column];
        }

        @Override
        public Object getValueAt(final int row, final int column) {
            return AlertDialog.this.shown.get(row)[column];
        }
    };

    /**
     * Builds the window.
     */
    private AlertDialog() {
        super(ErrorContext.getMainFrame(), "Alerts", false);
        this.searchField = new JTextField(25);
        this.searchField.addActionListener(new DialogActionListener(this));
        this.searchField.addFocusListener(new FocusSelectAllListener(this));
        JTable table = new JTable(this.model);
        table.addKeyListener(new KeyClearListener(this));

        JPanel searchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        searchPanel.add(new JLabel("Search:"));
        searchPanel.add(this.searchField);
        JButton searchButton = new JButton("Search");
        searchButton.addActionListener(new DialogActionListener(this));
        searchPanel.add(searchButton);
        JButton clearButton = new JButton("Clear list");
        clearButton.addActionListener(e -> {
            this.raised.clear();
            refresh();
        });
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(clearButton);
        CloseAction closeAction = new CloseAction(this, "Close");
        buttons.add(new JButton(closeAction));
        GuiLayoutUtils.registerCancelAction(getRootPane(), closeAction);

        getContentPane().add(searchPanel, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        addWindowListener(new java.awt.event.WindowAdapter() {
            @Override
            public void windowClosing(final java.awt.event.WindowEvent e) {
                closeAction.actionPerformed(null);
            }
        });
        if (AppConfig.alertsWindowBounds != null) {
            setBounds(AppConfig.alertsWindowBounds);
        } else {
            setSize(DEFAULT_SIZE);
            GuiUtils.centerOn(this, getOwner());
        }
    }

    /**
     * @return whether the window has been created
     */
    public static boolean isCreated() {
        return instance != null;
    }

    /**
     * @return the single instance, created on first call
     */
    public static AlertDialog getInstance() {
        if (instance == null) {
            instance = new AlertDialog();
        }
        return instance;
    }

    /**
     * Adds an alert raised by an entry to the window.
     *
     * @param file the file holding the entry
     * @param alert the alert raised
     * @param entry the entry that raised it
     * @param actionsRun how many actions of the alert were run (0 when the alert was suppressed)
     * @param actionError the error raised while running the actions, or null
     */
    public void addAlert(final MonitoredFile file, final Alert alert, final LogEntry entry, final int actionsRun,
            final Exception actionError) {
        String result = (actionError != null) ? "Error: " + actionError.getMessage()
                : (actionsRun == 0) ? "Not run (too many alerts in the period)" : actionsRun + " action(s) run";
        this.raised.add(new String[] {new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), alert.name,
            file.getURL(), entry.toString(), result});
        GuiUtils.invokeLater(new RefreshRunnable(this));
    }

    /**
     * Runs the search typed in the search field.
     */
    void search() {
        if (!this.busy) {
            refresh();
        }
    }

    /**
     * Refreshes the list of alerts ({@link RefreshRunnable}).
     */
    void refresh() {
        String text = (this.searchField.getText() == null) ? "" : this.searchField.getText().toLowerCase();
        this.shown.clear();
        for (String[] row : this.raised) {
            if (String.join(" ", row).toLowerCase().contains(text)) {
                this.shown.add(row);
            }
        }
        this.model.fireTableDataChanged();
    }

    /**
     * Resets the search state when the user starts typing a new search ({@link KeyClearListener}).
     *
     * @param busy whether the search is busy while the field is emptied
     */
    void resetSearch(final boolean busy) {
        this.busy = busy;
        this.searchField.setText(null);
        this.busy = false;
        refresh();
    }

    /**
     * Run by {@link CloseAction} before the window is disposed.
     *
     * @param storeBounds whether to keep the window bounds in the preferences
     */
    void beforeClose(final boolean storeBounds) {
        if (storeBounds) {
            AppConfig.alertsWindowBounds = new Rectangle(getBounds());
        }
    }
}
