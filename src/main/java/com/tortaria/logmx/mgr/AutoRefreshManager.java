package com.tortaria.logmx.mgr;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.EncodingMode;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.MergedEntry;
import com.tortaria.logmx.business.ParsedEntry;
import com.tortaria.logmx.mgr.managers.AbstractDirectoryManager;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.CappedList;
import com.tortaria.logmx.util.ExceptionFormatter;
import com.tortaria.logmx.util.gui.GuiUtils;
import com.tortaria.logmx.util.log.LogChannel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.SwingUtilities;

import unnamed.ErrorContext;
import unnamed.FileEvent;
import unnamed.FileEventListener;
import unnamed.FileEventType;
import unnamed.Fragment;
import unnamed.FragmentFactory;
import unnamed.MonitoredFile;
import unnamed.RefreshListener;
import unnamed.RefreshResult;
import unnamed.RefreshSettings;
import unnamed.StatusIndicator;
import unnamed.TabType;
import unnamed.TailSize;
import unnamed.TextSearchController;
import unnamed.TrialCheckException;

/**
 * This class handles the automatic refresh of a log file.
 */
public class AutoRefreshManager implements
        FileEventListener, RefreshListener {

    MonitoredFile logFile;
    ErrorContext app;
    private boolean multiFile;
    boolean mergeFragment;
    private boolean accessLost = false;

    private LogFileManager fileManager = null;
    private LogFileParser parser = null;
    private LogChannel logger;
    StatusIndicator status = null;

    /**
     * First 4096 bytes of the watched file, compared on each pass to detect that the file was
     * rotated or replaced.
     */
    private byte[] header = null;
    /**
     * Stays false until a header read succeeds, so the first pass never compares against the
     * placeholder buffer.
     */
    private boolean headerRead = false;
    /**
     * Byte position where the next read starts; readLine moves it forward, and a full reload
     * resets it to 0 or to the tail start.
     */
    private long offset = 0;


    public AutoRefreshManager() {
    }


    /**
     * Checks that the underlying LogFileManager supports auto-refresh.
     * @param file Log file
     * @param settings Refresh settings
     * @throws Exception if auto-refresh is not supported.
     */
    public static void checkSupport(MonitoredFile file, RefreshSettings settings) throws Exception {
        // Auto-refresh needs both random access (to resume at an offset) and header reading (to
        // detect rotation).
        LogFileManager fileManager = file.getManager();
        if (!fileManager.supportRandomAccess() || !fileManager.supportHeaderReading()) {
            throw new Exception("This Manager (" + file.getManager().getClass().getSimpleName() + ") doesn't support auto-refresh.");
        }

        String encoding = LogFileUtils.getSelectedEncoding(settings.encodingSettings);
        fileManager.setEncoding(encoding);
        fileManager.prepareForReading();

        // Detect encoding.
        if (settings.encodingSettings.encoding == EncodingMode.AUTO_DETECT) {
            String detectedEncoding = LogFileUtils.detectEncoding(fileManager, settings.encodingSettings);
            if (!encoding.equals(detectedEncoding)) {
                fileManager.setEncoding(detectedEncoding);
                fileManager.newEncodingDetected();
            }
        }

    }

    /**
     * Returns true if the specified LogFileManager supports auto-refresh.
     */
    public static final boolean supportsAutoRefresh(LogFileManager fileManager) {
        if (fileManager == null) return false;

        // Order matters: a multi-file manager qualifies only once parsing is finished, and a live
        // stream qualifies even without random access or header reading.
        if (fileManager instanceof ParserRegistry) {
            ParserRegistry pm = (ParserRegistry) fileManager;
            return pm.isFinished();

        } else if (fileManager.isLiveStream()) {
            return true;

        } else if (fileManager.supportRandomAccess()
                && fileManager.supportHeaderReading()) {
            return true;

        } else {
            return false;
        }
    }


    public AutoRefreshManager(MonitoredFile logFile) {
        this.logFile = logFile;
        this.logger = LogChannel.getLogger("ARM#" + logFile.getName());

        TabType type = this.logFile.getType();
        app = ErrorContext.getInstance();
        multiFile = (type == TabType.TYPE_FILE_MERGE
                || type == TabType.TYPE_DIRECTORY);
        mergeFragment = (type == TabType.TYPE_MERGE_FRAGMENT);
        fileManager = this.logFile.getManager();
        parser = this.logFile.getParser();
        status = this.logFile.getStatus();
        // Placeholder of the same size as the header read later; startAt replaces it before any
        // comparison.
        header = new byte[4096];
    }


    public final void refresh() throws TrialCheckException {
        // A single file resumes at its last known size, so only bytes appended since the load are
        // parsed.
        if (!multiFile) {
            startAt(this.logFile.getFileState().getFileSize());
        } else {
            throw new TrialCheckException();
        }
    }



    /**
     * Starts the auto-refresh at the specified offset.
     */
    public final void startAt(long offset) {
        if (this.logger.isLoggable(Level.FINER)) {
            String tlInfo = ", no tl";
            if (logFile.getSettings() != null
                    && this.logFile.getSettings().tailSize != null) {
                tlInfo = ", tl="
                 + this.logFile.getSettings().tailSize.bytes;
            }
            this.logger.log("start with o=" + offset + tlInfo);
        }

        // The watcher is switched on and this manager set as its listener before the reference
        // header is read.
        this.logFile.getWatcher().setActive(true);
        this.logFile.getWatcher().setListener(this);
        this.offset = offset;
        // Taken at start so the next pass can compare the file's first bytes against it; resources
        // are released right after.
        this.header = this.readHeader();
        this.fileManager.releaseResources(true);
        this.status.setText("no new entry");
        this.status.startGlow();
        // Update main window bars.
        if (this.mergeFragment) {
            this.app.getMainWindow().updateTitle(((Fragment) this.logFile).getMergedFile().getName());

        } else {
            this.app.getMainWindow().updateTitle(this.logFile.getName());
        }
        // A paused file is resumed with an incremental reload, so entries written during the pause
        // are picked up.
        if (this.logFile.isPaused()) {
            // Remove pause mode.
            this.logFile.setPaused(false);
            this.reload(false);
        }
    }


    public final void stop() {
        if (!this.multiFile) {
            // Simple log file, stop watching it.
            this.logFile.getWatcher().setActive(false);
            this.logFile.getWatcher().setListener(null);
            this.status.stop();

        } else {
            // A directory has a watcher of its own to stop; a file merge has none, only its
            // fragments.
            if (this.logFile.getType() == TabType.TYPE_DIRECTORY) {
                // Directory: stop watching it too.
                this.logFile.getWatcher().setActive(false);
                this.logFile.getWatcher().setListener(null);
            }
            // This is a multi-file manager.
            // Stop all the fragments and
            // their related AutoRefreshManagers.
            List fragments = ((ParserRegistry) this.fileManager).getFragments();
            Fragment fragment = null;
            for (int i = 0; i < fragments.size(); i++) {
                // Removed fragments leave a null slot, so these are skipped.
                if ((fragment = (Fragment) fragments.get(i)) == null) {
                    continue;
                }
                // Stop watching AutoRefresh task.
                fragment.setAutoRefresh(false);

                // Stop watching AutoRefreshManager.
                AutoRefreshManager armgr = fragment.getAutoRefreshManager();
                if (armgr != null) {
                    armgr.stop();
                }
            }

        }
    }


    /**
     * Reloads the log file specified as constructor arguments.
     * @param fromScratch If set to true, the log file will be entirely read.
     */
    public final void reload(boolean fromScratch) {
        // A full reload of a multi-file view rebuilds everything; the listener switches
        // auto-refresh back on once loading is done.
        if (fromScratch && this.multiFile) {
            this.stop();
            this.app.reloadAll(false, new AutoRefreshListener(this));

        } else {
            // Get cursor and file size/date status.
            LogFileInfo status;
            try {
                status = fileManager.getCurrentFileInfo();
            } catch (Exception ex) {
                ex.printStackTrace();
                AppLog.showError("Error while getting date/size info for \""
                        + this.fileManager.getCurrentURL() + "\":\n\n"
                        + ExceptionFormatter.format(ex), this.app);
                return;
            }

            // Read the file and update parser.
            boolean reload = (fromScratch
                 ? true
                 : (status.getFileSize() < this.logFile.getFileState().getFileSize()));
            this.handleRead(new RefreshResult(this.logFile, reload, status));
        }
    }


    /**
     * Handles refresh result.
     */
    @Override
    public final void handleRead(RefreshResult result) {
        this.status.setState(1);

        // The parser is created lazily; a FileOpener is used only when the manager cannot hand
        // over whole entries itself.
        if (this.parser == null) {
            if (this.logger.isLoggable(Level.FINER)) {
                this.logger.log("no LP");
            }

            // No parser available, get existing one or create one.
            this.parser = this.logFile.getParser();
            if (this.parser == null
                    && !this.fileManager.supportLogEntriesExtraction()) {
                // Create a new parser.
                long size = (result.getFileInfo() == null
                        ? 0
                        : result.getFileInfo().getFileSize());
                FileOpener opener = new FileOpener(this.logFile, this.fileManager,
                        this.offset, size, this.status);
                // For a merge fragment the first entry number follows the last id of the merged file,
                // e.g. last id 41 gives 42; an empty merged file gives 1.
                if (this.mergeFragment) {
                    List entries = ((Fragment) this.logFile).getMergedFile()
                        .getEntries();
                    if (entries.size() == 0) {
                        opener.setFirstEntryNumber(1);
                    } else {
                        LogEntry lastEntry = (LogEntry) entries.get(entries.size() - 1);
                        opener.setFirstEntryNumber(lastEntry.getId() + 1);
                    }
                }

                // Open file.
                this.parser = opener.openFile();
                if (this.parser == null) {
                    // Opening canceled or failed, stop auto-refresh.
                    this.stop();
                    return;
                }

                // Entries already read by the opener.
                List entries = opener.getEntries();
                // Entries read by the opener are shown as a reload and the method returns, so the
                // rotation check is skipped on this pass.
                if (entries != null && entries.size() != 0) {
                    // Live streams have no offset to track.
                    if (!fileManager.isLiveStream()) {
                        // Update offset with file manager status.
                        this.offset = this.fileManager.getCurrentOffset();
                    }
                    this.logFile.setParser(this.parser);
                    this.logFile.applyParser(this.parser);
                    this.logFile.getController().refresh(this.logFile);
                    this.wrapEntries(entries);
                    this.addEntries(entries, true, result.getFileInfo());
                    // We're done, return.
                    return;
                }

            }
        }

        // Check if log file has been rotated or renamed.
        boolean sizeFallback = false;
        // Rotation detection relies on the header, which live streams do not have.
        if (!this.fileManager.isLiveStream()) {
            boolean fullReload = result.isFullReload();
            byte[] newHeader = this.readHeader();
            if (newHeader == null) {
                // No header could be read.
                fullReload = true;

            } else if (!fullReload && this.headerRead) {
                // Check for file rotation/renaming.
                if (this.header != null) {
                    // Only the common prefix is compared, so a file shorter than 4096 bytes that
                    // keeps growing is not taken as rotated.
                    int size = Math.min(newHeader.length, this.header.length);
                    for (int i = 0; i < size; i++) {
                        if (this.header[i] != newHeader[i]) {
                            fullReload = true;
                            break;
                        }
                    }
                } else {
                    // Old header is null.
                    fullReload = true;
                }
            }
            // Replaced on every pass, so the next pass compares against the current file.
            this.header = newHeader;
            if (fullReload) {
                sizeFallback = true;
                // Fall back to start of file.
                this.offset = 0;
                // Check tail settings.
                if (this.logFile.getSettings() != null
                        && this.logFile.getSettings().tailOnly) {
                    RefreshSettings settings = this.logFile.getSettings();
                    // With no tail size set, SMALL applies; ALL_FILE leaves the offset at 0.
                    TailSize tailSizeMode = (settings.tailSize == null
                            ? TailSize.SMALL
                            : settings.tailSize);
                    if (result.getFileInfo() != null
                            && tailSizeMode != TailSize.ALL_FILE) {
                        // Starts the tail window: e.g. a 1,000-byte file with a 5,000-byte tail
                        // gives -4,000, clamped to 0.
                        this.offset = result.getFileInfo().getFileSize()
                            - tailSizeMode.bytes;
                        if (this.offset < 0) {
                            this.offset = 0;
                        }
                    }
                }
            }
        }
        // Log offset status change.
        if (this.logger.isLoggable(Level.FINER)) {
            this.logger.log("o=" + this.offset);
        }

        // Parse new lines.
        List parsedEntries;
        if (this.logFile.hasEntryLimit()) {
            // Keeps at most the entry limit; addEntries adds the dropped count back into the
            // status text.
            parsedEntries = new CappedList(this.logFile.getEntryLimit());
        } else {
            parsedEntries = new ArrayList();
        }

        boolean parsingCanceled = false;
        String line = null;
        int nbLinesParsed = 0;
        ParsedEntry parsedEntry = null;
        try {
            // Init parsing session and initialize entry index.
            this.parser.setNextEntryNumber(this.nextEntryNumber(sizeFallback));
            this.parser.setEntryList(parsedEntries);
            long fileSize = (result.getFileInfo() == null ? -1 : result.getFileInfo().getFileSize());
            boolean stopParsing = false;
            do {
                // In extraction mode line stays null, and in line mode parsedEntry stays null, so
                // the end test below works for both modes.
                if (this.fileManager.supportLogEntriesExtraction()) {
                    parsedEntry = this.fileManager.readEntry();
                    if (parsedEntry != null) {
                        this.parser.addEntry(parsedEntry);
                    }

                } else {
                    line = this.readLine();
                    this.parser.parseLine(line);
                }
                nbLinesParsed++;
                // With a known size, reading stops at that size; otherwise after
                // autoRefreshNbLinesPerPass + 1 reads, since the test is strict.
                if (fileSize != -1) {
                    stopParsing = (this.offset >= fileSize);
                } else {
                    // Read buffer size.
                    stopParsing = (nbLinesParsed > AppConfig.autoRefreshNbLinesPerPass);
                }

                if (stopParsing) {
                    // A null line tells the parser no more input follows this pass.
                    this.parser.parseLine(null);
                    break;

                } else if (line == null
                        && parsedEntry == null) {
                    // The read returned nothing; in line mode the null line has already been
                    // passed to the parser.
                    break;
                }

            } while (true);
            // Update status.
            this.parser.endParsing(true);

        } catch (Exception e) {
            // Report error.
            parsingCanceled = true;
            this.reportError(e);

        } finally {
            // Runs on success and on failure, so the file is not held open between passes.
            this.fileManager.releaseResources(true);
            if (this.logger.isLoggable(Level.FINER)) {
                this.logger.log("o2=" + this.offset);
            }
        }

        // Stop of stream read and
        // no more data is available, quick return.
        if (this.fileManager.isLiveStream()
                && nbLinesParsed == 1) {
            if (this.fileManager.supportLogEntriesExtraction()) {
                if (parsedEntry == null) {
                    return;
                }

            } else if (line == null) {
                return;
            }
        }

        // Refresh basic GUI with parsed lines.
        // Nothing to do if parsing canceled.
        if (!parsingCanceled) {
            this.wrapEntries(parsedEntries);
            this.addEntries(parsedEntries, sizeFallback, result.getFileInfo());
        }
        // Safe to empty here: addEntries has already copied the entries into the file's list and
        // into the list handed to the UI task.
        parsedEntries.clear();
    }


    /**
     * Reports exception caught when loading file.
     */
    @Override
    public final void onError(MonitoredFile ll, Exception e) {
        this.reportError(e);
    }


    /**
     * Called when file access is authorized again after
     * being denied in the previous cycle.
     */
    @Override
    public final void onAccessRestored(MonitoredFile ll) {
        // The status is changed only when access had been reported as lost.
        if (this.accessLost) {
            this.status.setState(0);
            this.status.setText("Access restored");
            // Update fancy cloud icon.
            this.app.getMainWindow().updateCloudIcon(logFile, false);
        }
        this.accessLost = false;
    }


    /**
     * Handles access loss.
     */
    private void reportError(Exception e) {
        e.printStackTrace();
        this.accessLost = true;
        this.status.getProgress().reset();
        this.status.setState(2);
        // Update fancy cloud icon.
        this.app.getMainWindow().updateCloudIcon(logFile, true);

        String error = e.getMessage();
        // Without a message, the class name and the cause's message are shown, e.g. "IOException:
        // Permission denied".
        if ((error == null || error.length() == 0)) {
            // Use the exception class name.
            error = e.getClass().getSimpleName();
            Throwable cause = e.getCause();
            String causeMessage;
            if (cause != null
                 && (causeMessage = cause.getMessage()) != null
                 && causeMessage.length() != 0) {
                error += ": " + causeMessage;
            }
        }
        this.status.setText(error);
    }


    /**
     * Tells the auto-refresh task that a file has been either
     * created, modified or deleted.
     */
    @Override
    public final void onFileEvent(FileEvent event) {
        AbstractDirectoryManager dm = (AbstractDirectoryManager) event.getSource().getManager();
        if (event.getType() == FileEventType.FILE_REMOVED) {
            String sourceFilename = event.getFile().getName();
            List fragments = dm.getFragments();
            Fragment fragment;
            for (int i = 0; i < fragments.size(); i++) {
                // Removed fragments leave a null slot, so these are skipped.
                if ((fragment = (Fragment) fragments.get(i)) == null) {
                    continue;
                }

                // The manager's short file name is preferred; without it, the last part of the
                // fragment path is used.
                String fragmentFile = null;
                if (fragment.getManager() != null) {
                    fragmentFile = fragment.getManager().getShortFilename();
                }
                if (fragmentFile == null) {
                    File file = new File(fragment.getPath());
                    fragmentFile = file.getName();
                }
                if (fragmentFile.equals(sourceFilename)) {
                    // Stop watching this file.
                    fragment.getWatcher().stop();
                    // Clear list of entries.
                    removeEntriesOf(fragment);
                    // Remove from index.
                    fragments.set(i, null);
                    // Release all resources.
                    try {
                        if (fragment.getManager() != null) {
                            fragment.getManager().releaseResources(false);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // NOTE: keep on.
                    }

                    // Show the tab without the file's entries.
                    try {
                        MonitoredFile ll = fragment.getMergedFile();
                        // Blocks until the tab is shown again on the Swing thread, before the
                        // removal is reported in the status.
                        SwingUtilities.invokeAndWait(new FileRemovalTask(this, ll));
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // NOTE: keep on.
                    }
                    // Signal removal.
                    String message = "File \"" + sourceFilename
                        + "\" removed";
                    this.status.setState(0);
                    this.status.setText(message);
                    // Only the first fragment with a matching file name is removed.
                    return;
                }
            }
            return;
        }


        // File created or modified.
        try {
            String filename = event.getFile().getName();
            MonitoredFile ll = event.getSource();
            // A new fragment's entries are numbered after this file's last entry.
            int firstEntryNumber = this.nextEntryNumber(false);
            String childURL = dm.buildChildURL(filename);
            Fragment fragment = FragmentFactory.create(childURL,
                    ll, firstEntryNumber);
            if (fragment == null) {
                return;
            }

            // Refresh GUI.
            ll.getController().refresh(ll);
            this.addEntries(fragment.getEntries(), false, fragment.getManager().getCurrentFileInfo());

        } catch (Exception ex) {
            ex.printStackTrace();
            AppLog.showError("Error while reading new file \"" + event.getFile()
                + "\":\n\n" + ExceptionFormatter.format(ex), ErrorContext.getInstance());
        }
    }


    /**
     * Returns the number of the next added entry.
     */
    private int nextEntryNumber(boolean scratch) {
        List entries;
        if (this.mergeFragment) {
            entries = ((Fragment)this.logFile).getMergedFile().getEntries();
        } else {
            entries = this.logFile.getEntries();
        }
        // Entry ids continue from the last one, e.g. last id 57 gives 58; a reload from scratch or
        // an empty list gives 1.
        if (scratch || entries.size() == 0) {
            return 1;
        } else {
            LogEntry lastEntry = (LogEntry) entries.get(entries.size() - 1);
            return (lastEntry.getId() + 1);
        }
    }



    /**
     * Adds the specified bunch of entries to the monitored log file.
     * @param entries Entries to be added.
     * @param reload boolean determining is logs should be reloaded.
     * @param fileInfo LogFileInfo instance with file attributes.
     */
    private void addEntries(List entries, boolean reload, LogFileInfo fileInfo) {
        // Entries of a merge fragment go to the merged file, which also holds the lock.
        MonitoredFile ll = (this.mergeFragment
                ? ((Fragment) this.logFile).getMergedFile() : this.logFile);

        // Reload only if requested, e.g. log file rotation.
        if (reload) {
            // ...from scratch.
            // Clean entries related to this file.
            try {
                // Blocks until the views are cleared, so old entries are gone before the new ones
                // are added.
                GuiUtils.runAndWait(new ClearEntriesTask(this, ll, entries));
            } catch (Exception ex) {
                ex.printStackTrace();
                // NOTE: keep on, non-vital code.
            }

            // Clean selection references.
            if (this.logFile.getSelectionModel() != null) {
                this.logFile.getSelectionModel().reset(false);
            }
            if (this.logFile.getPrimaryMarker() != null) {
                this.logFile.getPrimaryMarker().reset();
            }
            if (this.logFile.getSecondaryMarker() != null) {
                this.logFile.getSecondaryMarker().reset();
            }
            if (this.logFile.getNavigationHistory() != null) {
                this.logFile.getNavigationHistory().reset();
            }

            // Clean data lists.
            if (this.logFile.getSelectedEntries() != null) {
                this.logFile.getSelectedEntries().clear();
            }
            if (this.logFile.getMarkedEntries() != null) {
                this.logFile.getMarkedEntries().clear();
            }

            // Clean search cache.
            TextSearchController.getInstance().clearAndRefresh(ll);
            // Clean highlighter results (if already computed).
            this.app.getHighlighter().clearResults(false);
        }

        // The list is filled under the file's lock, the same lock that ClearEntriesTask and
        // EntriesAddedTask take.
        synchronized (ll.getLock()) {
            ll.getEntries().addAll(entries);
            if (this.mergeFragment) {
                this.logFile.getEntries().addAll(entries);
            }
        }
        // A separate copy is needed because EntriesAddedTask empties its list and the caller
        // empties this one.
        ArrayList entriesClone = new ArrayList(entries);

        // Refresh UI.
        SwingUtilities.invokeLater(new EntriesAddedTask(this, entriesClone, ll));


        // Update status center indicators.
        int nbAddedEntries = entries.size();
        // Dropped entries count as new: e.g. a limit of 1,000 with 1,500 parsed shows "+1500 new
        // entries".
        int nbNewEntries = nbAddedEntries;
        if (entries instanceof CappedList) {
            nbNewEntries += ((CappedList) entries).getDroppedCount();
        }
        String s = "";
        // Counts of 0 and 1 both use the singular "entry".
        if (nbNewEntries > 1) {
            s = "ies";
        } else {
            s = "y";
        }
        String statusText = "+" + nbNewEntries + " new entr" + s + (reload
                ? " *from scratch*"
                : "");
        this.status.setState(0);
        this.status.setText(statusText);
        this.status.startGlow();

        // Update log file info.
        if (fileInfo != null) {
            this.logFile.getFileState()
                    .setFileSize(fileInfo.getFileSize());
            this.logFile.getFileState()
                    .setFileDate(fileInfo.getFileDate());
        } else if (this.fileManager.isLiveStream()) {
            try {
                this.logFile.getFileState().setFileDate(this.fileManager.getCurrentFileLastModifDate());
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable date is stored as -1.
                this.logFile.getFileState().setFileDate(-1L);
                // NOTE: keep on.
            }
        }

        // Signal end of refresh at the very end of the AWT queue.
        SwingUtilities.invokeLater(new RefreshFinishTask(this, nbAddedEntries, ll));
    }


    /**
     * Removes entries previously parsed from the specified file.
     */
    static void removeEntriesOf(Fragment fragment) {
        // At most this many merged entries are removed, and the scan stops once that many have
        // been found.
        int nbEntriesToRemove = fragment.getEntries().size();
        if (nbEntriesToRemove == 0) {
            return;
        }

        // Remove the fragment's entries from the merged data list.
        int fragmentIndex = fragment.getFragmentIndex();

        List mergedEntries = fragment.getMergedFile()
            .getEntries();
        int nbEntriesRemoved = 0;
        MergedEntry entry = null;
        for (Iterator it = mergedEntries.iterator(); it.hasNext();) {
            entry = (MergedEntry) it.next();
            if (entry.fragmentIndex == fragmentIndex) {
                it.remove();
                nbEntriesRemoved++;
                if (nbEntriesRemoved >= nbEntriesToRemove) {
                    break;
                }
            }
        }
    }


    /**
     * Packs the specified list of non-merged entries with the correct fragment index.
     */
    private final void wrapEntries(List entries) {
        if (this.mergeFragment) {
            Fragment fragment = (Fragment) this.logFile;
            int fragmentIndex = fragment.getFragmentIndex();
            for (int i = 0; i < entries.size(); i++) {
                // Replaces the elements in place, so the list passed in must accept set.
                MergedEntry mentry = new MergedEntry(
                        (LogEntry) entries.get(i), fragmentIndex);
                entries.set(i, mentry);
            }
        }
    }


    /**
     * Tries to read the header of the currently monitored file.
     */
    private byte[] readHeader() {
        byte[] initialBuffer = null;
        if (!this.fileManager.isLiveStream()) {
            try {
                // Same 4096-byte size as the reference header.
                initialBuffer = fileManager.readFileHeader(4096);
            } catch (Exception e) {
                System.err.println("Error while reading file header"
                        + " for AutoRefresh: [" + e + "]");
                // On failure headerRead is left as it was and null is returned, which makes
                // handleRead do a full reload.
                return null;
            }
        }
        // Also set for live streams, which return a null header.
        this.headerRead = true;
        return initialBuffer;
    }


    /**
     * Detaches this manager from its file manager and parser.
     */
    public final void detach() {
        this.fileManager = null;
        this.parser = null;
    }


    private String readLine() throws Exception {
        // Read a line at the offset specified by the manager.
        if (this.fileManager.isLiveStream()) {
            return fileManager.readLine();
        }

        AutoRefreshLineInfo lineInfo = fileManager.readLineAtOffset(this.offset);
        String line = lineInfo.lineText;
        // A line that reaches end of file may still be half-written, so it is read again from the
        // same offset after a pause.
        if (line != null
                && line.length() > 0
                && lineInfo.endOfFileReached) {
            // A line was read up to the end of file:
            // wait awhile and read it again.
            try {
                Thread.sleep(600L);
            } catch (InterruptedException e) {
                // Quit sleeping and continue.
            }
            lineInfo = fileManager.readLineAtOffset(this.offset);
            line = lineInfo.lineText;
        }

        // Taken from the manager after the read, so it points just past the line returned.
        this.offset = this.fileManager.getCurrentOffset();
        return line;
    }
}
