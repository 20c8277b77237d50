package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.MergedEntry;

import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.Fragment;

/**
 * Built-in parser of the files of exported entries (written by the export of displayed entries),
 * and their writer. Such a file is plain text: a heading line, {@link #HEADING} then the names of
 * the exported fields, then a line for each entry with the values of these fields; the items of a
 * line are separated by tabs, and a backslash, tab, line feed or carriage return in a name or value
 * is written "\\", "\t", "\n" or "\r". The fields are those of LogEntry.EXPORT_FIELD_NAMES
 * ("Merged file" included) and user-defined fields; read back, an entry keeps its ID, and the fields
 * other than the main ones become user-defined fields. An empty value is read as no value.
 */
public class LogMXExportLogFileParser extends FormatLogFileParser {

    /** Starts the heading line of the file. */
    public static final String HEADING = "#Exported log entries";

    /** The names of the exported fields, or null until the heading is read. */
    private String[] fields = null;

    /**
     * Writes entries in the exported-entries format.
     * @param entries the entries to write
     * @param fieldNames the fields to write, in their order: names of LogEntry.EXPORT_FIELD_NAMES or
     *        of user-defined fields
     * @param fragments the files of the merge tab the entries come from (for "Merged file"), or null
     * @param out where the file is written; flushed, not closed
     */
    public static void writeEntries(List<LogEntry> entries, List<String> fieldNames, Fragment[] fragments,
            Writer out) throws IOException {
        List<String> exportFields = Arrays.asList(LogEntry.EXPORT_FIELD_NAMES);
        String lineEnd = System.lineSeparator();
        out.write(HEADING);
        for (String name : fieldNames) {
            out.write('\t');
            out.write(escape(name));
        }
        out.write(lineEnd);
        for (LogEntry entry : entries) {
            for (int i = 0; i < fieldNames.size(); i++) {
                String name = fieldNames.get(i);
                int column = exportFields.indexOf(name);
                Object value;
                if (column >= 0 && (column < LogEntry.FIELD_NAMES.length || entry instanceof MergedEntry)) {
                    value = entry.getField(column, fragments);
                } else {
                    // A user-defined field, or the "Merged file" of an entry read back from an export
                    Map<String, Object> userFields = entry.getUserDefinedFields();
                    value = (userFields == null) ? null : userFields.get(name);
                }
                if (i > 0) {
                    out.write('\t');
                }
                if (value != null) {
                    out.write(escape(value.toString()));
                }
            }
            out.write(lineEnd);
        }
        out.flush();
    }

    @Override
    public void parseLine(String line) throws Exception {
        checkFirstLine(line, HEADING + "\t");
        if (line == null || line.length() == 0) {
            return;
        }
        String[] values = line.replace("\uFEFF", "").split("\t", -1);
        if (this.fields == null) {
            if (values[0].equals(HEADING)) {
                this.fields = Arrays.copyOfRange(values, 1, values.length);
                for (int i = 0; i < this.fields.length; i++) {
                    this.fields[i] = unescape(this.fields[i]);
                }
            }
            return;
        }
        if (values.length != this.fields.length) {
            return;
        }
        LogEntry entry = new LogEntry();
        for (int i = 0; i < values.length; i++) {
            String value = unescape(values[i]);
            switch (Arrays.asList(LogEntry.FIELD_NAMES).indexOf(this.fields[i])) {
            case 0:
                if (value != null) {
                    setNextEntryNumber(Integer.parseInt(value));
                }
                break;
            case 1:
                entry.setDate(value);
                break;
            case 2:
                entry.setThread(value);
                break;
            case 3:
                entry.setEmitter(value);
                break;
            case 4:
                entry.setLevel(value);
                break;
            case 5:
                entry.setMessage(value);
                break;
            default:
                if (value != null) {
                    userFields(entry).put(this.fields[i], value);
                }
            }
        }
        addEntry(entry);
    }

    @Override
    public void reset() {
        super.reset();
        this.fields = null;
    }

    /**
     * @return true once the heading is read: an export of no entry is still an export
     */
    @Override
    public boolean isLenient() {
        return this.fields != null;
    }

    /**
     * @return true unless the heading is read and the emitter was not exported
     */
    @Override
    public boolean isEmitterFieldProvided() {
        return this.fields == null || Arrays.asList(this.fields).contains(LogEntry.FIELD_NAMES[3]);
    }

    /**
     * @return the text with its backslashes, tabs and line ends written as escapes
     */
    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\t", "\\t").replace("\n", "\\n").replace("\r", "\\r");
    }

    /**
     * @return the text of an escaped item, or null for an empty one
     */
    private static String unescape(String item) {
        if (item.length() == 0) {
            return null;
        }
        StringBuilder text = new StringBuilder(item.length());
        for (int i = 0; i < item.length(); i++) {
            char c = item.charAt(i);
            if (c == '\\' && i + 1 < item.length()) {
                c = item.charAt(++i);
                c = (c == 't') ? '\t' : (c == 'n') ? '\n' : (c == 'r') ? '\r' : c;
            }
            text.append(c);
        }
        return text.toString();
    }
}
