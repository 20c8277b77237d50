package unnamed;

/**
 * Formats entry dates for display, with the user's custom date format when that option is on.
 */
public final class DateFormatter {

    private DateFormatter() {
    }

    /**
     * Sets the custom date format (a SimpleDateFormat pattern) used when
     * AppConfig.useCustomDateFormat is on.
     */
    public static void setCustomFormat(String pattern) {
        throw new UnsupportedOperationException("unwritten");
    }
}
