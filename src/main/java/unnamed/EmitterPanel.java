package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.CheckState;
import com.tortaria.logmx.business.EntryGroup;
import com.tortaria.logmx.business.FilterTreeNode;
import com.tortaria.logmx.business.LogEntry;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

/**
 * Panel of a tab listing the emitters of its entries as a tree of packs (the parts of their
 * dotted names), where emitters are selected to be hidden: a click on a node's icon checks or
 * unchecks it with all the emitters below it. The checked nodes are kept in the tab's
 * {@link CheckState}.
 */
public class EmitterPanel extends JPanel {

    /** The tab. */
    private final MonitoredFile file;

    /** The tree of the emitters. */
    private final JTree tree;

    /** The renderer of the nodes. */
    private final PackNodeRenderer renderer;

    /** The node of each emitter, by its name. */
    private final Map<String, FilterTreeNode> emitterNodes = new HashMap<String, FilterTreeNode>();

    /** The keys of the nodes built so far, to tell new nodes from unchecked ones. */
    private final Set<String> knownKeys = new HashSet<String>();

    /**
     * @param file the tab
     */
    EmitterPanel(final MonitoredFile file) {
        super(new BorderLayout());
        this.file = file;
        this.tree = new JTree(new FilterTreeNode("", null));
        this.tree.setRootVisible(false);
        this.tree.setShowsRootHandles(true);
        this.renderer = new PackNodeRenderer(this.tree);
        this.tree.setCellRenderer(this.renderer);
        this.tree.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(final MouseEvent e) {
                TreePath path = EmitterPanel.this.tree.getPathForLocation(e.getX(), e.getY());
                Rectangle bounds = (path == null) ? null : EmitterPanel.this.tree.getPathBounds(path);
                // A click on the icon (the first 18 pixels of the node) checks or unchecks it
                if (bounds != null && e.getX() < bounds.x + 18) {
                    FilterTreeNode node = (FilterTreeNode) path.getLastPathComponent();
                    node.setChecked(!node.isChecked(), true, true, true);
                    EmitterPanel.this.tree.repaint();
                }
            }
        });
        add(new JScrollPane(this.tree), BorderLayout.CENTER);
    }

    /** The emitters selected (hidden). */
    public Set<String> getSelectedEmitters() {
        Set<String> hidden = new HashSet<String>();
        for (Map.Entry<String, FilterTreeNode> emitter : this.emitterNodes.entrySet()) {
            if (!emitter.getValue().isChecked()) {
                hidden.add(emitter.getKey());
            }
        }
        return hidden;
    }

    /** Selects these emitters (hides them). */
    public void setSelectedEmitters(Set<String> emitters) {
        for (Map.Entry<String, FilterTreeNode> emitter : this.emitterNodes.entrySet()) {
            emitter.getValue().setChecked(!emitters.contains(emitter.getKey()), false, true, false);
        }
        this.tree.repaint();
    }

    /**
     * @return true when entries of that emitter are shown (an emitter not in the tree is)
     */
    boolean isShown(final String emitter) {
        FilterTreeNode node = (emitter == null) ? null : this.emitterNodes.get(emitter);
        return node == null || node.isChecked();
    }

    /**
     * Builds the tree again from the entries of the tab, keeping the checked state of the nodes; a
     * new node takes the state of its parent.
     */
    void rebuild() {
        CheckState store = this.file.getEmitterCheckState();
        FilterTreeNode root = new FilterTreeNode("", null);
        this.emitterNodes.clear();
        for (LogEntry entry : this.file.getEntries()) {
            String emitter = entry.getEmitter();
            if (emitter == null || emitter.length() == 0) {
                continue;
            }
            FilterTreeNode node = this.emitterNodes.get(emitter);
            if (node == null) {
                node = root;
                for (String part : emitter.split("\\.")) {
                    node = child(node, part, store);
                }
                node.markVisited(true);
                this.emitterNodes.put(emitter, node);
            }
            node.getEntry().addEntry(entry);
        }
        countEntries(root);
        ((DefaultTreeModel) this.tree.getModel()).setRoot(root);
        if (AppConfig.autoExpandPacks) {
            expandAll();
        }
    }

    /**
     * Expands every node of the tree.
     */
    void expandAll() {
        for (int i = 0; i < this.tree.getRowCount(); i++) {
            this.tree.expandRow(i);
        }
    }

    /**
     * Applies the tree font size of the preferences.
     */
    void applyFontSize() {
        this.renderer.updateLabelFont();
        this.tree.setRowHeight(0);
        this.tree.repaint();
    }

    /**
     * @return the child of a node with that name, created when missing
     */
    private FilterTreeNode child(final FilterTreeNode parent, final String name, final CheckState store) {
        Enumeration<?> children = parent.children();
        while (children.hasMoreElements()) {
            FilterTreeNode child = (FilterTreeNode) children.nextElement();
            if (child.getEntry().getName().equals(name)) {
                return child;
            }
        }
        FilterTreeNode child = new FilterTreeNode(name, store);
        parent.add(child);
        String key = FilterTreeNode.pathName(child);
        boolean checked = this.knownKeys.add(key) ? (parent.getParent() == null || parent.isChecked())
                : store.contains(key);
        child.setChecked(checked, false, true, false);
        return child;
    }

    /**
     * Gives each pack the number of entries below it and their highest level.
     *
     * @return the number of entries of the node and below it
     */
    private int countEntries(final FilterTreeNode node) {
        EntryGroup group = node.getEntry();
        int count = group.getEntries().size();
        List<FilterTreeNode> children = new ArrayList<FilterTreeNode>();
        Enumeration<?> enumeration = node.children();
        while (enumeration.hasMoreElements()) {
            children.add((FilterTreeNode) enumeration.nextElement());
        }
        for (FilterTreeNode child : children) {
            count += countEntries(child);
            group.setMaxLevel(Math.max(group.getMaxLevel(), child.getEntry().getMaxLevel()));
        }
        group.setIndex(count);
        return count;
    }
}
