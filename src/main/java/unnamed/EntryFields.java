package unnamed;

import com.tortaria.logmx.business.LogEntry;

/**
 * The entry fields shown in the entry details panel when the preference "entryDetailsFields" is
 * absent.
 */
public final class EntryFields {

    /** Shown first: the message. */
    public static final EntryField PRIMARY_DETAILS_FIELD = new EntryField(LogEntry.FIELD_NAMES[5]);

    /** Shown second: the emitter. */
    public static final EntryField SECONDARY_DETAILS_FIELD = new EntryField(LogEntry.FIELD_NAMES[3]);

    private EntryFields() {
    }
}
