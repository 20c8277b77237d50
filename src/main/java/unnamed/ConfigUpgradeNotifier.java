package unnamed;

import com.tortaria.logmx.util.AppLog;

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
        StringBuilder lines = new StringBuilder();
        if (!foundInternalLogging) {
            lines.append("INTERNAL_LOGGING=0\n");
        }
        if (!foundJvmOptions) {
            lines.append("JVM_EXTRA_OPTIONS=-Xms90m\n");
        }
        AppLog.showWarning("Unable to update the configuration file \"" + configFile.getAbsolutePath() + "\".\n"
                + "Please add these lines to it by hand:\n\n" + lines, ErrorContext.getMainFrame());
    }
}
