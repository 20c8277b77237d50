package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.business.LogEntry;

import java.time.Instant;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Built-in parser of the files written by the java.util.logging XML formatter: record elements in
 * a log element. The emitter is the logger; the source class and method become user-defined
 * fields, and the frames of the exception follow the message.
 */
public class JavaLoggingXMLLogFileParser extends FormatLogFileParser {

    @Override
    public void parseLine(String line) throws Exception {
        for (Element record : xmlElements(line, "<record>", "</record>")) {
            if (childText(record, "millis") != null) {
                addRecord(record);
            }
        }
    }

    /**
     * Adds the entry of a record element.
     */
    private void addRecord(Element record) throws Exception {
        LogEntry entry = new LogEntry();
        entry.setDate(formatDate(Instant.ofEpochMilli(Long.parseLong(childText(record, "millis").trim()))));
        entry.setLevel(childText(record, "level"));
        entry.setEmitter(childText(record, "logger"));
        entry.setThread(childText(record, "thread"));
        String stack = null;
        for (Node exception = record.getFirstChild(); exception != null; exception = exception.getNextSibling()) {
            if ("exception".equals(exception.getNodeName())) {
                StringBuilder text = new StringBuilder(String.valueOf(childText((Element) exception, "message")));
                for (Node frame = exception.getFirstChild(); frame != null; frame = frame.getNextSibling()) {
                    if ("frame".equals(frame.getNodeName())) {
                        String lineNumber = childText((Element) frame, "line");
                        text.append("\n\tat ").append(childText((Element) frame, "class")).append('.')
                            .append(childText((Element) frame, "method"))
                            .append((lineNumber == null) ? "" : "(line " + lineNumber + ")");
                    }
                }
                stack = text.toString();
            }
        }
        entry.setMessage(withStack(childText(record, "message"), stack));
        for (String field : new String[] {"class", "method"}) {
            if (childText(record, field) != null) {
                userFields(entry).put(Character.toUpperCase(field.charAt(0)) + field.substring(1), childText(record, field));
            }
        }
        addEntry(entry);
    }
}
