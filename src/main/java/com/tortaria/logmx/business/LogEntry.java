/*
 * A parsed log entry that adds an id, a level object, a timestamp and a file index to
 * ParsedEntry's text fields. getField maps a column number to text in FIELD_NAMES order, and
 * column 6 names the source file of a MergedEntry through the given fragment array. equals and
 * hashCode rest on id alone. copyInto copies every field into another entry; clone and
 * MergedEntry's constructor both use it.
 */
package com.tortaria.logmx.business;

import java.util.Map;

import unnamed.Fragment;

/**
 * A log entry that can be displayed in the log panel.
 */
public class LogEntry extends ParsedEntry
{
    public static final String[] FIELD_NAMES = new String[] {
            "ID", "Timestamp", "Thread", "Emitter", "Level", "Message"
    };
    /**
     * One slot longer than FIELD_NAMES, so the extra "Merged file" name lines up with getField's
     * column 6.
     */
    public static final String[] EXPORT_FIELD_NAMES = new String[FIELD_NAMES.length + 1];
    static
    {
        for (int i = 0; i < FIELD_NAMES.length; ++i)
        {
            EXPORT_FIELD_NAMES[i] = FIELD_NAMES[i];
        }
        EXPORT_FIELD_NAMES[FIELD_NAMES.length] = "Merged file";
    }

    /** Level if it was associated (null if method setLevelObject() not called) **/
    private LogLevel level = null;

    /**
     * ID of the entry.
     */
    private int id = -1;

    /**
     * -1 marks a timestamp that was never set.
     */
    private long timestamp = -1;

    /**
     * -1 marks a file index that was never set.
     */
    private int fileIndex = -1;

    public final String getField(int column, Fragment[] fragments)
    {
        String result = null;
        switch (column)
        {
        case 0:
            // An entry whose id was never set reports "-1".
            result = Integer.toString(id);
            break;
        case 1:
            result = getDate();
            break;
        case 2:
            result = getThread();
            break;
        case 3:
            result = getEmitter();
            break;
        case 4:
            result = getLevel();
            break;
        case 5:
            result = getMessage();
            break;
        case 6:
            // Only merged entries carry a fragment index; any other entry logs an error and gets
            // null.
            if (this instanceof MergedEntry)
            {
                if (fragments != null)
                {
                    int fragmentIndex;
                    // For example, index 3 with three fragments is out of range, so the result is
                    // null.
                    if ((fragmentIndex = ((MergedEntry) this).fragmentIndex) < 0
                            || fragmentIndex >= fragments.length)
                    {
                        result = null;
                        System.err.println("Invalid range for fragment ID: " + fragmentIndex + " for " + fragments.length);
                        break;
                    }
                    result = fragments[fragmentIndex].getFileName();
                }
                else
                {
                    // The result stays null here.
                    System.err.println("No fragments specified, unable to get 'file' field for MergedEntry");
                }
            }
            else
            {
                System.err.println("Unable to get 'file' field for non-merged entry");
            }
            break;
        default:
            // Any column above 6 or below 0 ends here.
            System.err.println("Unknown field #" + column + " in \"Entry.getField()\"");
            result = null;
        break;
        }
        return result;
    }

    public final LogLevel getLevelObject()
    {
        return level;
    }

    public final void setLevelObject(LogLevel level)
    {
        this.level = level;
    }

    /**
     * Entry's ID.
     */
    public final int getId()
    {
        return id;
    }

    public final void setId(int id)
    {
        this.id = id;
    }

    public final int getFileIndex()
    {
        return fileIndex;
    }

    public final void setFileIndex(int fileIndex)
    {
        this.fileIndex = fileIndex;
    }

    public final long getTimestamp()
    {
        return timestamp;
    }

    public final void setTimestamp(long timestamp)
    {
        this.timestamp = timestamp;
    }

    @Override
    public final String toString()
    {
        StringBuilder result = new StringBuilder(70);
        result.append("[Entry id=").append(id);
        result.append(", date=").append(getDate());
        result.append(", level=").append(getLevel());
        result.append(", thread=").append(getThread());
        result.append(", emitter=").append(getEmitter());
        result.append(", message=").append(getMessage());
        // Append all custom fields
        Map<?, ?> customFields = getUserDefinedFields();
        // Custom fields follow the fixed ones in the map's iteration order.
        if (customFields != null)
        {
            for (Map.Entry<?, ?> customField : customFields.entrySet())
            {
                result.append(", ");
                // The key is cast to String, so a non-String key throws ClassCastException.
                result.append((String) customField.getKey()).append('=').append(customField.getValue());
            }
        }

        result.append(']');
        return result.toString();
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (obj == null || !(obj instanceof LogEntry))
        {
            return false;
        }
        // Two entries with the same id are equal even if their messages differ, which matches
        // hashCode returning the id.
        if (((LogEntry) obj).id == id)
        {
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode()
    {
        return id;
    }

    @Override
    public Object clone()
    {
        // MergedEntry overrides this so that its clones keep their fragment index.
        LogEntry copy = new LogEntry();
        this.copyInto(copy);
        return copy;
    }

    public final void copyInto(LogEntry copy)
    {
        // id and timestamp are assigned directly because this class owns them.
        copy.id = this.id;
        copy.setEmitter(this.getEmitter());
        copy.setDate(this.getDate());
        copy.setMessage(this.getMessage());
        copy.setLevel(this.getLevel());
        // The same LogLevel object is shared by both entries, since setLevelObject stores the
        // reference it receives.
        copy.setLevelObject(this.getLevelObject());
        copy.setThread(this.getThread());
        copy.setFileIndex(this.getFileIndex());
        copy.setUserDefinedFields(this.getUserDefinedFields());
        copy.timestamp = this.timestamp;
    }
}
