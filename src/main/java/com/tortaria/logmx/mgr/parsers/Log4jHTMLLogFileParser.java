package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.business.LogEntry;

import java.time.Instant;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Built-in parser of the files written by the Log4j 1 HTML layout: a table with one row an event
 * (time, thread, level, category, file:line if the location is on, message), followed by a row of
 * its NDC and a row of its throwable, if any. The time of a row is counted in milliseconds from the
 * start of the logging session, whose date heads the file.
 */
public class Log4jHTMLLogFileParser extends FormatLogFileParser {

    /** The line that holds the start of the session, as java.util.Date writes it. */
    private static final String SESSION_START = "Log session start time ";

    /** How java.util.Date writes a date. */
    private static final DateTimeFormatter SESSION_DATE_FORMAT =
        DateTimeFormatter.ofPattern("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);

    /** A cell of a row: tag letter (h or d), attributes, content. */
    private static final Pattern CELL = Pattern.compile("<t([hd])([^>]*)>(.*?)</t[hd]>", Pattern.DOTALL);

    /** The columns the layout always writes. */
    private static final List<String> COLUMNS = Arrays.asList("Time", "Thread", "Level", "Category", "Message");

    /** Start of the logging session, or null if not read yet. */
    private Instant sessionStart = null;

    /** Names of the columns of the table, or null until its heading row is read. */
    private List<String> columns = null;

    @Override
    public void parseLine(String line) throws Exception {
        checkFirstLine(line, "<");
        if (line == null) {
            addPendingEntry();
            return;
        }
        if (line.startsWith(SESSION_START)) {
            String date = line.substring(SESSION_START.length()).replace("<br>", "").trim();
            this.sessionStart = ZonedDateTime.parse(date, SESSION_DATE_FORMAT).toInstant();
        }
        for (String row : collectElements(line, "<tr>", "</tr>")) {
            readRow(row);
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.sessionStart = null;
        this.columns = null;
    }

    /**
     * Reads a row of the table: the heading, an event, or the NDC or throwable of the event before.
     */
    private void readRow(String row) throws Exception {
        List<String> cells = new ArrayList<String>(6);
        Matcher cell = CELL.matcher(row);
        boolean heading = false;
        boolean ndc = false;
        while (cell.find()) {
            heading = cell.group(1).equals("h");
            ndc = cell.group(2).contains("title=\"Nested Diagnostic Context\"");
            cells.add(cell.group(3));
        }
        if (heading) {
            this.columns = cells.containsAll(COLUMNS) ? cells : null;
        } else if (this.columns != null && cells.size() == this.columns.size()) {
            LogEntry entry = new LogEntry();
            for (int i = 0; i < cells.size(); i++) {
                String column = this.columns.get(i);
                String text = unescape(cells.get(i).replaceAll("<[^>]*>", ""));
                if (column.equals("Time")) {
                    entry.setDate((this.sessionStart == null) ? null
                        : formatDate(this.sessionStart.plusMillis(Long.parseLong(text.trim()))));
                } else if (column.equals("Thread")) {
                    entry.setThread(text);
                } else if (column.equals("Level")) {
                    entry.setLevel(text);
                } else if (column.equals("Category")) {
                    entry.setEmitter(text);
                } else if (column.equals("Message")) {
                    entry.setMessage(text);
                } else {
                    userFields(entry).put(column, text);
                }
            }
            setPendingEntry(entry);
        } else if (this.columns != null && cells.size() == 1 && getPendingEntry() != null) {
            if (ndc) {
                userFields(getPendingEntry()).put("NDC", unescape(cells.get(0)).replaceFirst("^NDC: ", ""));
            } else {
                // Throwable: its lines after the first start with a line break and an indent
                String stack = unescape(cells.get(0).replace("<br>&nbsp;&nbsp;&nbsp;&nbsp;", ""));
                getPendingEntry().setMessage(withStack(getPendingEntry().getMessage(), stack));
            }
        }
    }

    /**
     * @return the text with the character references that the layout writes replaced
     */
    private static String unescape(String text) {
        return text.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&amp;", "&");
    }
}
