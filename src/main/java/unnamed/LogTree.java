package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import com.tortaria.logmx.business.LevelColors;
import com.tortaria.logmx.business.LogLevel;

/**
 * Tree of entries grouped by level. The two highest levels are shown
 * as errors and warnings.<br>
 * 
 * All trees share a single hidden root node holding the group nodes,
 * each group holding its entry nodes.<br>
 * 
 */
public final class LogTree extends JTree {

	// Owner window reference
	LogViewer owner = null;
	
	// Tree node renderer
	private LogTreeCellRenderer renderer = null;
	
	// Root node (groups, then entries)
	private static final LogTreeNode rootNode = new LogTreeNode(null);

	// Info on current displayed root nodes
	private int errorLevel = -1;
	/**
	 * Both levels stay -1 until setEntries runs, so no group is drawn as errors or warnings before
	 * then.
	 */
	private int warningLevel = -1;

	/**
	 * Every instance is built on the same static rootNode, so all trees show and edit the same
	 * groups and entries.
	 */
	public LogTree(LogViewer owner) {
		super(rootNode);
		this.owner = owner;
		renderer = new LogTreeCellRenderer();
		// The root only holds group nodes, so it is hidden and the groups appear as top-level rows
		// with handles.
		setRootVisible(false);
		setShowsRootHandles(true);
		setCellRenderer(renderer);
		// Several paths can be selected at once; getSelectedEntries and removeSelectedNodes walk
		// all of them.
		getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		putClientProperty("JTree.lineStyle", "Angled");
		addMouseListener(new LogTreeMouseAdapter(this));
		addTreeSelectionListener(new LogTreeSelectionListener(this));
	}
	
	/**
	 * Reloading collapses every node, so each row is expanded again. getRowCount grows as groups
	 * open, so the loop also reaches the rows added below.
	 */
	public final void reloadTree() {
		((DefaultTreeModel) getModel()).reload();
		for (int i=0; i<getRowCount(); i++) {
			expandRow(i);
		}
		
		// The owner is notified only after the rows are expanded, so it sees the final tree.
		owner.onTreeChanged();
	}
	
	/**
	 * Adds the specified <b>entry</b> to this tree. No sorting is done on the whole
	 * graph, but the entry is inserted in the right sorted entry group level.
	 * 
	 * @param entry The entry to add
	 * 
	 * @return The newly added node
	 */
	public static LogTreeNode addEntry(LogLevel entry) {
		// Search for corresponding level
		
		LogTreeNode node = null;
		
		// First find / create level node

		for (int i=0;	i<rootNode.getChildCount(); i++) {
			LogTreeNode child = (LogTreeNode) rootNode.getChildAt(i);
			
			// Groups are kept in descending level order. The first group with a lower level marks
			// the insertion point: groups 5, 3, 1 and level 4 insert at index 1.
			if (child.getGroupLevel() < entry.level) {
				node = new LogTreeNode(entry.level);
				rootNode.insert (node, i);
				break;
			}
			
			if (child.getGroupLevel() == entry.level) {
				node = child;
				break;
			}
			
			// else continue
		}
				
		// No group has a level lower than or equal to the entry's, or the root is empty: the new
		// group goes last.
		if (node == null) {
			node = new LogTreeNode(entry.level);
			
			rootNode.add (node);
		}
		
		// Create new entry node
		
		LogTreeNode entryNode = new LogTreeNode(entry);
		
		// Find out in level entries list where to insert new node, keeping these nodes
		// sorted by name
		boolean inserted = false;
		LogTreeNode entryGroup = node;
		
		for (int i=0; i<entryGroup.getChildCount(); i++) {
			// Extract next child and its entry content
			LogTreeNode child = (LogTreeNode) entryGroup.getChildAt(i);
			
			// Entries are sorted by ascending name. Inserting before the first greater name keeps
			// equal names in insertion order. Names must be non-null.
			if (child.getEntry().name.compareTo (entry.name) > 0) {
				entryGroup.insert (entryNode, i);
				
				inserted = true;
				break;
			}
		}
		
		// No greater name was found, or the group is empty: the entry goes last.
		if (!inserted) {
			entryGroup.add (entryNode);
		}
		
		return entryNode;
	}
	
	/**
	 * @return The currently selected non-group entries, <code>null</code> if
	 * there is no selection.
	 */
	protected final List<LogLevel> getSelectedEntries() {
		List<LogLevel> result = new ArrayList<LogLevel>();
		
		TreePath[] paths = getSelectionModel().getSelectionPaths();
		
		// Null only when nothing is selected. A selection of groups alone yields an empty list.
		if (paths == null || paths.length == 0)
			return null;
		
		for (TreePath path : paths) {
			LogTreeNode node = (LogTreeNode) path.getLastPathComponent();
			
			if (!node.isGroup())
				result.add(node.getEntry());
		}
	
		return result;
	}

	/**
	 * @return The first selected node, <code>null</code> if there is no selection.
	 */
	protected final LogTreeNode getSelectedNode() {
		TreePath[] paths = getSelectionModel().getSelectionPaths();
		
		if (paths == null || paths.length == 0)
			return null;
		
		// This is the first path in the selection model's order, not necessarily the topmost row.
		return (LogTreeNode) paths[0].getLastPathComponent();
	}	
	
	/**
	 * Recursively erase the specified node and its children.<br>
	 */
	private static final void removeRecursively(DefaultMutableTreeNode node) {
		// The count is read once because each pass detaches child 0 and shifts the rest down.
		// Rereading getChildCount would stop halfway.
		int childCount = node.getChildCount();
		
		for (int i=0; i<childCount; i++) {
			DefaultMutableTreeNode child = (DefaultMutableTreeNode) node.getChildAt(0);
			
			removeRecursively (child);
			child.removeFromParent();
		}
		
		// Also detaches the node itself. For the root, which has no parent, this does nothing.
		node.removeFromParent();
	}
	
