package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import com.tortaria.logmx.ConfigValues;

import org.json.JSONObject;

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
     * @param deprecatedFormat true for files saved by LogMX 5.4.0 or earlier, which wrote the name
     *        and the URLs joined by "/:/"
     * @return the workspace, or null if the text is invalid
     */
    public static Workspace fromString(String value, boolean deprecatedFormat) {
        List<String> parts;
        if (deprecatedFormat) {
            parts = Arrays.asList(value.split("/:/"));
        } else {
            parts = ConfigValues.decodeList(value);
        }
        if (parts.isEmpty()) {
            return null;
        }
        Workspace workspace = new Workspace(parts.get(0));
        for (String url : parts.subList(1, parts.size())) {
            workspace.files.add(new WorkspaceFile(url));
        }
        return workspace;
    }

    /** Reads a workspace written by {@link #toJson()}. */
    public static Workspace fromJson(JSONObject data) {
        Workspace workspace = new Workspace(data.getString("name"));
        for (String url : ConfigValues.jsonStrings(data.getJSONArray("files"))) {
            workspace.files.add(new WorkspaceFile(url));
        }
        return workspace;
    }

    /** The name, and the URLs of the files as the array "files". */
    @Override
    public final JSONObject toJson() {
        JSONObject data = new JSONObject();
        data.put("name", name);
        data.put("files", ConfigValues.toJsonStringArray(urls()));
        return data;
    }

    /** Workspaces are told apart by name. */
    @Override
    public final String getKey() {
        return name;
    }

    /** The name, then the URLs of the files, one a line. */
    @Override
    public final String getDescription() {
        StringBuilder sb = new StringBuilder().append(name);
        for (String url : urls()) {
            sb.append("\n - ").append(url);
        }
        return sb.toString();
    }

    /**
     * The stored form read by {@link #fromString(String, boolean)}: the name, then the URL of
     * each file, as a list of {@link ConfigValues#encodeList}, e.g. "Servers;file:/a.log;file:/b.log".
     * A null name or URL is written empty.
     */
    @Override
    public final String toString() {
        List<String> parts = new ArrayList<String>(files.size() + 1);
        parts.add(name == null ? "" : name);
        for (String url : urls()) {
            parts.add(url == null ? "" : url);
        }
        return ConfigValues.encodeList(parts);
    }

    /** The URLs of the files, in order. */
    private List<String> urls() {
        List<String> urls = new ArrayList<String>(files.size());
        for (WorkspaceFile file : files) {
            urls.add(file.getUrl());
        }
        return urls;
    }
}
