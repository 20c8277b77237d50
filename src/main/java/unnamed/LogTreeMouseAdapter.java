package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.tree.TreePath;

/**
 * Passes the double-clicked node to the tree owner.
 * 
 */
public final class LogTreeMouseAdapter extends MouseAdapter {
	
    /** Listened tree */
	private LogTree tree;

	/**
	 * Creates a new instance.
	 * @param tree The listened tree
	 */
	public LogTreeMouseAdapter(LogTree tree) {
		this.tree = tree;
	}
	
	@Override
	public final void mousePressed(MouseEvent evt) {
	    int x = evt.getX();
	    int y = evt.getY();
	    // getRowForLocation returns -1 outside any row, and getPathForRow then returns null.
	    int row = tree.getRowForLocation (x, y);
	    
	    TreePath path = tree.getPathForRow (row);
	    
	    if (path == null)
	    	return;		// Nothing hit
	    
	    // Only a left-button double click opens a node. Group nodes and entry nodes both go to
	    // showNode.
	    if (evt.getButton() == MouseEvent.BUTTON1 && evt.getClickCount() == 2) {
	    	LogTreeNode logNode = (LogTreeNode) path.getLastPathComponent();
	    	
	        tree.getOwner().showNode (logNode);
	    }
	}
}
