package unnamed;

import javax.swing.tree.DefaultMutableTreeNode;

import com.tortaria.logmx.business.LogLevel;

/**
 * A node representing either a group (level) or an entry.
 * <br>As it inherits from <code>DefaultMutableTreeNode</code>, this node can be inserted
 * into a <code>Swing</code> tree.<br> 
 * 
 */
public final class LogTreeNode extends DefaultMutableTreeNode {
	
	// Entry (null for groups)
	private LogLevel entry = null;
	
	// Is entry a group or an actual entry?
	private boolean group = false;
	
	// Group level (-1 for entries)
	private int level = -1;

	/**
	 * The creation of an entry node.
	 */
	public LogTreeNode(LogLevel entry) {
		// Entry node: level stays -1. The shared root is built this way with a null entry.
		super();
		this.entry = entry;
		this.group = false;
	}
	
	/**
	 * Group node: entry stays null, so check isGroup before using getEntry.
	 */
	public LogTreeNode(int level) {
		super();
		this.level = level;
		this.group = true;
	}

	public final boolean isGroup() {
		return group;
	}
	
	public final int getGroupLevel() {
		return level;
	}
	
	public final LogLevel getEntry() {
		return entry;
	}
	
	@Override
	public final String toString() {
		return group + " " + level + " " + entry;
	}
}
