package com.tortaria.logmx.mgr.parsers;

import com.tortaria.logmx.business.LogEntry;

import java.time.Instant;
import java.time.OffsetDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SwitchParserException;

/**
 * Built-in parser of the files written by the Log4j 2 JSON layout: events as JSON objects, one a
 * line or pretty-printed over several lines, optionally in an array. Both the JsonLayout keys
 * (instant or timeMillis, level, thread, loggerName, message, thrown) and the Elastic Common Schema
 * keys of the JSON template layout (@timestamp, log.level, process.thread.name, log.logger,
 * message, error.*) are read; the other keys of an event (context map, context stack...) become
 * user-defined fields.
 */
public class Log4j2JSONLogFileParser extends FormatLogFileParser {

    /** Keys read into the main fields, or of no use to the reader. */
    private static final Set<String> USED_KEYS = new HashSet<String>(Arrays.asList(
        "instant", "timeMillis", "@timestamp", "level", "log.level", "thread", "process.thread.name",
        "loggerName", "log.logger", "message", "thrown", "error.type", "error.message",
        "error.stack_trace", "endOfBatch", "loggerFqcn", "threadId", "threadPriority", "ecs.version"));

    /** The text of the object being read, or null between objects. */
    private StringBuilder object = null;

    /** Nesting depth of the braces in the object being read. */
    private int depth = 0;

    /** True inside a string of the object being read. */
    private boolean inString = false;

    /** True after a backslash inside a string. */
    private boolean escaped = false;

    @Override
    public void parseLine(String line) throws Exception {
        if (line == null) {
            return;
        }
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (this.depth == 0) {
                // Between objects: array brackets, commas and blanks; anything else before the first
                // event means another format
                if (c == '{') {
                    this.object = new StringBuilder();
                    this.object.append(c);
                    this.depth = 1;
                } else if ("[], \t\uFEFF".indexOf(c) < 0 && isDetectingFormat() && getEntries().isEmpty()) {
                    throw new SwitchParserException();
                }
                continue;
            }
            this.object.append(c);
            if (this.inString) {
                if (this.escaped) {
                    this.escaped = false;
                } else if (c == '\\') {
                    this.escaped = true;
                } else if (c == '"') {
                    this.inString = false;
                }
            } else if (c == '"') {
                this.inString = true;
            } else if (c == '{') {
                this.depth++;
            } else if (c == '}' && --this.depth == 0) {
                String text = this.object.toString();
                this.object = null;
                try {
                    addEvent(new JSONObject(text));
                } catch (JSONException e) {
                    // Not a log event
                }
            }
        }
        if (this.depth > 0) {
            this.object.append('\n');
        }
    }

    @Override
    public void reset() {
        super.reset();
        this.object = null;
        this.depth = 0;
        this.inString = false;
        this.escaped = false;
    }

    /**
     * Adds the entry of an event; an object without level is no log event and is skipped.
     * @throws JSONException if a key of the event has a value of another type
     */
    private void addEvent(JSONObject event) throws Exception {
        String level = event.optString("level", event.optString("log.level", null));
        if (level == null) {
            return;
        }
        LogEntry entry = new LogEntry();
        entry.setLevel(level);
        Instant date = null;
        JSONObject instant = event.optJSONObject("instant");
        if (instant != null) {
            date = Instant.ofEpochSecond(instant.getLong("epochSecond"), instant.optLong("nanoOfSecond"));
        } else if (event.has("timeMillis")) {
            date = Instant.ofEpochMilli(event.getLong("timeMillis"));
        } else if (event.has("@timestamp")) {
            date = OffsetDateTime.parse(event.getString("@timestamp")).toInstant();
        }
        entry.setDate((date == null) ? null : formatDate(date));
        entry.setThread(event.optString("thread", event.optString("process.thread.name", null)));
        entry.setEmitter(event.optString("loggerName", event.optString("log.logger", null)));
        Object message = event.opt("message");
        String stack = null;
        JSONObject thrown = event.optJSONObject("thrown");
        if (thrown != null) {
            stack = stackText(thrown);
        } else if (event.has("error.stack_trace")) {
            stack = event.optString("error.stack_trace");
        } else if (event.has("error.type")) {
            stack = event.optString("error.type") + ": " + event.optString("error.message");
        }
        entry.setMessage(withStack((message == null) ? null : message.toString(), stack));
        for (String key : event.keySet()) {
            if (!USED_KEYS.contains(key)) {
                Object value = event.get(key);
                if (value instanceof JSONObject) {
                    // Context map, labels: one field each
                    for (Map.Entry<String, Object> field : ((JSONObject) value).toMap().entrySet()) {
                        userFields(entry).put(field.getKey(), String.valueOf(field.getValue()));
                    }
                } else if (value instanceof JSONArray) {
                    // Context stack, tags: the items in a row
                    StringBuilder items = new StringBuilder();
                    for (Object item : (JSONArray) value) {
                        items.append((items.length() == 0) ? "" : " ").append(item);
                    }
                    userFields(entry).put(key, items.toString());
                } else {
                    userFields(entry).put(key, String.valueOf(value));
                }
            }
        }
        addEntry(entry);
    }

    /**
     * @return the stack trace text of a thrown object of the JSON layout, with its causes
     */
    private static String stackText(JSONObject thrown) {
        Object trace = thrown.opt("extendedStackTrace");
        if (trace instanceof String) {
            // stacktraceAsString: the whole printed trace
            return (String) trace;
        }
        StringBuilder text = new StringBuilder(thrown.optString("name"));
        if (thrown.has("message")) {
            text.append(": ").append(thrown.optString("message"));
        }
        if (trace instanceof JSONArray) {
            for (Object item : (JSONArray) trace) {
                JSONObject frame = (JSONObject) item;
                text.append("\n\tat ").append(frame.optString("class")).append('.')
                    .append(frame.optString("method")).append('(')
                    .append(frame.optString("file", "Unknown Source"));
                if (frame.optInt("line", -1) >= 0) {
                    text.append(':').append(frame.getInt("line"));
                }
                text.append(')');
            }
        }
        JSONObject cause = thrown.optJSONObject("cause");
        if (cause != null) {
            text.append("\nCaused by: ").append(stackText(cause));
        }
        return text.toString();
    }
}
