package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

/**
 * Outline of the entries of the current file beside the entries table: marks where the search
 * hits and the marked entries are, along the height of the shown entries. A click goes to the
 * entry under it.
 */
public final class OutlinePanel extends JPanel {

    /** Colour of the marks of the search hits. */
    private static final Color FOUND_COLOR = new Color(230, 160, 0);

    /** Colour of the marks of the marked entries. */
    private static final Color MARKED_COLOR = new Color(0, 90, 220);

    /** The rows of the search hits. */
    private final List<Integer> foundRows = new ArrayList<Integer>();

    /** The rows of the marked entries. */
    private final List<Integer> markedRows = new ArrayList<Integer>();

    /** The number of rows shown. */
    private int rowCount = 0;

    OutlinePanel() {
        setPreferredSize(new Dimension(12, 10));
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                MonitoredFile file = MainWindow.getInstance().getCurrentFile();
                if (file == null || OutlinePanel.this.rowCount == 0 || getHeight() == 0) {
                    return;
                }
                int row = Math.min(OutlinePanel.this.rowCount - 1, e.getY() * OutlinePanel.this.rowCount / getHeight());
                file.getController().selectEntry(file.getEntriesView().getShownEntries().get(row), true, true);
            }
        });
    }

    /**
     * Builds the marks again from the current file.
     */
    public void rebuild() {
        this.foundRows.clear();
        this.markedRows.clear();
        this.rowCount = 0;
        MonitoredFile file = MainWindow.getInstance().getCurrentFile();
        setVisible(AppConfig.entriesOutline);
        if (file != null && file.getEntriesView() != null) {
            this.rowCount = file.getEntriesView().getShownEntries().size();
            if (AppConfig.showTimelineFoundEntries && file.getSearch() != null) {
                for (SearchHit hit : file.getSearch().getHits()) {
                    addRow(this.foundRows, hit.getEntry());
                }
            }
            if (AppConfig.showTimelineMarkedEntries) {
                for (LogEntry entry : file.getMarks().getItems()) {
                    addRow(this.markedRows, entry);
                }
            }
        }
        repaint();
    }

    @Override
    protected void paintComponent(final Graphics g) {
        super.paintComponent(g);
        if (this.rowCount == 0) {
            return;
        }
        paintMarks(g, this.markedRows, MARKED_COLOR);
        paintMarks(g, this.foundRows, FOUND_COLOR);
    }

    /**
     * Adds the row of a shown entry to a list of marks.
     */
    private static void addRow(final List<Integer> rows, final LogEntry entry) {
        if (entry.getFileIndex() >= 0) {
            rows.add(entry.getFileIndex());
        }
    }

    /**
     * Paints a mark at the height of each row.
     */
    private void paintMarks(final Graphics g, final List<Integer> rows, final Color color) {
        g.setColor(color);
        for (int row : rows) {
            int y = (int) ((long) row * getHeight() / this.rowCount);
            g.fillRect(1, y, getWidth() - 2, 2);
        }
    }
}
