package unnamed;

/**
 * Told by a {@link FileWatcher} when a watched file is created, modified or removed.
 */
public interface FileEventListener {

    void onFileEvent(FileEvent event);
}
