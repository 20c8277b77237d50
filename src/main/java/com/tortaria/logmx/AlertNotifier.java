package com.tortaria.logmx;

import com.tortaria.logmx.business.Alert;
import com.tortaria.logmx.business.LogEntry;

/**
 * Sends the mail of an alert whose mail action is on (SMTP settings from the preferences).
 */
public final class AlertNotifier {

    private AlertNotifier() {
    }

    /**
     * Sends the mail for an alert raised by an entry.
     *
     * @param alert the alert raised
     * @param entry the entry that raised it
     * @param filePath the path of the file holding the entry
     */
    public static void send(final Alert alert, final LogEntry entry, final String filePath) {
        throw new UnsupportedOperationException("unwritten");
    }
}
