package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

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

    /** The text areas shown, kept from entry to entry (so they keep the focus). */
    private final List<NavigableTextArea> areas = new ArrayList<NavigableTextArea>();

    /** The fields the text areas show. */
    private final List<EntryField> fields = new ArrayList<EntryField>();

    public DetailPanel() {
        super(new BorderLayout());
        this.heading.setBorder(BorderFactory.createEmptyBorder(2, 4, 2, 4));
        add(this.heading, BorderLayout.NORTH);
        add(this.fieldsPanel, BorderLayout.CENTER);
    }

    /** Shows the details of entry, an entry of file. */
    public void showEntry(LogEntry entry, MonitoredFile file) {
        if (entry == null || !this.fields.equals(AppConfig.entryDetailsFields)) {
            this.fieldsPanel.removeAll();
            this.areas.clear();
            this.fields.clear();
        }
        if (entry == null) {
            this.heading.setText(" ");
        } else {
            this.heading.setText("ID " + entry.getId() + "   " + nonNull(entry.getDate()) + "   "
                    + nonNull(entry.getLevel()) + "   " + nonNull(entry.getThread()));
            Fragment[] fragments = (file == null || file.getController() == null) ? null
                    : file.getController().getFragments();
            this.fieldsPanel.setLayout(new GridLayout(1, AppConfig.entryDetailsFields.size(), 4, 0));
            for (int i = 0; i < AppConfig.entryDetailsFields.size(); i++) {
                EntryField field = AppConfig.entryDetailsFields.get(i);
                if (i == this.areas.size()) {
                    this.areas.add(new NavigableTextArea());
                    this.fields.add(field);
                    JScrollPane scrollPane = new JScrollPane(this.areas.get(i));
                    scrollPane.setBorder(BorderFactory.createTitledBorder(field.getName()));
                    this.fieldsPanel.add(scrollPane);
                }
                NavigableTextArea area = this.areas.get(i);
                area.setLineWrap(AppConfig.entryDetailsWordWrap);
                area.setWrapStyleWord(true);
                area.setText(FormattedColumn.forName(field.getName()).format(entry, fragments));
                area.setCaretPosition(0);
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
