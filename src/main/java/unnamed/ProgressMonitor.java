package unnamed;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileParser;

import java.util.List;

/**
 * Shows the progress of the loading of a log: the phase, a message, the percentage read, and the
 * entries parsed so far. {@link StatusIndicator} is the one of a tab.
 */
public class ProgressMonitor {

    /**
     * Starts following a loading.
     * @param entries the list the entries are parsed into
     * @param parser the parser, or null when the file is read as raw text
     * @param file the log being loaded
     */
    public void begin(List<LogEntry> entries, LogFileParser parser, MonitoredFile file) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Sets the phase of the loading (e.g. 1 reading, 3 detecting the format).
     */
    public void setPhase(int phase) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Shows a message about the loading.
     */
    public void setMessage(String message) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Sets the percentage read, from 0 to 100.
     */
    public void setProgress(int progress) {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Repaints the progress shown.
     */
    public void refresh() {
        throw new UnsupportedOperationException("unwritten");
    }

    /**
     * Ends following the loading, which is complete.
     */
    public void finish() {
        throw new UnsupportedOperationException("unwritten");
    }
}
