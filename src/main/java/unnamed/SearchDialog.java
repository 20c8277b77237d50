/*
 * A single non-modal search dialog, owned by the main window, collects the text to find, the entry
 * fields to search, the case and regular-expression options, and what to do with the hits. reset()
 * reloads the recent searches and stored options from AppConfig while keeping the typed text.
 * find() checks the input, stores the options back into AppConfig, builds a TextSearch and hands
 * it to TextSearchController. The window bounds come from AppConfig when the dialog is built and
 * are written back each time it is hidden.
 */
package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.util.AppLog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * The text search dialog (singleton, {@link #getInstance()}): the text or expression to search
 * and where to search it.
 */
public final class SearchDialog extends JDialog {

    /**
     * Default size of the dialog.
     */
    public static final Dimension DEFAULT_SIZE = new Dimension(480, 320);

    /**
     * The single instance.
     */
    private static SearchDialog instance = null;

    /** The text or expression searched, with the recent searches. */
    final JComboBox<String> textCombo = new JComboBox<String>();

    /** The fields searched, in the order of {@link LogEntry#FIELD_NAMES}. */
    final JCheckBox[] fieldBoxes = new JCheckBox[LogEntry.FIELD_NAMES.length];

    final JCheckBox caseBox = new JCheckBox("Case sensitive");

    final JCheckBox regexBox = new JCheckBox("Regular expression (else * and ? are wildcards)");

    /** What is done with the hits, by the task of {@link TextSearchController#runSearch}. */
    final JRadioButton[] resultButtons = {new JRadioButton("Go to the first hit"),
        new JRadioButton("Mark the entries found"), new JRadioButton("Show the entries found in a new tab")};

    /** Runs the search. */
    final JButton findButton = new JButton("Find");

    /**
     * Builds the dialog.
     */
    private SearchDialog() {
        // Not modal, so the entries table stays usable while the dialog is open.
        super(MainWindow.getInstance(), "Find", false);
        this.textCombo.setEditable(true);
        // reset() and find() index the boxes 0 to 5 as ID, date, thread, class, level and text, so
        // FIELD_NAMES must keep that order for the stored options to match the boxes.
        JPanel fields = new JPanel(new GridLayout(2, 3));
        fields.setBorder(BorderFactory.createTitledBorder("Search in"));
        for (int i = 0; i < this.fieldBoxes.length; i++) {
            this.fieldBoxes[i] = new JCheckBox(LogEntry.FIELD_NAMES[i]);
            fields.add(this.fieldBoxes[i]);
        }
        JPanel options = new JPanel(new GridLayout(0, 1));
        options.setBorder(BorderFactory.createTitledBorder("Options"));
        options.add(this.caseBox);
        options.add(this.regexBox);
        // Selecting one button unselects the others, and reset() always selects one, so find()
        // normally sees exactly one selected index.
        ButtonGroup group = new ButtonGroup();
        for (JRadioButton button : this.resultButtons) {
            group.add(button);
            options.add(button);
        }
        JPanel center = new JPanel(new BorderLayout(5, 5));
        center.add(this.textCombo, BorderLayout.NORTH);
        center.add(fields, BorderLayout.CENTER);
        center.add(options, BorderLayout.SOUTH);
        center.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // One popup is built per dialog and shown just below the More button, at y = its height.
        final SearchPopupMenu popup = new SearchPopupMenu();
        final JButton more = new JButton("More");
        more.addActionListener(e -> popup.show(more, 0, more.getHeight()));
        this.findButton.addActionListener(e -> find());
        Action close = new AbstractAction("Close") {
            @Override
            public void actionPerformed(final ActionEvent e) {
                setVisible(false);
            }
        };
        JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttons.add(this.findButton);
        buttons.add(more);
        buttons.add(new JButton(close));
        // Enter in the text editor runs the search, as a click on Find would.
        getRootPane().setDefaultButton(this.findButton);
        GuiLayoutUtils.registerCancelAction(getRootPane(), close);
        getContentPane().add(center, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        // The bounds saved when the dialog was last hidden are restored here.
        setBounds(AppConfig.findWindowBounds);
        addComponentListener(new ComponentAdapter() {
            @Override
            public void componentHidden(final ComponentEvent e) {
                AppConfig.findWindowBounds = new Rectangle(getBounds());
            }
        });
    }

    /**
     * @return the single instance, created on first call
     */
    public static SearchDialog getInstance() {
        // Created lazily; MainWindow must already exist because the constructor makes it the
        // owner.
        if (instance == null) {
            instance = new SearchDialog();
        }
        return instance;
    }

    /**
     * Resets the dialog for a new search.
     */
    public void reset() {
        // Read before removeAllItems(), because emptying the list can clear the editor; the text
        // is put back after the list is rebuilt.
        String text = getSearchText();
        this.textCombo.removeAllItems();
        for (String search : AppConfig.getRecentSearches()) {
            this.textCombo.addItem(search);
        }
        this.textCombo.setSelectedItem(text);
        // Same order as fieldBoxes, so fields[i] sets box i.
        boolean[] fields = {AppConfig.findFieldID, AppConfig.findFieldDate, AppConfig.findFieldThread,
            AppConfig.findFieldClass, AppConfig.findFieldLevel, AppConfig.findFieldText};
        for (int i = 0; i < fields.length; i++) {
            this.fieldBoxes[i].setSelected(fields[i]);
        }
        this.caseBox.setSelected(AppConfig.findOptionCaseSensitive);
        this.regexBox.setSelected(AppConfig.findOptionRegexp);
        // A stored mode outside 0..2 is clamped: -1 gives 0, and 5 gives 2.
        this.resultButtons[Math.max(0, Math.min(2, AppConfig.findOptionResultDisplayMode))].setSelected(true);
        // With no open tab there is no file to search, so Find is disabled.
        this.findButton.setEnabled(MainWindow.getInstance().hasOpenTab());
        // Selecting the old text lets typing replace it at once.
        this.textCombo.getEditor().selectAll();
        this.textCombo.requestFocusInWindow();
    }

    /**
     * @return the text or expression searched
     */
    public String getSearchText() {
        // The editor item is what the user typed, even before it becomes the combo's selection; a
        // null item gives "".
        Object text = this.textCombo.isEditable() ? this.textCombo.getEditor().getItem() : null;
        return (text == null) ? "" : text.toString();
    }

    /**
     * @return a description of where the text is searched (which fields of the entries)
     */
    public String getSearchScope() {
        StringBuilder scope = new StringBuilder();
        for (FormattedColumn field : getSearchFields()) {
            // A separator goes only before the second and later names, giving for example "ID,
            // Text".
            scope.append((scope.length() == 0) ? "" : ", ").append(field.getName());
        }
        return scope.toString();
    }

    /**
     * @return the fields checked
     */
    private List<FormattedColumn> getSearchFields() {
        List<FormattedColumn> fields = new ArrayList<FormattedColumn>();
        for (int i = 0; i < this.fieldBoxes.length; i++) {
            if (this.fieldBoxes[i].isSelected()) {
                // The box index selects the field, so box 5 searches the sixth field.
                fields.add(new ColumnKind(i));
            }
        }
        return fields;
    }

    /**
     * Keeps the options in the preferences, and searches the current file with them.
     */
    void find() {
        MonitoredFile file = MainWindow.getInstance().getCurrentFile();
        String text = getSearchText();
        List<FormattedColumn> fields = getSearchFields();
        // Nothing is stored unless there is a file, some text and at least one checked field.
        if (file == null || text.length() == 0 || fields.isEmpty()) {
            AppLog.showWarning("Type the text to search, and check the fields to search it in.", this);
            return;
        }
        // The options are stored before the expression is checked, so an invalid expression still
        // keeps them.
        AppConfig.findFieldID = this.fieldBoxes[0].isSelected();
        AppConfig.findFieldDate = this.fieldBoxes[1].isSelected();
        AppConfig.findFieldThread = this.fieldBoxes[2].isSelected();
        AppConfig.findFieldClass = this.fieldBoxes[3].isSelected();
        AppConfig.findFieldLevel = this.fieldBoxes[4].isSelected();
        AppConfig.findFieldText = this.fieldBoxes[5].isSelected();
        AppConfig.findOptionCaseSensitive = this.caseBox.isSelected();
        AppConfig.findOptionRegexp = this.regexBox.isSelected();
        // If no button were selected, the previously stored mode would stay.
        for (int i = 0; i < this.resultButtons.length; i++) {
            if (this.resultButtons[i].isSelected()) {
                AppConfig.findOptionResultDisplayMode = i;
            }
        }
        TextSearch search;
        try {
            // An invalid regular expression makes this constructor throw; the error is shown and
            // nothing is searched.
            search = new TextSearch(file, text, AppConfig.findOptionRegexp, AppConfig.findOptionCaseSensitive, fields);
        } catch (PatternSyntaxException e) {
            AppLog.showError("Invalid regular expression:\n" + e.getMessage(), this);
            return;
        }
        // Recorded only once the search was built, so reset() below lists the new text among the
        // recent searches.
        AppConfig.addRecentSearch(text);
        file.setSearchText(text);
        reset();
        // The stored mode picks between going to the first hit, marking the hits and opening them
        // in a new tab.
        TextSearchController.getInstance().runSearch(file, search, AppConfig.findOptionResultDisplayMode);
    }
}
