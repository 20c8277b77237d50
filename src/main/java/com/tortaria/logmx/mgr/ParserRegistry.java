package com.tortaria.logmx.mgr;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.MergedEntry;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import unnamed.EntryInterlacer;
import unnamed.ErrorContext;
import unnamed.Fragment;
import unnamed.FragmentFactory;
import unnamed.InterlacingException;
import unnamed.MonitoredFile;

/**
 * Abstract base of the multi-file managers (file merge and directory tabs): each file is a
 * {@link Fragment} with its own manager and parser, and the merged entries
 * ({@link MergedEntry}) tell by their fragment index which fragment they come from. A removed
 * file leaves a null slot in the fragment list. The manager gives the merged entries whole
 * ({@link #load}), in time order when they are interlaced, else file after file.
 */
public abstract class ParserRegistry extends LogFileManager {

    /** The fragments, by fragment index. */
    protected final List<Fragment> fragments = new ArrayList<Fragment>();

    /** True once every fragment has been parsed. */
    protected boolean finished = false;

    /** The merge or directory tab whose files this manager reads. */
    private MonitoredFile mergedFile = null;

    /** The merged entries, in their order. */
    protected final List<LogEntry> mergedEntries = new ArrayList<LogEntry>();

    /**
     * @return the fragments, by fragment index (null for a removed file)
     */
    public List<Fragment> getFragments() {
        return this.fragments;
    }

    /**
     * @return true once every fragment has been parsed
     */
    public boolean isFinished() {
        return this.finished;
    }

    /**
     * @return the fragment the given merged entry comes from
     */
    public Fragment findFragment(MergedEntry entry) {
        int index = entry.fragmentIndex;
        return (index < 0 || index >= this.fragments.size()) ? null : this.fragments.get(index);
    }

    /**
     * Gives the tab whose files this manager reads, before it is read.
     *
     * @param mergedFile the merge or directory tab
     */
    public void setMergedFile(MonitoredFile mergedFile) {
        this.mergedFile = mergedFile;
    }

    /**
     * @return the URLs of the files to read, each read by the manager of its protocol (none when
     *         the fragments are given with addFragment)
     */
    protected List<String> listFileURLs() throws Exception {
        return new ArrayList<String>();
    }

    /**
     * @return true when the entries of the files are shown in time order
     */
    protected boolean isInterlaced() {
        return false;
    }

    /**
     * Opens and parses each file as a fragment of the tab, then merges their entries.
     */
    @Override
    public LogFileInfo prepareForReading() throws Exception {
        this.fragments.clear();
        this.finished = false;
        for (String url : listFileURLs()) {
            FragmentFactory.create(url, this.mergedFile, 1);
        }
        this.mergedEntries.clear();
        if (isInterlaced()) {
            interlace();
        } else {
            for (Fragment fragment : this.fragments) {
                this.mergedEntries.addAll(fragment.getEntries());
            }
        }
        this.finished = true;
        return getCurrentFileInfo();
    }

    /**
     * Merges the entries of the fragments in time order: the first fragment's entries are the
     * base, the others' are inserted by date; an entry whose date can't be read goes last, and the
     * first such failure is told to the user.
     */
    private void interlace() {
        if (this.fragments.isEmpty()) {
            return;
        }
        this.mergedEntries.addAll(this.fragments.get(0).getEntries());
        String failure = null;
        EntryInterlacer interlacer = null;
        try {
            interlacer = new EntryInterlacer(this.mergedEntries, this.fragments);
        } catch (InterlacingException e) {
            failure = e.getMessage();
        }
        for (int i = 1; i < this.fragments.size(); i++) {
            for (LogEntry entry : this.fragments.get(i).getEntries()) {
                try {
                    if (interlacer == null) {
                        throw new InterlacingException("The entries of these files have no date to interlace them.");
                    }
                    interlacer.insertEntry(entry);
                } catch (InterlacingException e) {
                    this.mergedEntries.add(entry);
                    if (failure == null) {
                        failure = e.getMessage();
                    }
                }
            }
        }
        if (failure != null) {
            // Told without stopping the loading
            final String message = failure;
            GuiUtils.invokeLater(new Runnable() {
                @Override
                public void run() {
                    AppLog.showWarning(message, ErrorContext.getMainFrame());
                }
            });
        }
    }

    /**
     * Reads the files and gives the merged entries, numbered in their order; the parser of the
     * merge becomes the tab's parser. Each file was read by a loader of its own.
     *
     * @param file the merge or directory tab
     * @return the merged entries
     */
    public List<LogEntry> load(MonitoredFile file) throws Exception {
        setMergedFile(file);
        prepareForReading();
        LogEntriesInfoProvider provider = getLogEntriesInfoProvider();
        List<LogEntry> entries = new EntryList(this.mergedEntries.size());
        provider.setEntryList(entries);
        provider.setManager(this);
        for (LogEntry entry : this.mergedEntries) {
            provider.addEntry(entry);
        }
        provider.endParsing(false);
        file.setParser(provider);
        return entries;
    }

    /**
     * A merge reads whole entries, never lines.
     *
     * @return null
     */
    @Override
    public String readLine() throws Exception {
        return null;
    }

    @Override
    public LogEntriesInfoProvider getLogEntriesInfoProvider() {
        return new MergedEntriesProvider();
    }

    @Override
    public void releaseResources(boolean reuseManager) {
        if (!reuseManager) {
            this.mergedEntries.clear();
            for (Fragment fragment : this.fragments) {
                if (fragment != null && fragment.getManager() != null) {
                    fragment.getManager().releaseResources(false);
                }
            }
        }
    }

    /**
     * @return the latest date of the files
     */
    @Override
    public long getCurrentFileLastModifDate() throws Exception {
        long date = 0;
        for (Fragment fragment : this.fragments) {
            if (fragment != null && fragment.getManager() != null) {
                date = Math.max(date, fragment.getManager().getCurrentFileLastModifDate());
            }
        }
        return date;
    }

    /**
     * @return the total size of the files
     */
    @Override
    public long getCurrentFileSize() throws Exception {
        long size = 0;
        for (Fragment fragment : this.fragments) {
            if (fragment != null && fragment.getManager() != null) {
                size += fragment.getManager().getCurrentFileSize();
            }
        }
        return size;
    }

    /**
     * The parser of a merge: it receives the merged entries whole, and reads their dates with the
     * parser of the file each comes from.
     */
    private final class MergedEntriesProvider extends LogEntriesInfoProvider {

        MergedEntriesProvider() {
            setName("Merged files (" + getName() + ")");
        }

        /**
         * A merge gives whole entries (addEntry), never lines.
         */
        @Override
        public void parseLine(String line) throws Exception {
            throw new IllegalStateException("The entries of a merge are given whole, not as lines");
        }

        @Override
        public Date getAbsoluteEntryDate(LogEntry entry) throws Exception {
            Fragment fragment = (entry instanceof MergedEntry) ? findFragment((MergedEntry) entry) : null;
            if (fragment == null || fragment.getParser() == null) {
                throw new Exception("No file for entry:\n" + ExceptionFormatter.formatEntry(entry, 40));
            }
            return fragment.getParser().getAbsoluteEntryDate(entry);
        }

        @Override
        public boolean isEmitterFieldProvided() {
            for (Fragment fragment : ParserRegistry.this.fragments) {
                if (fragment != null && fragment.getParser() != null && fragment.getParser().isEmitterFieldProvided()) {
                    return true;
                }
            }
            return false;
        }
    }
}
