/*
 * Reads the output of the Log4j 1 XML layout: parseLine takes the log4j:event elements found by
 * xmlElements, and addEvent turns each one into a LogEntry handed to addEntry. The epoch timestamp
 * becomes the date via formatDate, the throwable is joined to the message by withStack, and the
 * NDC, location info and properties become user-defined fields.
 */
package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.business.LogEntry;

import java.time.Instant;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Built-in parser of the files written by the Log4j 1 XML layout: a sequence of log4j:event
 * elements. The NDC, the location and the properties of an event become user-defined fields, its
 * throwable follows the message.
 */
public class Log4jXMLLogFileParser extends FormatLogFileParser {

    @Override
    public void parseLine(String line) throws Exception {
        for (Element event : xmlElements(line, "<log4j:event ", "</log4j:event>")) {
            // DOM getAttribute gives an empty string for a missing attribute, so an event without
            // a timestamp is skipped instead of failing in Long.parseLong.
            if (event.getAttribute("timestamp").length() > 0) {
                addEvent(event);
            }
        }
    }

    /**
     * Adds the entry of a log4j:event element.
     */
    private void addEvent(Element event) throws Exception {
        LogEntry entry = new LogEntry();
        entry.setDate(formatDate(Instant.ofEpochMilli(Long.parseLong(event.getAttribute("timestamp")))));
        entry.setLevel(event.getAttribute("level"));
        entry.setEmitter(event.getAttribute("logger"));
        entry.setThread(event.getAttribute("thread"));
        entry.setMessage(withStack(childText(event, "log4j:message"), childText(event, "log4j:throwable")));
        if (childText(event, "log4j:NDC") != null) {
            userFields(entry).put("NDC", childText(event, "log4j:NDC"));
        }
        for (Node child = event.getFirstChild(); child != null; child = child.getNextSibling()) {
            if ("log4j:locationInfo".equals(child.getNodeName())) {
                Element location = (Element) child;
                // The location is written as class.method(file:line), e.g. "a.B.run(B.java:42)"; a
                // missing attribute leaves that part empty.
                userFields(entry).put("Location", location.getAttribute("class") + "."
                    + location.getAttribute("method") + "(" + location.getAttribute("file") + ":"
                    + location.getAttribute("line") + ")");
            } else if ("log4j:properties".equals(child.getNodeName())) {
                for (Node data = child.getFirstChild(); data != null; data = data.getNextSibling()) {
                    // Only element children are read, so the whitespace text nodes between data
                    // elements are skipped; a property named NDC or Location replaces the value
                    // set above.
                    if (data instanceof Element) {
                        userFields(entry).put(((Element) data).getAttribute("name"), ((Element) data).getAttribute("value"));
                    }
                }
            }
        }
        addEntry(entry);
    }
}
