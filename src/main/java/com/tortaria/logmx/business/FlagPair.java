/*
 * Two public boolean flags, both false by default, printed as "active,selected" digits, for
 * example "1,0".
 */
package com.tortaria.logmx.business;

/**
 * A pair of flags.
 */
public final class FlagPair
{
    public boolean active = false;
    public boolean selected = false;

    public FlagPair()
    {
    }

    public FlagPair(boolean active, boolean selected)
    {
        this.active = active;
        this.selected = selected;
    }

    public final String toString()
    {
        return (active ? "1" : "0") + "," + (selected ? "1" : "0");
    }
}
