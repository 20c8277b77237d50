package unnamed;

import java.util.Set;

import javax.swing.JPanel;

/**
 * Panel of a tab listing the emitters of its entries, where emitters are selected to be hidden.
 */
public class EmitterPanel extends JPanel {

    /** The emitters selected (hidden). */
    public Set<String> getSelectedEmitters() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Selects these emitters (hides them). */
    public void setSelectedEmitters(Set<String> emitters) {
        throw new UnsupportedOperationException("unwritten");
    }
}
