package unnamed;

/**
 * Record class containing information about a particular search result.
 * 
 */
public final class SearchHit {

  /** File on which the search was performed. */
  private final MonitoredFile context;
  /** Entry where the search result occurs. */
  private final com.tortaria.logmx.business.LogEntry entry;
  /**
   * Formatted field where the occurence happens.
   */
  private final FormattedColumn field;

  /**
   * Start and end offsets of the occurence.
   */
  private final int[] interval = new int[2];

  /**
   * Constructor.
   * 
   * @param context the MonitoredFile on which search is being performed.
   * @param entry the entry where the result occurs
   * @param field the field where the result occurs
   * @param offsetStart start offset of the occurence
   * @param offsetEnd end offset of the occurence
   */
  public SearchHit(final MonitoredFile context, final com.tortaria.logmx.business.LogEntry entry,
      final FormattedColumn field, final int offsetStart, final int offsetEnd) {
    // Entry identity matters: callers collapse or compare hits by entry reference.
    this.context = context;
    this.entry = entry;
    this.field = field;
    // interval[0] is the start offset and interval[1] the end; their order is not checked.
    this.interval[0] = offsetStart;
    this.interval[1] = offsetEnd;
  }

  /**
   * Get the context MonitoredFile used for search.
   * 
   * @return the MonitoredFile used to perform the search
   */
  public final MonitoredFile getContext() {
    return context;
  }

  /**
   * Get a reference to an entry.
   * 
   * @return the entry where result occurs
   */
  public final com.tortaria.logmx.business.LogEntry getEntry() {
    return entry;
  }

  /**
   * Get the result field.
   * 
   * @return the field where result occurs
   */
  public final FormattedColumn getField() {
    return field;
  }

  /**
   * Get start and end offsets.
   * 
   * @return the 2-int interval of occurence
   */
  public final int[] getInterval() {
    // Returns this hit's own array, not a copy, so callers should treat it as read-only.
    return interval;
  }

  /**
   * For debugging purposes.
   * 
   * @return a string representation for this class
   */
  @Override
  public final String toString() {
    // Example output: "ctxID=..., entry=..., field=..., interval=[3;8]".
    StringBuilder str = new StringBuilder();
    str.append("ctxID=");
    str.append(context);
    str.append(", entry=");
    str.append(entry);
    str.append(", field=");
    str.append(field);
    str.append(", interval=[");
    str.append(interval[0]);
    str.append(';');
    str.append(interval[1]);
    str.append(']');
    return str.toString();
  }
}
