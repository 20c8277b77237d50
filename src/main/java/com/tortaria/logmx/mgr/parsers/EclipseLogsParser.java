package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.business.LogEntry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Built-in parser of Eclipse RCP log files (.log). A "!SESSION date" line starts an INFO entry whose
 * message is the session description that follows; an "!ENTRY plugin severity code date" line starts
 * an entry of that plug-in (the emitter), whose "!MESSAGE" line is the message, continued by the
 * lines of its "!STACK" and of its "!SUBENTRY" children. The status code is a user-defined field.
 */
public class EclipseLogsParser extends FormatLogFileParser {

    /** The date of a session or entry line, already in the form of the entry dates. */
    private static final String DATE = "(\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}\\.\\d{3})";

    /** A session line: date. */
    private static final Pattern SESSION = Pattern.compile("!SESSION " + DATE + "(?: .*)?");

    /** An entry line: plug-in, severity, code, date. */
    private static final Pattern ENTRY = Pattern.compile("!ENTRY (\\S+) (\\d+) (-?\\d+) " + DATE);

    /** The marker of the message line. */
    private static final String MESSAGE = "!MESSAGE ";

    @Override
    public void parseLine(String line) throws Exception {
        checkFirstLine(line, "!SESSION ", "!ENTRY ");
        if (line == null) {
            addPendingEntry();
            return;
        }
        Matcher session = SESSION.matcher(line);
        Matcher entryLine = ENTRY.matcher(line);
        if (session.matches()) {
            LogEntry entry = new LogEntry();
            entry.setDate(session.group(1));
            entry.setLevel("INFO");
            setPendingEntry(entry);
        } else if (entryLine.matches()) {
            LogEntry entry = new LogEntry();
            entry.setEmitter(entryLine.group(1));
            entry.setLevel(levelName(Integer.parseInt(entryLine.group(2))));
            userFields(entry).put("Code", entryLine.group(3));
            entry.setDate(entryLine.group(4));
            setPendingEntry(entry);
        } else if (line.startsWith(MESSAGE) && getPendingEntry() != null && getPendingEntry().getMessage() == null) {
            getPendingEntry().setMessage(line.substring(MESSAGE.length()));
        } else if (line.trim().length() > 0 && !line.startsWith("!STACK ")) {
            appendToPendingMessage(line);
        }
    }

    /**
     * @return the level of an Eclipse status severity: ERROR, WARNING, or INFO (OK, INFO, CANCEL)
     */
    private static String levelName(int severity) {
        if ((severity & 4) != 0) {
            return "ERROR";
        }
        return ((severity & 2) != 0) ? "WARNING" : "INFO";
    }
}
