package unnamed;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.MergedEntry;
import com.tortaria.logmx.mgr.LogFileLoader;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.ManagerRegistry;
import com.tortaria.logmx.mgr.ParserRegistry;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the fragment of a merge or directory tab for one file: opens and parses it.
 */
public final class FragmentFactory {

    private FragmentFactory() {
    }

    /**
     * Creates the fragment for the file at path, part of mergedFile, whose entries are numbered
     * from firstEntryNumber; returns null when the file cannot be added. The fragment is added to
     * the fragments of the merged file's manager, and its entries are merged entries that carry
     * its index.
     */
    public static Fragment create(String path, MonitoredFile mergedFile, int firstEntryNumber) {
        ParserRegistry registry = (ParserRegistry) mergedFile.getManager();
        Fragment fragment = new Fragment(path, mergedFile, registry.getFragments().size());
        try {
            LogFileManager manager = ManagerRegistry.getInstance().openManager(path);
            fragment.setManager(manager);
            fragment.setSettings(mergedFile.getSettings());
            fragment.interactive = mergedFile.isInteractive();
            LogFileLoader loader = new LogFileLoader();
            fragment.setFileState(loader);
            ProgressMonitor monitor = (mergedFile.getStatus() != null) ? mergedFile.getStatus() : new ProgressMonitor();
            List<LogEntry> entries = loader.load(manager, monitor, false,
                    mergedFile.getSettings().encodingSettings.copy(), fragment);
            List<LogEntry> merged = new ArrayList<LogEntry>(entries.size());
            int number = firstEntryNumber;
            for (LogEntry entry : entries) {
                MergedEntry mergedEntry = new MergedEntry(entry, fragment.getFragmentIndex());
                mergedEntry.setId(number++);
                merged.add(mergedEntry);
            }
            fragment.setEntries(merged);
            fragment.setParser(loader.getParser());
            fragment.setLoaded(true);
        } catch (LoadAbortedException e) {
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            AppLog.showError("Unable to read \"" + path + "\", it is left out of \"" + mergedFile.getName() + "\":\n\n"
                    + ExceptionFormatter.format(e), ErrorContext.getMainFrame());
            return null;
        }
        registry.getFragments().add(fragment);
        return fragment;
    }
}
