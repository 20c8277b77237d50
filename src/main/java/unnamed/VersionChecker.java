package unnamed;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import com.tortaria.logmx.ConfigValues;
import com.tortaria.logmx.api.LogMXAPIUtils;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

/**
 * Checks whether a newer version of the program is published (weekly from the start-up checks,
 * or on demand from the menu) and tells the user.
 */
public final class VersionChecker {

    /**
     * The system property giving the URL of the version server, which answers the latest version
     * (e.g. "v5.6.0") as text.
     */
    public static final String URL_PROPERTY = "logmx.versionCheckUrl";

    /**
     * The URL of the version server when the property is not set.
     */
    public static final String DEFAULT_URL = "http://localhost:8777/version";

    private VersionChecker() {
    }

    /**
     * Checks for a newer version. A newer version is always told; on the event thread, the check
     * runs in a thread of its own.
     *
     * @param userRequested whether the user asked for the check (then "no new version" and errors
     *        are shown too)
     */
    public static void check(final boolean userRequested) {
        if (EventQueue.isDispatchThread()) {
            new Thread(() -> check(userRequested), "LogMX_VersionCheck").start();
            return;
        }
        final String current = LogMXAPIUtils.getLogMXVersion();
        final String url = System.getProperty(URL_PROPERTY, DEFAULT_URL);
        final String latest;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url + "?current="
                    + URLEncoder.encode(current, "UTF-8")).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(),
                    StandardCharsets.UTF_8))) {
                latest = String.valueOf(reader.readLine()).trim();
            }
        } catch (final Exception e) {
            final String message = "Unable to check for a new version at " + url + ":\n\n" + ExceptionFormatter.format(e);
            if (userRequested) {
                AppLog.showError(message, ErrorContext.getInstance());
            } else {
                AppLog.error(message, null);
            }
            return;
        }
        if (ConfigValues.parseVersion(latest) > ConfigValues.parseVersion(current)) {
            AppLog.showMessage("A new version of LogMX is available: " + latest + " (this one is " + current + ").",
                    ErrorContext.getInstance());
        } else if (userRequested) {
            AppLog.showInfo("No new version: " + current + " is the latest version of LogMX.", ErrorContext.getInstance());
        }
    }
}
