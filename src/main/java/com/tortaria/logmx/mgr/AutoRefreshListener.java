/*
 * Parses an in-memory array of text lines into log entries with a given parser, and, as a load
 * listener, turns on auto-refresh once logs are loaded. AutoRefreshManager.reload passes an
 * instance bound to itself to reloadAll, and its onLogLoaded reaches the application through that
 * manager.
 */
package com.tortaria.logmx.mgr;

import java.util.List;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.util.AppLog;
import com.tortaria.logmx.util.ExceptionFormatter;

import unnamed.ErrorContext;
import unnamed.LogLoadListener;
import unnamed.MonitoredFile;
import unnamed.TrialCheckException;

public class AutoRefreshListener implements LogLoadListener {

    private AutoRefreshManager logFile;


    AutoRefreshListener(AutoRefreshManager file) {
        this.logFile = file;
    }


    public AutoRefreshListener() {
    }


    /**
     * Loads a string array as log entries relying on the specified parser.
     */
    public static List<LogEntry> parseStrings(String[] lines, LogFileParser parser) throws Exception {
        // Prepare parsing info.
        List entries = new EntryList();
        // The parser gets its own fresh list, so the result is read back from parser.getEntries()
        // rather than the local list.
        parser.setEntryList(new EntryList());
        parser.setNextEntryNumber(1);

        // If parsing throws, the error is shown and the still-empty local EntryList is returned,
        // because the assignment below is skipped.
        try {
            // Init parsing session.
            parser.setIdle(false);
            for (int i = 0; i < lines.length; i++) {
                String line = lines[i];
                parser.parseLine(line);
            }

            // Stop parsing and return parsed entries.
            parser.parseLine(null);
            // The null line just before marks end of input, as readLine's null does in
            // AutoRefreshManager.
            parser.endParsing(false);
            entries = parser.getEntries();

        } catch (Exception e) {
            // Report error.
            e.printStackTrace();
            AppLog.showError("Error while parsing string with parser ["
                    + parser.getDescriptionForUser()
                    + "]:\n\n" + ExceptionFormatter.format(e), ErrorContext.getInstance());

        } finally {
            // Restores the idle state in every case, pairing with the setIdle(false) that opens
            // the session.
            parser.setIdle(true);
        }
        return entries;
    }


    @Override
    public final void onLogLoaded(MonitoredFile ll) {
        // A null file means nothing was loaded, so auto-refresh is left untouched.
        if (ll == null) {
            return;
        }
        try {
            this.logFile.app.getAlertManager().enableAutoRefresh(ll, true);

        } catch (TrialCheckException e) {
            // A TrialCheckException leaves auto-refresh off and only informs the user.
            AppLog.showMessage("Auto-refresh feature unavailable for these logs in this Evaluation Version.", this.logFile.app);
            return;
        }
    }
}
