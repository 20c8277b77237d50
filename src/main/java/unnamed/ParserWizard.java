package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;
import javax.swing.table.DefaultTableModel;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileLoader;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.parsers.Log4jPatternLogFileParser;
import com.tortaria.logmx.mgr.parsers.RegexLogFileParser;
import com.tortaria.logmx.mgr.parsers.SimpleLogFileParser;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.GuiUtils;

/**
 * The wizard creating a parser, opened when no parser can read a file: it shows the sample lines
 * of the file, makes a Log4j pattern, simple pattern or regular expression parser of the pattern
 * typed, previews the entries it reads in the sample, and registers it.
 */
public final class ParserWizard {

    /** The kinds of parser, in the order of the type box. */
    static final String[] TYPES = {"Log4j pattern", "Simple pattern", "Regular expression"};

    /** The example pattern of each kind. */
    private static final String[] EXAMPLES = {"%d [%t] %-5p %c - %m%n",
        "{date:yyyy-MM-dd HH:mm:ss} [{thread}] {level} {emitter} - {message}",
        "(?<date>\\S+ \\S+) (?<level>[A-Z]+) \\[(?<thread>[^\\]]*)\\] (?<emitter>\\S+) - (?<message>.*)"};

    /** What the pattern of each kind is made of. */
    private static final String[] HINTS = {"%d date, %t thread, %p level, %c emitter, %m message",
        "{date:format}, {thread}, {level}, {emitter}, {message}, {other field}",
        "named groups date, level, thread, emitter, message, and other fields"};

    /** The columns of the preview. */
    private static final String[] COLUMNS = {"Date", "Level", "Thread", "Emitter", "Message"};

    /** The wizard shown, or null. */
    JDialog dialog = null;

    /** The kind of parser. */
    JComboBox<String> typeBox = null;

    /** The pattern of the parser. */
    JTextField patternField = null;

    /** The name of the parser. */
    JTextField nameField = null;

    /** The entries the parser reads in the sample lines. */
    DefaultTableModel previewModel = null;

    /** Registers the parser. */
    JButton registerButton = null;

    /** Tells the result of the preview. */
    private JLabel previewStatus = null;

    /** The sample lines. */
    private String[] sampleLines = new String[0];

    /** Shows the sample lines; editable when no lines were given, to type or paste them. */
    private JTextArea sampleArea = null;

    /**
     * Opens the wizard on sample lines.
     *
     * @param sampleLines the first lines of the file
     */
    public void openWithSample(final StringBuffer sampleLines) {
        open(sampleLines, null);
    }

    /**
     * Opens the wizard for a file whose parser request holds the sample lines: the file is opened
     * again once the parser is registered.
     *
     * @param file the file
     */
    public void openFor(final MonitoredFile file) {
        open(file.getParserRequest().getSampleLines(), file);
    }

