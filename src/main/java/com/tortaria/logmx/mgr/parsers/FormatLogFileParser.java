package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.business.LogEntry;
import com.tortaria.logmx.business.ParsedEntry;
import com.tortaria.logmx.mgr.LogFileParser;

import java.io.StringReader;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import unnamed.SwitchParserException;

/**
 * Base of the built-in parsers of the known log formats. Their entries all carry their date in one
 * text form ({@link #DATE_PATTERN}, local time), so the absolute date of an entry is read back from
 * it (date filters, merged files), also from the files the export of entries writes.
 */
abstract class FormatLogFileParser extends LogFileParser {

    /** The text form of the entry dates, in the local time zone. */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    /** Formats and reads {@link #DATE_PATTERN}. */
    private static final DateTimeFormatter DATE_FORMAT =
        DateTimeFormatter.ofPattern(DATE_PATTERN, Locale.ROOT).withZone(ZoneId.systemDefault());

    /** True once a non-blank line was read. */
    private boolean started = false;

    /** The element being collected by {@link #collectElements}, or null. */
    private StringBuilder element = null;

    /** Reads the XML elements of the file, once needed. */
    private DocumentBuilder xmlReader = null;

    /**
     * @return the given time as the text of an entry date
     */
    static String formatDate(Instant time) {
        return DATE_FORMAT.format(time);
    }

    /**
     * @return the given local time as the text of an entry date
     */
    static String formatDate(LocalDateTime time) {
        return formatDate(time.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * @return the date read from the date text of the entry, or null if the entry has no date
     */
    @Override
    public Date getAbsoluteEntryDate(LogEntry entry) throws Exception {
        String date = entry.getDate();
        return (date == null) ? null : Date.from(Instant.from(DATE_FORMAT.parse(date)));
    }

    @Override
    public void reset() {
        super.reset();
        this.started = false;
        this.element = null;
    }

    /**
     * @return the locale of the dates of the file: the parser's, or the default one
     */
    protected Locale getDateLocale() {
        return (getLocale() != null) ? getLocale() : Locale.getDefault();
    }

    /**
     * While the format is being detected, gives up at once on a file whose first non-blank line
     * cannot start this format.
     * @param prefixes the texts the first non-blank line of this format may start with
     */
    protected final void checkFirstLine(String line, String... prefixes) throws SwitchParserException {
        if (this.started || line == null) {
            return;
        }
        String text = line.replace("\uFEFF", "").trim();
        if (text.length() == 0) {
            return;
        }
        this.started = true;
        if (!isDetectingFormat() || !getEntries().isEmpty()) {
            return;
        }
        for (String prefix : prefixes) {
            if (text.startsWith(prefix)) {
                return;
            }
        }
        throw new SwitchParserException();
    }

    /**
     * Collects the elements (from a start text to an end text) that the lines hold; an element may
     * span several lines, whose line ends it keeps.
     * @return the elements that this line completes (often none)
     */
    protected final List<String> collectElements(String line, String start, String end) {
        List<String> elements = new ArrayList<String>(1);
        if (line == null) {
            return elements;
        }
        if (this.element != null) {
            this.element.append('\n');
        }
        int from = 0;
        while (true) {
            if (this.element == null) {
                from = line.indexOf(start, from);
                if (from < 0) {
                    break;
                }
                this.element = new StringBuilder();
            }
            int endIndex = line.indexOf(end, from);
            if (endIndex < 0) {
                this.element.append(line, from, line.length());
                break;
            }
            this.element.append(line, from, endIndex + end.length());
            from = endIndex + end.length();
            elements.add(this.element.toString());
            this.element = null;
        }
        return elements;
    }

    /**
     * Reads the XML elements (from a start text to an end text) that the lines of an XML format hold;
     * the first non-blank line must be XML.
     * @return the well-formed elements that this line completes (often none)
     */
    protected final List<Element> xmlElements(String line, String start, String end) throws Exception {
        checkFirstLine(line, "<");
        List<Element> elements = new ArrayList<Element>(1);
        for (String text : collectElements(line, start, end)) {
            if (this.xmlReader == null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setExpandEntityReferences(false);
                this.xmlReader = factory.newDocumentBuilder();
            }
            try {
                elements.add(this.xmlReader.parse(new InputSource(new StringReader(text))).getDocumentElement());
            } catch (SAXException e) {
                // Not well-formed: no element of this format
            }
        }
        return elements;
    }

    /**
     * @return the text of the first child element of the given name, or null if there is none
     */
    static String childText(Element parent, String name) {
        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child instanceof Element && name.equals(child.getNodeName())) {
                return child.getTextContent();
            }
        }
        return null;
    }

    /**
     * @return the message followed by the stack trace on the next lines (trailing line ends cut)
     */
    static String withStack(String message, String stack) {
        if (stack == null || stack.trim().length() == 0) {
            return message;
        }
        String trace = stack.replaceAll("\\s+$", "");
        return (message == null) ? trace : message + "\n" + trace;
    }

    /**
     * @return the user-defined fields map of the entry, created on first use
     */
    static Map<String, Object> userFields(ParsedEntry entry) {
        if (entry.getUserDefinedFields() == null) {
            entry.setUserDefinedFields(new LinkedHashMap<String, Object>());
        }
        return entry.getUserDefinedFields();
    }
}
