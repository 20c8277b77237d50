package unnamed;

import java.io.File;

/**
 * A change of a file watched for a log (a directory tab's files): the log watched, the file and
 * what happened to it.
 */
public class FileEvent {

    private final MonitoredFile source;
    private final File file;
    private final FileEventType type;

    public FileEvent(MonitoredFile source, File file, FileEventType type) {
        this.source = source;
        this.file = file;
        this.type = type;
    }

    /**
     * @return the log whose watcher saw the change
     */
    public MonitoredFile getSource() {
        return this.source;
    }

    public File getFile() {
        return this.file;
    }

    public FileEventType getType() {
        return this.type;
    }
}
