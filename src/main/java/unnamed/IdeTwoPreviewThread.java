/*
 * Fetches a source preview from the second IDE on its own thread: run sends a 'preview' command
 * for the location to the given host and port and waits for the reply. It writes only element 1 of
 * the shared results or errors array, element 0 being the first IDE's, and the caller joins it
 * only when the first request failed.
 */
package unnamed;

import com.lightyosft.logmx.gotosource.business.SourceLocation;

/**
 * Preview fetching thread.
 */
final class IdeTwoPreviewThread extends Thread {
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

    IdeTwoPreviewThread(final String name, final String[] results, final SourceLocation location,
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
            results[1] = SourceNavigator.sendRequest(host, port,
                    SourceNavigator.buildCommand("preview", location), true);
        } catch (Exception e) {
            errors[1] = e;
        }
    }
}
