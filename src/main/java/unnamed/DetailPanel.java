package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Panel showing the details (all fields) of the selected entry: a heading with its id, date,
 * level and thread, then the fields of the preferences ({@link AppConfig#entryDetailsFields}),
 * each in a text area of its own.
 */
public class DetailPanel extends JPanel {

    /** The heading of the entry. */
    private final JLabel heading = new JLabel(" ");

    /** The text areas of the fields. */
    private final JPanel fieldsPanel = new JPanel();

    public DetailPanel() {
        super(new BorderLayout());
        this.heading.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(this.heading, BorderLayout.NORTH);
        add(this.fieldsPanel, BorderLayout.CENTER);
    }

    /** Shows the details of entry, an entry of file. */
    public void showEntry(LogEntry entry, MonitoredFile file) {
        this.fieldsPanel.removeAll();
        if (entry == null) {
            this.heading.setText(" ");
        } else {
            this.heading.setText("ID " + entry.getId() + "   " + nonNull(entry.getDate()) + "   "
                    + nonNull(entry.getLevel()) + "   " + nonNull(entry.getThread()));
            Fragment[] fragments = (file == null || file.getController() == null) ? null
                    : file.getController().getFragments();
            this.fieldsPanel.setLayout(new GridLayout(1, AppConfig.entryDetailsFields.size(), 4, 0));
            for (EntryField field : AppConfig.entryDetailsFields) {
                NavigableTextArea area = new NavigableTextArea();
                area.setLineWrap(AppConfig.entryDetailsWordWrap);
                area.setWrapStyleWord(true);
                area.setText(FormattedColumn.forName(field.getName()).format(entry, fragments));
                area.setCaretPosition(0);
                JScrollPane scrollPane = new JScrollPane(area);
                scrollPane.setBorder(BorderFactory.createTitledBorder(field.getName()));
                this.fieldsPanel.add(scrollPane);
            }
        }
        this.fieldsPanel.revalidate();
        this.fieldsPanel.repaint();
    }

    /**
     * @return the text, or "" for null
     */
    private static String nonNull(final String text) {
        return (text == null) ? "" : text;
    }
}
