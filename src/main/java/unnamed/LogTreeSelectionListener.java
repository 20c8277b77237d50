package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Notifies the tree owner when the tree selection changes.
 * 
 */
final class LogTreeSelectionListener implements TreeSelectionListener {

	/** Listened tree */
	private LogTree tree;

	/**
	 * Creates a new instance.
	 * @param logTree The listened tree component
	 */
	LogTreeSelectionListener(LogTree logTree) {
		this.tree = logTree;
	}

	@Override
	public final void valueChanged(TreeSelectionEvent evt) {
		// Any selection change, including clearing it, refreshes the owner.
		tree.owner.onTreeChanged();
	}
}
