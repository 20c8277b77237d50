/*
 * A Swing tree node whose user object is an EntryGroup, with its checked state mirrored in a
 * shared CheckState under a dotted path key. setChecked sets this node, optionally records it in
 * the CheckState, optionally propagates to every descendant, recomputes this node's partial flag
 * from its children, then updateAncestors refreshes each ancestor's partial flag. A node is
 * partial when any child is partial or differs from it in checked state. marked and visited are
 * plain flags with no effect in this class.
 */
package com.tortaria.logmx.business;

import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

public final class FilterTreeNode extends DefaultMutableTreeNode
{
    /**
     * Nodes start checked.
     */
    private boolean checked = true;
    private boolean marked = false;
    private boolean visited = false;

    // The node is partialy checked
    private boolean partial = false;

    // For this node contents
    private CheckState store = null;

    // ======================================================================
    //
    // Constructor
    //
    // ======================================================================

    public FilterTreeNode(String name, CheckState s)
    {
        super(new EntryGroup(name), true);
        store = s;
    }

    /**
     * Sets the node's checked state, and bubbles the change up and down the tree via a recursive call. If
     * changeParents is false, the CheckState is not modified.
     */
    public final void setChecked(boolean c, boolean changeChildren, boolean changeParents, boolean save)
    {
        // Set first so the partial checks below compare children against the new value.
        checked = c;

        // CheckState
        if (changeParents && store != null)
        {
            // A dotted key from below the root, for example "app.db".
            String key = pathName(this);
            // The CheckState holds a group only while its node is checked; unchecking removes it
            // and records the key as removed.
            if (c)
            {
                if (save)
                {
                    store.putAndSave(key, (EntryGroup) getUserObject());
                }
                else
                {
                    store.put(key, (EntryGroup) getUserObject());
                }
            }
            else if (!c)
            {
                if (save)
                {
                    store.removeAndSave(key);
                }
                else
                {
                    store.remove(key);
                }
            }
        }

        // Apply to children
        if (changeChildren && children != null)
        {
            // DefaultMutableTreeNode leaves children null until a first child is added.
            Enumeration<?> enumEntry = children.elements();
            while (enumEntry.hasMoreElements())
            {
                FilterTreeNode node = (FilterTreeNode) enumEntry.nextElement();
                // Children are always called with save true, so when changeParents is true each
                // descendant triggers its own save, whatever the caller passed.
                node.setChecked(c, true, changeParents, true);
            }
        }

        // Recompute partial state
        if (children != null)
        {
            boolean partialNode = false;
            Enumeration<?> enumEntry;
            enumEntry = children.elements();
            FilterTreeNode node;
            while (enumEntry.hasMoreElements())
            {
                node = ((FilterTreeNode) enumEntry.nextElement());
                // For example, a checked node with one unchecked child becomes partial.
                if (node.partial || node.checked != checked)
                {
                    partialNode = true;
                    break;
                }
            }
            partial = partialNode;
        }
        // Ancestors are refreshed even when changeParents is false.
        updateAncestors(this);
    }

    private static void updateAncestors(FilterTreeNode node)
    {
        FilterTreeNode parent;

        // For all parents
        while ((parent = (FilterTreeNode) (node.getParent())) != null)
        {
            // Determine whether parent is partially checked
            boolean check = node.checked;
            // The parent starts partial if it differs from the node just changed; siblings are
            // then compared with that node's state.
            boolean partialNode = parent.checked != check;
            Enumeration<?> enumEntry = parent.children.elements();

            FilterTreeNode subNode;
            while (enumEntry.hasMoreElements() && !partialNode)
            {
                subNode = (FilterTreeNode) enumEntry.nextElement();
                if (!subNode.partial && subNode.checked == check)
                    continue;
                partialNode = true;
            }
            parent.partial = partialNode;
            // Climbs until the root, whose parent is null.
            node = parent;
        }
    }

    public final boolean isChecked()
    {
        return checked;
    }

    public final EntryGroup getEntry()
    {
        return (EntryGroup) this.getUserObject();
    }

    public final boolean isMarked()
    {
        return marked;
    }

    public final void setMarked(boolean marked)
    {
        this.marked = marked;
    }

    public final Object clone()
    {
        // Copies the name, maximum level and index but no entries, children, marked or visited
        // flags.
        FilterTreeNode copy = new FilterTreeNode(((EntryGroup) this.getUserObject()).getName(), store);
        ((EntryGroup) copy.getUserObject()).setMaxLevel(((EntryGroup) this.getUserObject()).getMaxLevel());
        ((EntryGroup) copy.getUserObject()).setIndex(((EntryGroup) this.getUserObject()).getIndex());
        // Records the copy in the store without triggering a save.
        copy.setChecked(this.checked, false, true, false);
        return copy;
    }
    
    public static final String pathName(FilterTreeNode aNode)
    {
        StringBuilder buffer = new StringBuilder();
        TreeNode[] path = aNode.getPath();
        FilterTreeNode parentNode;
        // Starting at 1 skips the root's name, so root > app > db gives "app.db".
        for (int i = 1; i < path.length; ++i)
        {
            if (i != 1)
            {
                buffer.append('.');
            }
            parentNode = ((FilterTreeNode) path[i]);
            buffer.append(((EntryGroup) parentNode.getUserObject()).getName());
        }
        return buffer.toString();
    }

    public final boolean isVisited()
    {
        return visited;
    }

    public final void markVisited(boolean b)
    {
        this.visited = b;
    }

    public final boolean isPartial()
    {
        return partial;
    }
}
