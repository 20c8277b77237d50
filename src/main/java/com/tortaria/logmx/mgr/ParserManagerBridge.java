package com.tortaria.logmx.mgr;

/**
 * One row of an item table (ItemTableModel): a name and three flags.
 */
public class ParserManagerBridge {

    public String name;
    public boolean firstFlag;
    public boolean secondFlag;
    public boolean thirdFlag;

    public ParserManagerBridge(String name, boolean firstFlag, boolean secondFlag, boolean thirdFlag) {
        this.name = name;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.thirdFlag = thirdFlag;
    }
}