    /**
     * Builds and shows the wizard (not modal).
     *
     * @param lines the sample lines, one a line, or null
     * @param file the file to open again, or null
     */
    private void open(final StringBuffer lines, final MonitoredFile file) {
        GuiUtils.runAndWait(() -> {
            if (this.dialog != null) {
                this.dialog.dispose();
            }
            this.sampleLines = (lines == null || lines.length() == 0) ? new String[0] : lines.toString().split("\n", -1);
            this.dialog = new JDialog(ErrorContext.getMainFrame(), "LogMX parser wizard");
            JTextArea sample = new JTextArea(lines == null ? "" : lines.toString(), 8, 60);
            sample.setEditable(this.sampleLines.length == 0);
            sample.setFont(new Font(Font.MONOSPACED, Font.PLAIN, sample.getFont().getSize()));
            this.sampleArea = sample;
            this.previewModel = new DefaultTableModel(COLUMNS, 0);
            JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(sample),
                    new JScrollPane(new JTable(this.previewModel)));
            split.setResizeWeight(0.5);

            this.typeBox = new JComboBox<String>(TYPES);
            this.patternField = new JTextField(EXAMPLES[0]);
            this.nameField = new JTextField((file == null) ? "My parser" : "Parser of " + file.getName());
            final JLabel hint = new JLabel(HINTS[0]);
            this.typeBox.addActionListener(e -> {
                int type = this.typeBox.getSelectedIndex();
                hint.setText(HINTS[type]);
                if (this.patternField.getText().isEmpty() || indexOf(this.patternField.getText()) >= 0) {
                    this.patternField.setText(EXAMPLES[type]);
                }
            });
            JButton previewButton = new JButton("Preview");
            previewButton.addActionListener(e -> preview());
            this.previewStatus = new JLabel("Type the pattern of the first line of an entry, then Preview.");
            JPanel form = new JPanel();
            GridBagConstraints cell = new GridBagConstraints();
            cell.insets = new Insets(2, 2, 2, 2);
            cell.fill = GridBagConstraints.HORIZONTAL;
            GuiLayoutUtils.addRows(form, new Component[][] {
                {new JLabel("Parser type:"), this.typeBox},
                {new JLabel("Pattern:"), this.patternField, previewButton},
                {null, hint},
                {new JLabel("Name:"), this.nameField},
                {new JLabel("Preview:"), this.previewStatus}}, 1, cell);

            this.registerButton = new JButton((file == null) ? "Register" : "Register and open the file");
            this.registerButton.addActionListener(e -> register(file));
            JButton cancelButton = new JButton("Cancel");
            cancelButton.addActionListener(e -> this.dialog.dispose());
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
            buttons.add(this.registerButton);
            buttons.add(cancelButton);

            JPanel content = new JPanel(new BorderLayout(0, 6));
            content.setBorder(new EmptyBorder(8, 8, 0, 8));
            content.add(new JLabel(sample.isEditable() ? "Type or paste the first lines of a log below, then make a"
                    + " parser that reads them:" : "No parser reads " + ((file == null) ? "this file" : file.getURL())
                    + ". Make one from its first lines, shown below with the entries the parser reads:"),
                    BorderLayout.NORTH);
            content.add(split, BorderLayout.CENTER);
            content.add(form, BorderLayout.SOUTH);
            this.dialog.getContentPane().add(content, BorderLayout.CENTER);
            this.dialog.getContentPane().add(buttons, BorderLayout.SOUTH);
            this.dialog.setSize(800, 560);
            GuiUtils.centerOn(this.dialog, this.dialog.getOwner());
            this.dialog.setVisible(true);
        });
    }

    /**
     * Shows the entries the parser of the fields reads in the sample lines.
     *
     * @return the entries, or null if the parser could not be made or failed
     */
    List<LogEntry> preview() {
        this.previewModel.setRowCount(0);
        if (this.sampleArea.isEditable()) {
            // No lines were given: the sample is what the user typed or pasted
            this.sampleLines = this.sampleArea.getText().split("\\R");
        }
        List<LogEntry> entries = new ArrayList<LogEntry>();
        try {
            ParserDescriptor descriptor = createDescriptor();
            LogFileParser parser = (descriptor instanceof Log4jParserDescriptor)
                    ? new Log4jPatternLogFileParser((Log4jParserDescriptor) descriptor)
                    : (descriptor instanceof SimpleParserDescriptor)
                            ? new SimpleLogFileParser((SimpleParserDescriptor) descriptor)
                            : new RegexLogFileParser((RegexParserDescriptor) descriptor);
            LogFileLoader.configureParser(parser, descriptor.getName(), descriptor.getPattern(),
                    descriptor.getLocale(), "the sample lines");
            parser.setEntryList(entries);
            for (String line : this.sampleLines) {
                parser.parseLine(line);
            }
            parser.parseLine(null);
            parser.endParsing(false);
        } catch (final Exception e) {
            this.previewStatus.setText("The parser fails: " + ExceptionFormatter.format(e));
            return null;
        }
        for (LogEntry entry : entries) {
            this.previewModel.addRow(new Object[] {entry.getDate(), entry.getLevel(), entry.getThread(),
                entry.getEmitter(), entry.getMessage()});
        }
        this.previewStatus.setText(entries.size() + " entries read in the " + this.sampleLines.length + " sample lines.");
        return entries;
    }

    /**
     * Registers the parser of the fields if it reads entries in the sample lines, and opens the
     * file again with it.
     *
     * @param file the file to open again, or null
     */
    void register(final MonitoredFile file) {
        List<LogEntry> entries = preview();
        if (entries == null || entries.isEmpty()) {
            AppLog.showWarning("This parser reads no entry in the sample lines: please change its pattern.", this.dialog);
            return;
        }
        AppConfig.registeredParsers.add(new RegisteredParser(createDescriptor()));
        this.dialog.dispose();
        if (file != null) {
            MainWindow window = MainWindow.getInstance();
            if (window.getMonitoredFiles().contains(file)) {
                window.refresh(file, true, false);
            } else {
                window.openFiles(Collections.singletonList(file.getURL()), file.getType());
            }
        }
    }

    /**
     * @return the descriptor of the parser of the fields
     */
    private ParserDescriptor createDescriptor() {
        String pattern = this.patternField.getText();
        int type = this.typeBox.getSelectedIndex();
        ParserDescriptor descriptor = (type == 0) ? new Log4jParserDescriptor(pattern, Locale.getDefault())
                : (type == 1) ? new SimpleParserDescriptor(pattern, Locale.getDefault())
                        : new RegexParserDescriptor(pattern, Locale.getDefault());
        descriptor.setName(this.nameField.getText().trim());
        return descriptor;
    }

    /**
     * @return the index of an example pattern, or -1 if the text is none
     */
    private static int indexOf(final String pattern) {
        for (int i = 0; i < EXAMPLES.length; i++) {
            if (EXAMPLES[i].equals(pattern)) {
                return i;
            }
        }
        return -1;
    }
}
