package unnamed;

/**
 * Model of the tree of entries (entries grouped in packs) of a tab.
 */
public class EntryTreeModel {
}
