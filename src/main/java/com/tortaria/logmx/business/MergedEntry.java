package com.tortaria.logmx.business;

/**
 * A log entry that comes from one of several merged files.
 */
public final class MergedEntry extends LogEntry
{
    /**
     * Index of the fragment this entry comes from.
     */
    public int fragmentIndex = -1;

    /**
     * fragmentIndex is set here because copyInto copies only the LogEntry fields.
     */
    public MergedEntry(LogEntry source, int fragmentIndex)
    {
        this.fragmentIndex = fragmentIndex;
        source.copyInto(this);
    }

    @Override
    public final Object clone()
    {
        // The clone keeps the same fragment index.
        return new MergedEntry(this, fragmentIndex);
    }
}
