/*
 * Collects log entries under a name and tracks the highest level value among them. addEntry
 * appends an entry and raises maxLevel when needed. setEntries and setMaxLevel replace their value
 * without recomputing the other. toString returns the name, so a Swing tree node holding this
 * group shows the name.
 */
package com.tortaria.logmx.business;

import java.util.LinkedList;

public final class EntryGroup
{
    private LinkedList<LogEntry> entries = new LinkedList<LogEntry>();
    private String name = null;
    /**
     * Starts at 0, so only positive level values raise it.
     */
    private int maxLevel = 0;

    private int index = 0;

    public EntryGroup(String s)
    {
        name = s;
    }

    public final void addEntry(LogEntry entry)
    {
        entries.add(entry);
        // The entry must already have its level object set, or this throws NullPointerException.
        final int level = entry.getLevelObject().level;
        if (level > maxLevel)
        {
            maxLevel = level;
        }
    }

    public final LinkedList<LogEntry> getEntries()
    {
        return entries;
    }

    public final void setEntries(LinkedList<LogEntry> entries)
    {
        this.entries = entries;
    }

    public final String getName()
    {
        return name;
    }

    public final void setName(String name)
    {
        this.name = name;
    }

    public final int getMaxLevel()
    {
        return maxLevel;
    }

    public final void setMaxLevel(int maxLevel)
    {
        this.maxLevel = maxLevel;
    }

    public final int getIndex()
    {
        return index;
    }

    public final void setIndex(int index)
    {
        this.index = index;
    }

    public final String toString()
    {
        return name;
    }
}
