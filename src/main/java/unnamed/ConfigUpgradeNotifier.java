package unnamed;

import java.io.File;

/**
 * Tells the user that the default options could not be appended to the start-up configuration
 * file.
 */
public final class ConfigUpgradeNotifier {

    private ConfigUpgradeNotifier() {
    }

    /**
     * Shows which options the user should add to the configuration file by hand.
     *
     * @param configFile the configuration file
     * @param foundInternalLogging whether the file already holds INTERNAL_LOGGING
     * @param foundJvmOptions whether the file already holds JVM_EXTRA_OPTIONS
     */
    public static void notifyWriteFailed(final File configFile, final boolean foundInternalLogging,
            final boolean foundJvmOptions) {
        throw new UnsupportedOperationException("unwritten");
    }
}
