package unnamed;

/**
 * Kind of a tab: what its entries come from (a file, a directory, a merge of files, one file of a
 * merge, a search or export result), or the empty placeholder tab.
 */
public enum TabType {
    /** One log file. */
    TYPE_FILE,
    /** A directory whose files are merged in time order. */
    TYPE_DIRECTORY,
    /** Several files merged into one tab. */
    TYPE_FILE_MERGE,
    /** One file of a merge or directory tab. */
    TYPE_MERGE_FRAGMENT,
    /** The entries found by a text search, shown in a tab of their own. */
    TYPE_SEARCH_RESULT,
    /** The entries of an export, shown in a tab of their own. */
    TYPE_EXPORT_RESULT,
    /** The placeholder tab shown when no file is open. */
    TYPE_EMPTY
}
