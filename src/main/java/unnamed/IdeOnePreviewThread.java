/*
 * Fetches a source preview from one IDE on its own thread: run sends a 'preview' command for the
 * location to the given host and port and waits for the reply. It writes only element 0 of the
 * shared results or errors array, element 1 being the second IDE's, and the caller joins it before
 * reading.
 */
package unnamed;

import com.lightyosft.logmx.gotosource.business.SourceLocation;

/**
 * Preview fetching thread.
 */
final class IdeOnePreviewThread extends Thread {
    /**
     * Results.
     */
    private String[] results;

    /**
     * Location.
     */
    private SourceLocation location;

    /**
     * IDE host.
     */
    private String host;

    /**
     * IDE port.
     */
    private int port;

    /**
     * Registered errors.
     */
    private Exception[] errors;

    IdeOnePreviewThread(final String name, final String[] results, final SourceLocation location,
                        final String host, final int port, final Exception[] errors) {
        super(name);
        this.results = results;
        this.location = location;
        this.host = host;
        this.port = port;
        this.errors = errors;
    }

    @Override
    public final void run() {
        try {
            results[0] = SourceNavigator.sendRequest(host, port,
                    SourceNavigator.buildCommand("preview", location), true);
        } catch (Exception e) {
            errors[0] = e;
        }
    }
}
