package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A workspace: a named set of log files opened together (preference "workspaces").
 */
public final class Workspace implements ExportItem {

    private String name = null;
    private final List<WorkspaceFile> files = new ArrayList<WorkspaceFile>();

    public Workspace() {
    }

    public Workspace(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /** Returns the live list of files. */
    public final List<WorkspaceFile> getFiles() {
        return files;
    }

    /**
     * @param value as written by {@link #toString()}
     * @param deprecatedFormat true for files saved by LogMX 5.4.0 or earlier
     * @return the workspace, or null if the text is invalid
     */
    public static Workspace fromString(String value, boolean deprecatedFormat) {
        throw new UnsupportedOperationException("unwritten");
    }

    /** Reads a workspace written by {@link #toJson()}. */
    public static Workspace fromJson(DataBag data) {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final DataBag toJson() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final String getKey() {
        throw new UnsupportedOperationException("unwritten");
    }

    @Override
    public final String getDescription() {
        throw new UnsupportedOperationException("unwritten");
    }

    /** The stored form read by {@link #fromString(String, boolean)}. */
    @Override
    public final String toString() {
        throw new UnsupportedOperationException("unwritten");
    }
}
