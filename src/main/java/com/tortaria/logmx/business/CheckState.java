package com.tortaria.logmx.business;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import unnamed.ErrorContext;
import unnamed.MonitoredFile;

/**
 * Class that saves the status of the elements checked in the JTree.
 */
public class CheckState
{
    /** Stores the status **/
    private Map<String, EntryGroup> checkedEntries = null;
    /**
     * Keys that were removed and not put back since.
     */
    private Set<String> removedEntries = null;

    /**
     * save(context, false, true) is called on it after every putAndSave or removeAndSave.
     */
    private ErrorContext saver = null;

    private MonitoredFile context = null;

    public CheckState(ErrorContext saver, MonitoredFile context)
    {
        this.checkedEntries = new HashMap<String, EntryGroup>(256);
        this.removedEntries = new HashSet<String>(16);
        this.saver = saver;
        this.context = context;
    }

    /**
     * Adds an entry and notifies the saver.
     */
    public final void putAndSave(String key, EntryGroup value)
    {
        put(key, value);
        // The map is updated before save runs, so the saved state includes this entry.
        saver.save(context, false, true);
    }

    /**
     * Adds an entry to the map.
     */
    public final void put(String key, EntryGroup value)
    {
        checkedEntries.put(key, value);
        // A key that is put back is no longer counted as removed. The size check only skips work
        // when nothing was ever removed.
        if (removedEntries.size() != 0)
        {
            removedEntries.remove(key);
        }
    }

    /**
     * Removes an entry and notifies the saver.
     */
    public final void removeAndSave(String key)
    {
        remove(key);
        saver.save(context, false, true);
    }

    /**
     * Removes an entry from the map.
     */
    public final void remove(String key)
    {
        checkedEntries.remove(key);
        // A key is recorded as removed even if it was not present.
        removedEntries.add(key);
    }

    /**
     * Returns true if the key exists in the map.
     */
    public final boolean contains(String key)
    {
        return checkedEntries.containsKey(key);
    }

    /**
     * Returns an EntryGroup.
     */
    public final EntryGroup get(String key)
    {
        return checkedEntries.get(key);
    }

    /**
     * Sets all values to null without erasing the keys.
     */
    public final void nullifyValues()
    {
        // Only the no-arg constructor leaves this map null.
        if (checkedEntries == null)
        {
            return;
        }
        for (Map.Entry<String, EntryGroup> entry : checkedEntries.entrySet())
        {
            // Keys are kept, so contains() stays true while get() returns null.
            entry.setValue(null);
        }
    }

    /**
     * Returns true if no key was removed.
     */
    public final boolean isRemovedEmpty()
    {
        if (removedEntries.size() == 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Erases everything.
     */
    public final void clearAll()
    {
        if (checkedEntries != null)
        {
            checkedEntries.clear();
        }
        if (removedEntries != null)
        {
            removedEntries.clear();
        }
    }

    /**
     * All fields stay null with this constructor. Only nullifyValues and clearAll handle that; the
     * other methods dereference the map, the set or the saver.
     */
    public CheckState()
    {
    }
}
