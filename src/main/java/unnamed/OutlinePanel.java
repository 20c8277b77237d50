package unnamed;

import javax.swing.JPanel;

/**
 * Outline of the entries of the current file beside the entries table: marks where the search
 * hits and the marked entries are.
 */
public final class OutlinePanel extends JPanel {

    /**
     * Builds the marks again from the current file.
     */
    public void rebuild() {
        throw new UnsupportedOperationException("unwritten");
    }
}
