package unnamed;

import com.tortaria.logmx.LaunchOptions;

/**
 * Base of the loaders started from the command line (e.g. {@link MonitoringLoader} in console
 * monitoring mode): they work from the parsed command line.
 */
public abstract class AbstractLoader {

    /** The parsed command line. */
    protected final LaunchOptions options;

    protected AbstractLoader(LaunchOptions options) {
        this.options = options;
    }
}
