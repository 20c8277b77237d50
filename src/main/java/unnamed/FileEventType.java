package unnamed;

/**
 * What happened to a watched file.
 */
public enum FileEventType {
    FILE_CREATED,
    FILE_MODIFIED,
    FILE_REMOVED
}
