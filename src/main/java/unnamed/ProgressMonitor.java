package unnamed;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileLoader;
import com.tortaria.logmx.mgr.LogFileParser;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Shows the progress of the loading of a log: the phase, a message, the percentage read, and the
 * entries parsed so far, on its progress bar. The loading can be cancelled through it.
 * {@link StatusIndicator} is the one of a tab.
 */
public class ProgressMonitor {

    /** Phase: detecting the format of the file. */
    public static final int PHASE_DETECTING = 3;

    /** The progress bar showing the loading. */
    private final IndicatorProgress progress = new IndicatorProgress();

    /** The list the entries are parsed into. */
    private List<LogEntry> entries = null;

    /** The log being loaded. */
    private MonitoredFile file = null;

    /**
     * A click on the progress bar while the log loads offers to stop the loading, keeping the
     * entries read so far, or to cancel it.
     */
    public ProgressMonitor() {
        final JPopupMenu menu = new JPopupMenu();
        menu.add("Stop loading, keep the entries read").addActionListener(e -> cancel(true));
        menu.add("Cancel loading").addActionListener(e -> cancel(false));
        this.progress.setToolTipText("Click while the log loads to stop the loading");
        this.progress.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                if (FileLoader.isLoading(ProgressMonitor.this.file)) {
                    menu.show(ProgressMonitor.this.progress, e.getX(), e.getY());
                }
            }
        });
    }

    /**
     * Starts following a loading.
     * @param entries the list the entries are parsed into
     * @param parser the parser, or null when the file is read as raw text
     * @param file the log being loaded
     */
    public void begin(List<LogEntry> entries, LogFileParser parser, MonitoredFile file) {
        this.entries = entries;
        this.file = file;
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ProgressMonitor.this.progress.reset();
            }
        });
        // Queued after the reset, so that the reset does not blank it
        String what = (file == null) ? "" : " " + file.getName();
        setMessage((parser == null) ? "Reading" + what + " as raw text..."
            : "Parsing" + what + " with " + parser.getDescriptionForUser() + "...");
    }

    /**
     * Sets the phase of the loading (e.g. 1 reading, 3 detecting the format).
     */
    public void setPhase(final int phase) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ProgressMonitor.this.progress.setIndeterminate(phase == PHASE_DETECTING);
            }
        });
    }

    /**
     * Shows a message about the loading.
     */
    public void setMessage(final String message) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ProgressMonitor.this.progress.setString(message);
                // The bar widens to show the whole message
                ProgressMonitor.this.progress.revalidate();
            }
        });
    }

    /**
     * Sets the percentage read, from 0 to 100.
     */
    public void setProgress(final int percentage) {
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                ProgressMonitor.this.progress.setValue(percentage);
            }
        });
    }

    /**
     * Repaints the progress shown.
     */
    public void refresh() {
        this.progress.repaint();
    }

    /**
     * Ends following the loading, which is complete.
     */
    public void finish() {
        setProgress(100);
        int count = (this.entries == null) ? 0 : this.entries.size();
        setMessage(count + " entries");
    }

    /**
     * Cancels the loading followed.
     * @param keepPartialLoad true to keep the entries read so far, false to drop the whole load
     */
    public void cancel(boolean keepPartialLoad) {
        LogFileLoader loader = (this.file == null) ? null : this.file.getFileState();
        if (loader == null) {
            return;
        }
        if (keepPartialLoad) {
            loader.allowPartialLoad();
        } else {
            loader.cancelLoad();
        }
    }

    /**
     * @return the progress bar showing the loading
     */
    public IndicatorProgress getProgress() {
        return this.progress;
    }
}
