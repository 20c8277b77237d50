package unnamed;

import com.tortaria.logmx.business.LogEntry;

import javax.swing.JPanel;

/**
 * Panel showing the details (all fields) of the selected entry.
 */
public class DetailPanel extends JPanel {

    /** Shows the details of entry, an entry of file. */
    public void showEntry(LogEntry entry, MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }
}
