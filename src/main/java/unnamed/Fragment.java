package unnamed;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.AutoRefreshManager;

import java.util.ArrayList;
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

    /** The name of this file, without its directory unless the preferences ask for full paths. */
    public String getFileName() {
        if (AppConfig.mergedFilesFullPath) {
            return path;
        }
        return (getManager() != null) ? getManager().getShortFilename() : MainWindow.shortName(path);
    }

    /** A description of this file for the user. */
    public String describe() {
        return path + ((getParser() == null) ? " (raw text)" : " (" + getParser().getDescriptionForUser() + ")");
    }

    /** Starts or stops the auto-refresh of this file. */
    public void setAutoRefresh(boolean autoRefresh) {
        if (!autoRefresh) {
            if (watcher != null) {
                watcher.setActive(false);
            }
            return;
        }
        if (autoRefreshManager == null) {
            autoRefreshManager = new AutoRefreshManager(this);
        }
        autoRefreshManager.startAt(getFileState().getFileSize());
    }

    @Override
    public boolean isPlaceholder() {
        return false;
    }

    @Override
    public boolean isParserReady() {
        return parser == null || parser.isEmitterFieldProvided();
    }

    @Override
    public void setCurrentEntry(LogEntry entry) {
        currentEntry = entry;
        if (entry != null) {
            lastEntry = entry;
        }
    }

    @Override
    public void clearLastEntry(LogEntry lastEntry) {
        this.lastEntry = null;
    }

    @Override
    public List<Integer> getBookmarkLines() {
        return mergedFile.getBookmarkLines();
    }

    /** A copy of this fragment, for a tab of its own (a search result of a merge). */
    @Override
    public Object clone() {
        Fragment copy = new Fragment(path, mergedFile, fragmentIndex);
        copy.setManager(getManager());
        copy.setParser(getParser());
        copy.setSettings(getSettings());
        copy.setFileState(getFileState());
        copy.setEntries(new ArrayList<LogEntry>(getEntries()));
        copy.setLoaded(isLoaded());
        return copy;
    }
}
