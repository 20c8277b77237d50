package com.tortaria.logmx.business;

import java.util.Map;

/**
 * The fields of one log entry as a parser or a manager reads them: date, level, thread, emitter,
 * message (all as text) and the parser's user-defined fields.
 */
public class ParsedEntry
{
    private String date = null;
    private String level = null;
    private String thread = null;
    private String emitter = null;
    private String message = null;
    private Map<String, Object> userDefinedFields = null;

    public final String getDate()
    {
        return date;
    }

    public final void setDate(String date)
    {
        this.date = date;
    }

    public final String getLevel()
    {
        return level;
    }

    public final void setLevel(String level)
    {
        this.level = level;
    }

    public final String getThread()
    {
        return thread;
    }

    public final void setThread(String thread)
    {
        this.thread = thread;
    }

    public final String getEmitter()
    {
        return emitter;
    }

    public final void setEmitter(String emitter)
    {
        this.emitter = emitter;
    }

    public final String getMessage()
    {
        return message;
    }

    public final void setMessage(String message)
    {
        this.message = message;
    }

    /**
     * The parser's extra fields by name, or null when it has none.
     */
    public final Map<String, Object> getUserDefinedFields()
    {
        return userDefinedFields;
    }

    public final void setUserDefinedFields(Map<String, Object> userDefinedFields)
    {
        this.userDefinedFields = userDefinedFields;
    }
}
