package com.tortaria.logmx.mgr;

/**
 * One row of an item table (ItemTableModel): a name, whether it is enabled (the "Enabled" column)
 * and two more flags.
 */
public class ParserManagerBridge {

    public String name;
    public boolean enabled;
    public boolean secondFlag;
    public boolean thirdFlag;

    public ParserManagerBridge(String name, boolean enabled, boolean secondFlag, boolean thirdFlag) {
        this.name = name;
        this.enabled = enabled;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
    }
}
