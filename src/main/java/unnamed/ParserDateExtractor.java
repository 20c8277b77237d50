package unnamed;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.MergedEntry;
import com.tortaria.logmx.mgr.LogFileParser;
import com.tortaria.logmx.mgr.ParserRegistry;

import java.util.Date;

final class ParserDateExtractor implements ValueExtractor {

    private ParserRegistry source;
    private FilterApplier owner;

    ParserDateExtractor(FilterApplier owner, ParserRegistry source) {
        this.owner = owner;
        this.source = source;
    }

    @Override
    public final Object extract(LogEntry entry) throws FilterException {
        LogFileParser entryParser;
        // A merged entry is dated by its own fragment's parser; other entries use the applier's
        // parser.
        if (entry instanceof MergedEntry) {
            MergedEntry mergedEntry = (MergedEntry) entry;
            Fragment fragment = source.findFragment(mergedEntry);
            entryParser = fragment.getParser();
        } else {
            entryParser = owner.parser;
        }

        Date date = null;
        // A parser failure, like a null date, throws a FilterException, which aborts the whole run
        // and shows its message (with the failure's own cause), leaving the caller's entries
        // unchanged.
        try {
            date = entryParser.getAbsoluteEntryDate(entry);
        } catch (Exception e) {
            throw new FilterException("Unable to read the date of entry " + entry.getId() + " for the date filter:\n" + e);
        }
        if (date == null) {
            // Date is still null, it means that the log entry
            // format doesn't handle
            // absolute line timestamps
            // we must ouput an error message
            throw new FilterException("Unable to use date filter on this file since this log entry format\n(" + entryParser.getDescriptionForUser() + ")\ndoesn't handle absolute timestamps.");
        }
        return date;
    }

}
