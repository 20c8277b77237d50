package unnamed;

import com.tortaria.logmx.business.Filter;
import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.mgr.LogFileManager;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.ParserRegistry;
import com.tortaria.logmx.util.gui.GuiUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Applies filter to entries
 *
 */
public class FilterApplier {

    private List<LogEntry> entries;
    private List<Filter> filters;
    LogFileParser parser;
    private LogFileManager manager;
    /** The entries the filters removed, given file index -1 once every filter succeeded. */
    private final List<LogEntry> dropped = new LinkedList<LogEntry>();

    private FilterApplier(List<LogEntry> entries, List<Filter> filters, LogFileParser parser, LogFileManager manager) {
        this.entries = entries;
        this.filters = filters;
        this.parser = parser;
        this.manager = manager;
    }

    /**
     * Filters run on a copy. The caller's list is replaced, and the entries dropped get file index
     * -1, only after every filter succeeds; on any exception it keeps its old content and false is
     * returned.
     */
    public static final boolean applyFilters(List<LogEntry> entries, List<Filter> filters, LogFileParser entryParser, LogFileManager fileManager) {
        // A LinkedList keeps the iterator removals during filtering cheap.
        List<LogEntry> newEntries = new LinkedList<LogEntry>(entries);

        try {
            FilterApplier filterApplier = new FilterApplier(newEntries, filters, entryParser, fileManager);
            filterApplier.filterEntries();

            // Everything went fine: we apply the result of the filter
            // application
            entries.clear();
            entries.addAll(newEntries);
            for (LogEntry entry : filterApplier.dropped) {
                entry.setFileIndex(-1);
            }
            return true;
        } catch (FilterException e) {
            String msg = e.getMessage();
            // A FilterException with a null or empty message fails silently, with no dialog.
            if (msg != null && msg.length() != 0) {
                GuiUtils.invokeLater(new ErrorDialogTask(msg));
            }
        } catch (Exception e) {
            // Other exceptions are only printed, but still return false.
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Filters combine left to right, and a run joined by OR binds tighter than AND. For example, A
     * AND B OR C keeps entries matching A and also B or C. The first filter's andWithPrevious is
     * never read. An empty filter list keeps every entry.
     */
    private final void filterEntries() throws FilterException {
        Set<Integer> filteredIds = null;
        // hasNextFilter: indicates if there is a next filter in the filter
        // list
        boolean hasNextFilter;
        // continueExecution: indicates whether we should continue the
        // filtering operation (only false if the next filter is an "AND"
        // filter and no LogEntry remains)
        boolean continueExecution;
        // nextIsAnd: indicates whether the next filter (if any) is an "AND"
        // filter
        boolean nextIsAnd;
        int nbFilters = filters.size();
        // newFilterSet: indicates whether the current filter belongs to a
        // set of "OR" filters whose results are being collected
        boolean newFilterSet = false;
        nextIsAnd = false;
        hasNextFilter = false;
        continueExecution = true;
        for (int i = 0; i < nbFilters; i++) {
            if (!continueExecution) {
                break;
            }
            Filter filter = filters.get(i);
            // We determine whether the filter we consider is the last
            // one: if it is then the next of this filter is "OR"
            if (i == nbFilters - 1) {
                hasNextFilter = false;
                nextIsAnd = false;
            } else {
                hasNextFilter = true;
                // The next filter's flag decides how the current one is applied.
                nextIsAnd = filters.get(i + 1).andWithPrevious;
            }
            // If we are not inside an "OR" set and if there is no next
            // filter or the next filter is "AND", then our filter can
            // directly be applied.
            // Otherwise, the results depend on the other filters of the
            // "OR" set, hence we cannot directly apply this filter and
            // need to collect the IDs of the LogEntry's that matched
            // our filter
            boolean applyFilterResult = (!newFilterSet && (!hasNextFilter || nextIsAnd));
            // One ID set is shared by every filter of an OR run. A new set is started only at the
            // run's first filter.
            if (!newFilterSet) {
                filteredIds = new HashSet<Integer>();
            }
            // In collect mode nothing is removed yet. Entries stay until the whole OR run is
            // known.
            applyFilterToEntries(filter, applyFilterResult, filteredIds);
            // If the next filter is "AND" and there is no entry left,
            // this is unnecessary to execute it
            continueExecution = !(nextIsAnd && entries.isEmpty());
            boolean wasInFilterSet = newFilterSet;
            // True while the current filter opens or continues an OR run.
            newFilterSet = hasNextFilter && !nextIsAnd;
            if (wasInFilterSet && !newFilterSet) {
                // It was the last filter of an "OR" set, hence only keep
                // the LogEntry's that matched one of the filters of the set
                for (Iterator<LogEntry> it = entries.iterator(); it.hasNext();) {
                    LogEntry entry = it.next();
                    if (!filteredIds.contains(entry.getId())) {
                        it.remove();
                        // Entries dropped from the result get file index -1 on success.
                        dropped.add(entry);
                    }
                }
                filteredIds = null;
            }
        }
    }

    /**
     * Picks a value extractor, then either removes non-matching entries directly or only records
     * the IDs of matching entries.
     */
    private final void applyFilterToEntries(Filter filter, boolean applyFilterResult, Set<Integer> filteredIds) throws FilterException {
        ValueExtractor extractor;
        // First we determine what field of the LogEntry is filtered
        if (filter.date != null) {
            if (manager != null && manager instanceof ParserRegistry) {
                ParserRegistry fileManager = (ParserRegistry) manager;
                extractor = new ParserDateExtractor(this, fileManager);
            } else {
                extractor = new DefaultDateExtractor(this);
            }
        } else if (filter.column.getIndex() == ColumnKind.MESSAGE.getIndex()) {
            extractor = new MessageExtractor(this);
        } else if (filter.column.getIndex() == ColumnKind.EMITTER.getIndex()) {
            extractor = new EmitterExtractor(this);
        } else if (filter.column.getIndex() == ColumnKind.ID.getIndex()) {
            // IdExtractor yields an Integer; IdStringExtractor yields its decimal text.
            if (filter.idNumber != null) {
                extractor = new IdExtractor(this);
            } else {
                extractor = new IdStringExtractor(this);
            }
        } else if (filter.column.getIndex() == ColumnKind.LEVEL.getIndex()) {
            // Match modes 0 and 1 read getLevelObject; all other modes read getLevel.
            if (filter.matchMode == Filter.AT_MOST || filter.matchMode == Filter.AT_LEAST) {
                extractor = new TextExtractor(this);
            } else {
                extractor = new LevelExtractor(this);
            }
        } else if (filter.column.getIndex() == ColumnKind.THREAD.getIndex()) {
            extractor = new ThreadExtractor(this);
        } else if (filter.column.getIndex() == ColumnKind.DATE.getIndex()) {
            extractor = new DateExtractor(this);
        } else if (filter.column.getIndex() == 6) {
            // The merged file of the entry
            if (manager != null && manager instanceof ParserRegistry) {
                // Without a ParserRegistry, every entry yields null and is matched as "".
                ParserRegistry fileManager = (ParserRegistry) manager;
                extractor = new FilteredRowExtractor(this, fileManager);
            } else {
                extractor = new NullExtractor(this);
            }
        } else {
            String fieldName = filter.column.getName();
            extractor = new UserFieldExtractor(this, fieldName);
        }
        Object currentValue = null;
        // Now we perform the filter, we iterate over all entries in the
        // list
        for (Iterator<LogEntry> it = entries.iterator(); it.hasNext();) {
            LogEntry entry = it.next();
            currentValue = extractor.extract(entry);
            // filter.matches never receives null; missing values compare as "".
            if (currentValue == null) {
                currentValue = "";
            }
            // We check if the current entry field value matches our filter
            if (filter.matches(currentValue)) {
                if (!applyFilterResult) {
                    filteredIds.add(entry.getId());
                }
            } else {
                if (applyFilterResult) {
                    it.remove();
                    dropped.add(entry);
                }
            }
        }
    }

    /**
     * Returns a user-friendly description of the specified filters
     * 
     * @param filters the filters to describe
     * 
     * @return A user-friendly description of the specified filters
     */
    public static final String describeFilters(List<Filter> filters) {
        // Returns "" for an empty list. The output is flat, for example "d1 OR d2 AND d3", and
        // shows no grouping.
        StringBuilder sb = new StringBuilder(50);
        boolean first = true;
        for (Iterator<Filter> it = filters.iterator(); it.hasNext();) {
            Filter filter = it.next();
            if (!first) {
                sb.append(' ').append(filter.andWithPrevious ? "AND" : "OR").append(' ');
            }
            sb.append(filter.describe());
            first = false;
        }
        return sb.toString();
    }

    /**
     * Leaves every field null; only applyFilters builds a working instance.
     */
    public FilterApplier() {
    }

}
