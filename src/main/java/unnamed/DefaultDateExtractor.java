package unnamed;

import com.tortaria.logmx.business.LogEntry;

import java.util.Date;

/**
 * Used when the file manager is not a ParserRegistry; every entry is dated by the applier's one
 * parser.
 */
final class DefaultDateExtractor implements ValueExtractor {

    private FilterApplier owner;
    
    DefaultDateExtractor(FilterApplier owner) {
        this.owner = owner;
    }

    @Override
    public final Object extract(LogEntry entry) throws FilterException {
        Date date = null;

        // A parser failure aborts the run with its own cause, not as a missing date.
        try {
            date = owner.parser.getAbsoluteEntryDate(entry);
        } catch (Exception e) {
            throw new FilterException("Unable to read the date of entry " + entry.getId() + " for the date filter:\n" + e);
        }
        if (date == null) {
            // Date is still null, it means that the log entry
            // format doesn't handle
            // absolute line timestamps
            // we must ouput an error message
            String msg = "Unable to use date filter since this file format\n(" + owner.parser.getDescriptionForUser() + ")\ndoesn't handle absolute timestamps.";
            throw new FilterException(msg);
        }
        return date;
    }

}
