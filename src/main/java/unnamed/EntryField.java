package unnamed;

/**
 * A field of a log entry shown in the entry details panel (preference "entryDetailsFields"):
 * one of LogEntry.FIELD_NAMES or the name of a user-defined field.
 */
public final class EntryField {

    private final String name;

    public EntryField(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * @param value as written by {@link #toString()}
     * @return the field
     */
    public static EntryField fromString(String value) {
        return new EntryField(value);
    }

    /** The stored form read by {@link #fromString(String)}: the field name. */
    @Override
    public final String toString() {
        return name;
    }
}
