package unnamed;

import java.text.SimpleDateFormat;

/**
 * Formats entry dates for display, with the user's custom date format when that option is on.
 */
public final class DateFormatter {

    /** The custom date format, null until set. */
    private static SimpleDateFormat customFormat = null;

    private DateFormatter() {
    }

    /**
     * Sets the custom date format (a SimpleDateFormat pattern) used when
     * AppConfig.useCustomDateFormat is on.
     *
     * @throws IllegalArgumentException if the pattern is invalid
     */
    public static void setCustomFormat(String pattern) {
        customFormat = new SimpleDateFormat(pattern);
    }
}
