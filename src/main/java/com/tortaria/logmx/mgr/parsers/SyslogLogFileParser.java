package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.AppConfig;
import com.tortaria.logmx.business.LogEntry;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Built-in parser of UNIX/Linux system logs (syslog). It reads RFC 5424 lines
 * ("&lt;PRI&gt;1 TIMESTAMP HOST APP PROCID MSGID SD MSG") and RFC 3164 lines
 * ("[&lt;PRI&gt;]Mmm dd hh:mm:ss HOST TAG[PID]: MSG", also with an RFC 3339 timestamp as rsyslog
 * writes it). The level comes from the severity of the priority, if the line has one; the emitter is
 * the application (with its process id if AppConfig.syslogParserHandlePIDAsEmitter, otherwise the
 * process id is the thread); the host, and the message id and structured data of RFC 5424, are
 * user-defined fields. A line that starts no entry continues the message of the one before. An RFC
 * 3164 date has no year: it is the latest one that is not after tomorrow.
 */
public class SyslogLogFileParser extends FormatLogFileParser {

    /** An RFC 5424 line: priority, timestamp, host, application, process id, message id, data, message. */
    private static final Pattern RFC5424 = Pattern.compile("<(\\d{1,3})>1 (-|\\d{4}-\\d{2}-\\d{2}T\\S+) (\\S+) (\\S+) (\\S+) (\\S+) "
        + "(-|(?:\\[(?:[^\\]\"\\\\]|\"(?:[^\"\\\\]|\\\\.)*\")*\\])+)(?: (.*))?");

    /** An RFC 3164 line: priority, month, day, time or RFC 3339 timestamp, host, the rest. */
    private static final Pattern RFC3164 = Pattern.compile("(?:<(\\d{1,3})>)?(?:([A-Z][a-z]{2}) ([ \\d]\\d) "
        + "(\\d{2}):(\\d{2}):(\\d{2})|(\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}(?:\\.\\d+)?(?:Z|[+-]\\d{2}:\\d{2}))) "
        + "(\\S+) (.*)");

    /** The tag of an RFC 3164 message: application, process id, then the message. */
    private static final Pattern TAG = Pattern.compile("([^\\s:\\[]+)(?:\\[([^\\]]*)\\])?: ?(.*)");

    /** The months of RFC 3164, in their order. */
    private static final String MONTHS = "JanFebMarAprMayJunJulAugSepOctNovDec";

    /** The levels of the syslog severities 0 (emergency) to 7 (debug). */
    private static final String[] LEVELS = {"FATAL", "FATAL", "FATAL", "ERROR", "WARNING", "INFO", "INFO", "DEBUG"};

    @Override
    public void parseLine(String line) throws Exception {
        if (line == null) {
            addPendingEntry();
            return;
        }
        Matcher rfc5424 = RFC5424.matcher(line);
        Matcher rfc3164 = RFC3164.matcher(line);
        if (rfc5424.matches()) {
            LogEntry entry = newEntry(rfc5424.group(1), rfc5424.group(3), rfc5424.group(4), rfc5424.group(5),
                (rfc5424.group(8) == null) ? null : rfc5424.group(8).replace("\uFEFF", ""));
            if (!rfc5424.group(2).equals("-")) {
                entry.setDate(formatDate(OffsetDateTime.parse(rfc5424.group(2)).toInstant()));
            }
            for (int group = 6; group <= 7; group++) {
                if (!rfc5424.group(group).equals("-")) {
                    userFields(entry).put((group == 6) ? "MsgID" : "Structured data", rfc5424.group(group));
                }
            }
            setPendingEntry(entry);
        } else if (rfc3164.matches() && (rfc3164.group(2) == null || MONTHS.indexOf(rfc3164.group(2)) % 3 == 0)) {
            Matcher tag = TAG.matcher(rfc3164.group(9));
            boolean tagged = tag.matches();
            LogEntry entry = newEntry(rfc3164.group(1), rfc3164.group(8), tagged ? tag.group(1) : null,
                tagged ? tag.group(2) : null, tagged ? tag.group(3) : rfc3164.group(9));
            if (rfc3164.group(7) != null) {
                entry.setDate(formatDate(OffsetDateTime.parse(rfc3164.group(7)).toInstant()));
            } else {
                LocalDateTime now = LocalDateTime.now();
                LocalDateTime date = LocalDateTime.of(now.getYear(), MONTHS.indexOf(rfc3164.group(2)) / 3 + 1,
                    Integer.parseInt(rfc3164.group(3).trim()), Integer.parseInt(rfc3164.group(4)),
                    Integer.parseInt(rfc3164.group(5)), Integer.parseInt(rfc3164.group(6)));
                entry.setDate(formatDate(date.isAfter(now.plusDays(1)) ? date.minusYears(1) : date));
            }
            setPendingEntry(entry);
        } else if (line.trim().length() > 0) {
            appendToPendingMessage(line);
        }
    }

    /**
     * @return an entry of the given priority (or null), host, application, process id and message
     *         ("-" is the empty value of RFC 5424)
     */
    private static LogEntry newEntry(String priority, String host, String application, String processId,
            String message) {
        LogEntry entry = new LogEntry();
        if (priority != null) {
            entry.setLevel(LEVELS[Integer.parseInt(priority) % 8]);
        }
        userFields(entry).put("Host", host);
        String pid = "-".equals(processId) ? null : processId;
        String emitter = "-".equals(application) ? null : application;
        if (AppConfig.syslogParserHandlePIDAsEmitter && pid != null && emitter != null) {
            emitter = emitter + "[" + pid + "]";
        } else {
            entry.setThread(pid);
        }
        entry.setEmitter(emitter);
        entry.setMessage(message);
        return entry;
    }
}