	public final LogViewer getOwner() {
		return owner;
	}
	
	/**
	 * Nodes are detached without a model event, so the display changes only on a later reload.
	 */
	public final void removeSelectedNodes() {
		TreePath[] paths = getSelectionModel().getSelectionPaths();
		
		if (paths == null || paths.length == 0)
			return;
		
		for (TreePath path : paths) {
			LogTreeNode node = (LogTreeNode) path.getLastPathComponent();
			
			if (node != null)
				node.removeFromParent();
		}
	}
	
	/**
	 * @return The parent or self selected group, <code>null</code> if there
	 * is no current selection
	 */
	public final LogTreeNode getSelectedGroup() {
		LogTreeNode node = getSelectedNode();
		
		if (node == null)
			return null;
		
		if (node.isGroup())
			return node;
		
		// Entry nodes always sit directly under a group, so the parent is the group.
		return (LogTreeNode) node.getParent();
	}
	
	/**
	 * Selects the specified entry if found in this tree, else does nothing.
	 */
	protected final void selectEntry(LogLevel entry) {
		TreePath newPath = null;

		// Look for the matching entry, search through all groups
		for (int i=0;	i<rootNode.getChildCount(); i++) {
			LogTreeNode node = (LogTreeNode) rootNode.getChildAt(i);

			for (int j=0;	j<node.getChildCount(); j++) {
				LogTreeNode child = (LogTreeNode) node.getChildAt(j);

				LogLevel childEntry = child.getEntry();

				// Entries are matched with equals, not identity.
				if (childEntry.equals(entry)) {
					newPath = new TreePath(child.getPath());

					// Select and show (within scroll panel) the matching entry node.
					setSelectionPath(newPath);
					scrollPathToVisible(newPath);

					break;
				}
			}
		}
	}

	/**
	 * A new list and new (cloned) entries are created for each call.
	 *  
	 * @return All entries of this tree, keeping groups order.
	 */
	public static List<LogLevel> getAllEntries() {
		List<LogLevel> result = new ArrayList<LogLevel>();
		LogTreeNode node = null, entryNode = null;
		
		for (int i=0; i<rootNode.getChildCount(); i++) {
			node = (LogTreeNode) rootNode.getChildAt(i);
			
			for (int j=0; j<node.getChildCount(); j++) {
				entryNode = (LogTreeNode) node.getChildAt(j);
				
				// Clones let callers edit the result without touching the tree. The order is
				// groups by descending level, then names ascending.
				result.add ((LogLevel) entryNode.getEntry().clone());
			}
		}
		
		return result;
	}

	/**
	 * @return All entries of this tree by their name.
	 */
	public static Map<String, LogLevel> getEntriesByKey() {
		Map<String, LogLevel> result = new HashMap<String, LogLevel>();
		LogTreeNode node = null, entryNode = null;

		for (int i=0; i<rootNode.getChildCount(); i++) {
			node = (LogTreeNode) rootNode.getChildAt(i);

			for (int j=0; j<node.getChildCount(); j++) {
				entryNode = (LogTreeNode) node.getChildAt(j);

				LogLevel entry = entryNode.getEntry();
				// Keyed by name, so entries sharing a name in different groups collapse to the
				// last one visited.
				result.put (entry.name, entry);	// Not cloned
			}
		}

		return result;
	}

	public final int getErrorLevel() {
		return errorLevel;
	}
	
	public final int getWarningLevel() {
		return warningLevel;
	}
	
	/**
	 * @param reset If true, entries are cloned before being added
	 */
	public final void setEntries(Collection<LogLevel> entries, boolean reset) {
		// With no entries maxLevel stays Integer.MIN_VALUE, and warningLevel below wraps to
		// Integer.MAX_VALUE.
		int i, maxLevel = Integer.MIN_VALUE;
		
		// Remove all previous entries
		removeRecursively (rootNode);
		
		// Remove any remaining children
		while (rootNode.getChildCount() != 0) {
			DefaultMutableTreeNode node = (DefaultMutableTreeNode) rootNode.getChildAt(0);
			node.removeFromParent();
		}
		
		// Set entries colors in function of their levels
		LevelColors.applyColors(entries);
		
		// Find out maximum level
		for (LogLevel entry : entries) {
			if (entry.level > maxLevel)
				maxLevel = entry.level;
		}
		
		// Create levels groups (even if there is no element in)
		for (i=1; i<=2; i++)
			rootNode.insert (new LogTreeNode (i), 0);

		// Create other levels
		for (i=3; i<=maxLevel; i++) {
			// Each insert at index 0 puts the higher level first, so maxLevel 4 gives groups 4, 3,
			// 2, 1. Groups 1 and 2 always exist. Other levels are created by addEntry.
			rootNode.insert (new LogTreeNode (i), 0);
		}
		
		// Keep track of error levels in 2 highest levels
		errorLevel = maxLevel;
		// Errors and warnings are the two highest levels present. For example, maxLevel 4 gives
		// errors 4 and warnings 3, and maxLevel 1 gives warnings 0, which matches no group.
		warningLevel = errorLevel-1;

		// Entries are added after all groups exist, so addEntry usually finds its group.
		for (LogLevel entry : entries) {
			if (reset)
				entry = (LogLevel) entry.clone();
			
			addEntry (entry);
		}
		
		// Refresh display
		reloadTree();
	}

	/**
	 * Rebuilds this tree from its current entries.
	 */
	public final void resetEntries() {
		// The entries are rebuilt from copies of all of them, so entries sharing a name in
		// different groups are all kept.
		setEntries(getAllEntries(), false);
	}	
}
