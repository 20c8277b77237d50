package unnamed;

/**
 * One file of a workspace: its URL.
 */
public final class WorkspaceFile {

    private String url = null;

    public WorkspaceFile() {
    }

    public WorkspaceFile(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String url) {
        this.url = url;
    }
}
