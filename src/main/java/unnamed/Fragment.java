package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.util.List;

/**
 * One file of a merge or directory tab: its own manager, parser, entries and watcher. The merged
 * tab holds the entries of all its fragments, each entry tagged with its fragment's index.
 */
public class Fragment extends LogTabBase implements Cloneable {

    /** The path of this file in its manager. */
    private final String path;

    /** The merge or directory tab this file is part of. */
    private final MonitoredFile mergedFile;

    /** The index of this fragment in the merged tab, as its entries carry it. */
    private final int fragmentIndex;

    public Fragment(String path, MonitoredFile mergedFile, int fragmentIndex) {
        super(TabType.TYPE_MERGE_FRAGMENT);
        this.path = path;
        this.mergedFile = mergedFile;
        this.fragmentIndex = fragmentIndex;
    }

    @Override
    public String getPath() {
        return path;
    }

    public MonitoredFile getMergedFile() {
        return mergedFile;
    }

    public int getFragmentIndex() {
        return fragmentIndex;
    }

    /** The name of this file, without its directory. */
    public String getFileName() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** A description of this file for the user. */
    public String describe() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Starts or stops the auto-refresh of this file. */
    public void setAutoRefresh(boolean autoRefresh) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public boolean isPlaceholder() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public boolean isParserReady() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public void setCurrentEntry(LogEntry entry) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public void clearLastEntry(LogEntry lastEntry) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public List<Integer> getBookmarkLines() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** A copy of this fragment, for a tab of its own (a search result of a merge). */
    @Override
    public Object clone() {
        throw new UnsupportedOperationException("unwritten");
    }
}
